/*
 * Shows the current view orientation as two stacked labels, the side relative to the building and
 * the compass direction, above a rotate button. All three are driven by a shared Model. The label
 * texts are looked up from index-ordered string tables and refreshed whenever the model reports a
 * compass orientation change. Clicking the button asks the model to rotate the view, in reverse
 * when Shift is held. The resulting orientation change then reaches the labels through that
 * listener.
 */
package solar5.panels.Basic.windowlayout;

import heed.utils.AbsoluteOrientation;
import heed.utils.RelativeOrientation;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import solar5.panels.Basic.WindowLayoutPanel;

@SuppressWarnings("serial")
class ControlPanel extends JPanel
{
    private static final int TOP_BORDER = 0;
    private static final int LEFT_BORDER = 6;
    final private static int BOTTOM_BORDER = 0;
    private static final int RIGHT_BORDER = 0;
    /**
     * Indexed by RelativeOrientation.asIndex(), so the order of these five entries must match that
     * index order; an index of 5 or more throws.
     */
    private static final String RELATIVE_ORIENTATION_STRINGS[] =
    {
	WindowLayoutPanel.getPanelString("FRONT"), WindowLayoutPanel.getPanelString("LEFT"), WindowLayoutPanel.getPanelString("REAR"), WindowLayoutPanel.getPanelString("RIGHT"), WindowLayoutPanel.getPanelString("ROOF")
    };
    /**
     * Indexed by AbsoluteOrientation.asIndex(), so the entry order must match that index order.
     */
    private static final String COMPASS_ORIENTATION_STRINGS[] =
    {
	WindowLayoutPanel.getPanelString("SOUTH"), WindowLayoutPanel.getPanelString("WEST"), WindowLayoutPanel.getPanelString("NORTH"), WindowLayoutPanel.getPanelString("EAST"), WindowLayoutPanel.getPanelString("UP")
    };
    private static final String ROTATE_VIEW = WindowLayoutPanel.getPanelString("ROTATE_VIEW");

    private static String getRelativeOrientationText(final RelativeOrientation relativeOrientation)
    {
	return RELATIVE_ORIENTATION_STRINGS[relativeOrientation.asIndex()];
    }

    private static String getCompassOrientationText(final AbsoluteOrientation compassOrientation)
    {
	return COMPASS_ORIENTATION_STRINGS[compassOrientation.asIndex()];
    }

    private final JLabel relativeOrientationLabel;
    private final JLabel compassOrientationLabel;
    private final JButton button;

    /*
     * lay out with the biggest possible text, so that the JButton doesn't wiggle around.
     */
    private static void adjustLabelPreferredSizeForValues(final JLabel label, final String[] strings)
    {
	// The starting text is restored at the end, so the label still shows its own string but keeps
	// a preferred size big enough for the largest candidate; e.g. widths 40, 55 and 48 give a
	// preferred width of 55.
	final String saved = label.getText();
	int maxWidth = 0, maxHeight = 0;
	for (String s : strings)
	{
	    label.setText(s);
	    Dimension d = label.getPreferredSize();
	    if (maxWidth < d.width)
		maxWidth = d.width;
	    if (maxHeight < d.height)
		maxHeight = d.height;
	}
	label.setPreferredSize(new Dimension(maxWidth, maxHeight));
	label.setText(saved);
    }

    ControlPanel(final Model model)
    {
	super(new BorderLayout());
	// Zero rows and one column stacks the labels vertically, one per row.
	JPanel labelsPanel = new JPanel(new GridLayout(0, 1));

	this.relativeOrientationLabel = new Label(ControlPanel.getRelativeOrientationText(model.getRelativeOrientation()));
	this.compassOrientationLabel = new Label(ControlPanel.getCompassOrientationText(model.getCompassOrientation()));
	this.button = new Button(ControlPanel.ROTATE_VIEW);

	labelsPanel.add(this.relativeOrientationLabel);
	labelsPanel.add(this.compassOrientationLabel);
	add(labelsPanel);
	add(this.button, BorderLayout.SOUTH);

	// Runs after the Label constructors set the bold font, so the measured sizes fit every string
	// the listener can later set.
	ControlPanel.adjustLabelPreferredSizeForValues(this.relativeOrientationLabel, ControlPanel.RELATIVE_ORIENTATION_STRINGS);
	ControlPanel.adjustLabelPreferredSizeForValues(this.compassOrientationLabel, ControlPanel.COMPASS_ORIENTATION_STRINGS);

	model.addCompassOrientationPropertyChangeListener(new PropertyChangeListener()
	{
	    /*
	     * Keeps both labels in step with the model's compass orientation.
	     */
	    @Override
	    public final void propertyChange(final PropertyChangeEvent evt)
	    {
		// The relative label is reread here as well, because the panel subscribes only to compass
		// orientation changes.
		ControlPanel.this.relativeOrientationLabel.setText(ControlPanel.getRelativeOrientationText(model.getRelativeOrientation()));
		ControlPanel.this.compassOrientationLabel.setText(ControlPanel.getCompassOrientationText(model.getCompassOrientation()));
	    }
	});

	this.button.addActionListener(new ActionListener()
	{
	    @Override
	    public final void actionPerformed(final ActionEvent actionEvent)
	    {
		// The button does not touch the labels itself; they change only when the model fires its
		// compass orientation change.
		boolean reverse = (actionEvent.getModifiers() & ActionEvent.SHIFT_MASK) != 0;
		model.rotateView(reverse);
	    }
	});

	// Only a 6-pixel left inset is added; the other sides stay flush.
	setBorder(BorderFactory.createEmptyBorder(TOP_BORDER, LEFT_BORDER, BOTTOM_BORDER, RIGHT_BORDER));
    }

}
