package solar5.panels.utils;

import heed.logging.Logger;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import solar5.panels.utils.forms.OldStyleForm;

/**
 * Class <var>TwoColumnForm</var> is an extension of {@link solar5.panels.utils.forms.OldStyleForm} which manages a form with <ul> <li>A value displayed by a
 * {@link solar5.panels.utils.Solar5TextField} in Column 0.</li> <li>Its JLabel in Column 1.</li> </ul>
 *
 */
class TwoColumnForm extends OldStyleForm {

    /**
     * Column indexes within a line: the text field is in column 0 and its label in column 1.
     */
    private static final int
            TWO_COLUMN_FIELD_ITEM = 0,
            TWO_COLUMN_LABEL_ITEM = 1;
    /**
     * Initialized after the superclass constructor from the form's foreground at that moment, so
     * until setColorForNegativeValue is called negative values look like any other.
     */
    private Color negativeColor = getForeground();

// **************************************************************************************************
//   c o n s t r u c t o r   a n d   l o c a l   m e t h o d s
// **************************************************************************************************

    TwoColumnForm(Component[][] components) {
        super(components);
    }

    public void setColorForNegativeValue(Color color) {
        negativeColor = color;
    }

// **************************************************************************************************
//   n o r m a l   f o r m   m e t h o d s   f o l l o w
//   b a s e d   o n   t e x t   l i n e   n u m b e r   ( 0 . . )
// **************************************************************************************************

    void setLineInputBorderOff(int line) {
        // Requires a JComponent in column 0, otherwise the cast throws.
        Solar5TextField.makeBorderTransparent((JComponent) getComponent(line, TWO_COLUMN_FIELD_ITEM));
    }

    void setLineLabel(int line, JLabel label) {
        setComponent(line, TWO_COLUMN_LABEL_ITEM, label);
    }

    JLabel getLineLabel(int line) {
        return (JLabel) getComponent(line, TWO_COLUMN_LABEL_ITEM);
    }

    private Solar5TextField getLineTextField(final int line) {
        final Solar5TextField result = (Solar5TextField) getComponent(line, TWO_COLUMN_FIELD_ITEM);
        // A missing field is only logged with a stack trace; null is returned, and every caller
        // checks for it.
        if (result == null) {
            Logger.logWarning(this, "getLineTextField", "Field is null: (Elvis has left the building.)");
            solar5.Logger.notice.printStackTrace();
        }
        return result;
    }

    void setLineValue(int line, double value) {
        final Solar5TextField field = getLineTextField(line);
        if (field != null) {
            field.setValue(value);
            // Reset to the form foreground for zero or positive values so that a field which was
            // once negative does not keep the colour. -0.0 and NaN are not below zero and get the
            // normal colour.
            if (value < 0) {
                field.setForeground(negativeColor);
            } else {
                field.setForeground(getForeground());
            }
        } else {
            Logger.logWarning(this, "setLineValue", "Cannot setLineValue({0}, {1}): field is null", new Object[]{line, value});
        }
    }
    
    /**
     * Unlike the double overload, this leaves the colour as it was, so a field coloured for a
     * negative number stays that colour.
     */
    void setLineValue(int line, String value) {
        final Solar5TextField field = getLineTextField(line);
        if (field != null) {
            field.setValue(value);
        } else {
            Logger.logWarning(this, "setLineValue", "Cannot setLineValue({0}, {1}): field is null", new Object[]{line, value});
        }
    }

    /**
     * Returns null when the field is missing, so callers must handle a null result.
     */
    Number getLineValue(int line) {
        Logger.logEntering(this, "getLineValue", "line: {0}", line);
        final Solar5TextField field = getLineTextField(line);
        if (field == null) {
            Logger.logWarning(this, "getLineValue", "Cannot getLineValue({0}): field is null", line);
            return null;
        } else {
            return field.getValue();
        }
    }

    String getLineValueAsString(int line) {
        Logger.logEntering(this, "getLineValueAsString", "line: {0}", line);
        final Solar5TextField field = getLineTextField(line);
        if (field == null) {
            Logger.logWarning(this, "getLineValueAsString", "Cannot getLineValueAsString({0}): field is null", line);
            return null;
        } else {
            return field.getValueAsString();
        }
    }

    void setLineInputFormatPattern(int line, String pattern) {
        final Solar5TextField field = getLineTextField(line);
        if (field != null) {
            field.setFormatPattern(pattern);
        } else {
            Logger.logWarning(this, "setLineInputFormatPattern", "Cannot setLineInputFormatPattern({0}, {1}): field is null", new Object[]{line, pattern});
        }
    }

    void setFieldVisible(int line, boolean visible) {
        setLineItemVisible(line, TWO_COLUMN_FIELD_ITEM, visible);
    }

    void setLabelVisible(int line, boolean visible) {
        setLineItemVisible(line, TWO_COLUMN_LABEL_ITEM, visible);
    }

    /**
     * Set a value frozen or not.
     *
     * @param line The line to set or unset as frozen,
     * @param item The item to set or unset as frozen,
     * @param frozen Flag saying if the value is to be frozen or not.
     */
    void setLineItemFrozen(int line, int item, boolean frozen) {
        final Component component = getComponent(line, item);
        // A null component also fails instanceof and is only reported, not treated as an error.
        if (component instanceof Solar5TextField) {
            ((Solar5TextField) component).setFrozen(frozen);
        } else {
            solar5.Logger.notice.println(this, 
                ".setLineItemFrozen: line: " + line + ", item: " + item + ", component is a " + (component != null ? component.getClass().getName() : "NULL") 
            );
        }
    }


    /**
     * Set a value petrified or not.
     *
     * @param line The line to set or unset as petrified,
     * @param item The item to set or unset as petrified,
     * @param petrified Flag saying if the value is to be petrified or not.
     */
    void setLineItemPetrified(int line, int item, boolean petrified) {
        final Component component = getComponent(line, item);
        if (component instanceof Solar5TextField) {
            ((Solar5TextField) component).setPetrified(petrified);
        } else {
            solar5.Logger.notice.println(this, ".setLineItemPetrified: line: " + line + ", item: " + item + ", component is a " + (component != null ? component.getClass().getName() : "NULL"));
        }
    }

    /**
     * Freezing, thawing and petrifying act on the field column only, never on the label.
     */
    void freezeLine(int line) {
        setLineItemFrozen(line, TWO_COLUMN_FIELD_ITEM, true);
    }

    void thawLine(int line) {
        setLineItemFrozen(line, TWO_COLUMN_FIELD_ITEM, false);
    }

    void petrifyLine(int line) {
        setLineItemPetrified(line, TWO_COLUMN_FIELD_ITEM, true);
    }
}
