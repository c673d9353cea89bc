/*
 * Base component that draws one draggable kind as a filled, outlined rectangle at SCALE pixels per
 * unit. Each rectangle sits at its head height above a floor line set by a shared maximum head
 * height, so that windows in a row line up to scale. The component highlights itself when the
 * container's compass orientation equals its kind's absolute orientation, and rebuilds its tooltip
 * whenever that state changes. While the mouse is over it, tooltip manager settings are made
 * persistent, and they are reset on exit or removal. Subclasses decide editability and may
 * override fillColor and drawColor.
 */
package solar5.panels.utils;

import heed.utils.AbsoluteOrientation;
import heed.utils.HEEDToolTipManagerState;
import heed.utils.RelativeOrientation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;

import solar5.Solar5App;
import solar5.model.DraggableKind;
import solar5.model.WindowKind;

abstract class CatalogWindowComponent extends JComponent {

	final static float SCALE = 5.0f;

	private static final int TOP_BOTTOM_BORDER_SIZE = 0;
	private static final int LEFT_RIGHT_BORDER_SIZE = 2;
	private static final Border COMPONENT_BORDER =
		BorderFactory.createEmptyBorder(
			TOP_BOTTOM_BORDER_SIZE,
			LEFT_RIGHT_BORDER_SIZE,
			TOP_BOTTOM_BORDER_SIZE,
			LEFT_RIGHT_BORDER_SIZE
		);

	private final HEEDToolTipManagerState toolTipManagerState = new HEEDToolTipManagerState();
	
	final DraggableKind draggableKind;
	final String labelText;
	final RelativeOrientation relativeOrientation;
	final float maximumHeadHeight;

	abstract boolean isEditable();

	final DraggableKind getDraggableKind() {
		return draggableKind;
	}

	final void updateToolTipText() {
		setToolTipText(draggableKind.toolTipText(labelText, relativeOrientation, highlighted));
	}

	/**
	 * Declared below its first use, but it is still initialized before the constructor runs, so it
	 * starts false.
	 */
	private boolean highlighted;

	final void containerCompassOrientationChanged(AbsoluteOrientation newContainerCompassOrientation) {
		boolean newHighlighted = newContainerCompassOrientation == draggableKind.absoluteOrientation();	
		if (highlighted != newHighlighted) {
			highlighted = newHighlighted;
			updateToolTipText();
			repaint();
		}
	}

	final boolean isHighlighted() {
		return highlighted;
	}

	CatalogWindowComponent(
		DraggableKind draggableKind,
		float maximumHeadHeight,
		String labelText,
		AbsoluteOrientation frontOrientation,
		AbsoluteOrientation containerCompassOrientation
	) {
		this.draggableKind = draggableKind;
		this.maximumHeadHeight = maximumHeadHeight;
		this.labelText = labelText;
		relativeOrientation = draggableKind.relativeOrientation();

		// If the orientation does not match, highlighted stays false and this call sets no
		// tooltip, so the next line makes sure one is always set.
		containerCompassOrientationChanged(containerCompassOrientation);

		updateToolTipText();

		setOpaque(false);
		setBorder(COMPONENT_BORDER);
		addMouseListener(
			new MouseAdapter() {
				public final void mouseEntered(MouseEvent event) {
					toolTipManagerState.makePersistent();
					if (!Solar5App.MAC_OS_X_LAF) {
						// heavyweight tooltips can overlap heavyweight components
						ToolTipManager.sharedInstance().setLightWeightPopupEnabled(false);
					}
				}
				public final void mouseExited(MouseEvent event) {
					toolTipManagerState.reset();
				}
			}
		);
	}

	public void removeNotify() {
		toolTipManagerState.reset();
		super.removeNotify();
	}

	/**
	 * Width follows the kind's width, and height follows the shared maximum head height, so all
	 * components in a pane are equally tall; a width of 3.0 gives 15 pixels plus 4 for the left
	 * and right borders.
	 */
	public Dimension getPreferredSize() {
		Dimension preferredSize = new Dimension(
			(int) Math.rint(SCALE * draggableKind.width()),
			(int) Math.rint(SCALE * maximumHeadHeight)
		);
		Insets insets = getInsets();
		preferredSize.width += insets.left + insets.right;
		preferredSize.height += insets.top  + insets.bottom;
		return preferredSize;
	}

	/**
	 * Halves saturation and moves brightness halfway toward 1, so a brightness of 0.4 becomes 0.7
	 * while hue is kept.
	 */
	Color lighterColor(Color fillColor) {
		float[] fillColorHSBValues = Color.RGBtoHSB(fillColor.getRed(), fillColor.getGreen(), fillColor.getBlue(), null);
		float hue = fillColorHSBValues[0];
		float saturation = fillColorHSBValues[1] * 0.5f;
		float brightness = (fillColorHSBValues[2] + 1.0f) * 0.5f;	
		return Color.getHSBColor(hue, saturation, brightness);
	}

	Color fillColor() {
		return draggableKind.color();
	}

	Color drawColor(Color fillColor) {
		return fillColor.darker();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Insets insets = getInsets();
		float windowHeadHeight = draggableKind instanceof WindowKind ? ((WindowKind) draggableKind).head() : 0.0f;
		// At least 2 pixels, so that the outline drawn at size minus one is still visible.
		int windowWidth = Math.max(2, (int) Math.rint(SCALE * draggableKind.width()));
		int windowHeight = Math.max(2, (int) Math.rint(SCALE * draggableKind.height()));
		// With a maximum head of 9.0 and a head of 7.0 this is the top inset plus 10 pixels.
		int headY = (int) (insets.top + Math.rint(SCALE * (maximumHeadHeight - windowHeadHeight)));
		Color fillColor = fillColor();
		Color drawColor = drawColor(fillColor);
		// Restores the previous colour afterwards so that later painting on the same Graphics is
		// unaffected.
		Color previousColor = g.getColor();
		g.setColor(fillColor);
		g.fillRect(insets.left, headY, windowWidth, windowHeight);
		g.setColor(drawColor);
		g.drawRect(insets.left, headY, windowWidth - 1,	windowHeight - 1);
		g.setColor(previousColor);
	}

	protected String paramString() {
		return new StringBuilder().append(
			"draggableKind=")
			.append(draggableKind)
			.append(",maximumHeadHeight=")
			.append(maximumHeadHeight)
			.append(",labelText=")
			.append(labelText)
			.append(",relativeOrientation=")
			.append(relativeOrientation)
			.append(",highlighted=")
			.append(highlighted)
			.toString();
	}

}
