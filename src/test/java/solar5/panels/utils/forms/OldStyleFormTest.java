/*
 * Builds a three-line form whose middle line is a blank spacer with a remark label, and measures
 * its preferred height as lines are hidden, turned off and shown again. Also checks
 * OldStyleFormPanel.isBlank on screen text.
 */
package solar5.panels.utils.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The form's row rules: spacer lines, hidden lines, turned-off lines. */
class OldStyleFormTest {

    /**
     * Column 0 is a five-column text field and column 1 its label.
     */
    private static Component[] line(String label) {
        return new Component[] { new JTextField(5), new JLabel(label) };
    }

    private static OldStyleForm form() {
        // In row 1 the blank line takes column 0, so that row has no text field and nothing at
        // column 2.
        return new OldStyleForm(new Component[][] {
            line("first"),
            { OldStyleForm.createBlankLine(), new JLabel("remark") },
            line("third"),
        });
    }

    @Test
    void blankScreenLinesAreSpacersWithoutInputField() {
        // Empty text and text starting with spaces or a tab count as blank, while text starting
        // with a word does not, even with a tab later.
        assertTrue(OldStyleFormPanel.isBlank(""));
        assertTrue(OldStyleFormPanel.isBlank("  \tremark"));
        assertFalse(OldStyleFormPanel.isBlank("People\t(count)"));
        final OldStyleForm form = form();
        assertFalse(form.getComponent(1, 0) instanceof JTextField);
        assertNull(form.getComponent(1, 2));
        // A spacer line is as tall as a line with a field.
        final int full = form.getPreferredSize().height;
        form.turnOffLine(1);
        final int without = form.getPreferredSize().height;
        // Turning off the spacer must remove at least a text field's height, which shows that the
        // spacer kept a full line's height.
        assertTrue(full - without >= new JTextField(1).getPreferredSize().height);
    }

    @Test
    void hiddenLineKeepsItsSpaceTurnedOffLineDoesNot() {
        final OldStyleForm form = form();
        final int full = form.getPreferredSize().height;

        form.hideLine(2);
        assertFalse(form.getComponent(2, 0).isVisible());
        assertFalse(form.getComponent(2, 1).isVisible());
        // Hiding keeps the line's space, turning it off gives the space up, and showing brings
        // back both the items and the height.
        assertEquals(full, form.getPreferredSize().height);

        form.turnOffLine(2);
        assertTrue(form.getPreferredSize().height < full);

        form.showLine(2);
        assertTrue(form.getComponent(2, 0).isVisible());
        assertEquals(full, form.getPreferredSize().height);
    }

    @Test
    void itemTakenOutStaysOutWhenItsLineIsShownAgain() {
        final OldStyleForm form = form();
        // An item made invisible on its own stays so after its line is turned off and shown again,
        // while the rest of the line returns.
        form.setLineItemVisible(0, 0, false);
        form.turnOffLine(0);
        form.showLine(0);
        assertFalse(form.getComponent(0, 0).isVisible());
        assertTrue(form.getComponent(0, 1).isVisible());
    }
}
