package heed.solarpositionview.util;

import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;

public class AltitudeIndicator extends Indicator {

	/** Space between the indicator origin and the text */
	private static final int EXTRA_TEXT_SPACE = 5;

	/** Format used to display the altitude value */
	private static final String VALUE_FORMAT = "%2.0f.0";

	/** Outline path */
	private final Shape outline;

	/** Custom setter -> set the altitude in degrees */
	public final void setAltitude(
		  final double value) {

		altitude = value;
		// The needle uses the value rounded to whole degrees. The text prints the rounded number
		// followed by a literal ".0", so 41.6 shows "42.0".
		super.setValue( (int)Math.rint( value));
		super.setText( String.format( VALUE_FORMAT, value));
	}

	/** Custom getter -> return altitude in degrees */
	public double getAltitude() {
		return altitude;
	}

	/** Custom setter -> set the max possible altitude in degrees */
	public final void setMaxAltitude(
		  final double value) {
		maxAltitude = value;

		super.setLimit( (int)Math.rint( value));

	}

	/** Custom getter -> return max possible altitude in degrees */
	public double getMaxAltitude() {
		return maxAltitude;
	}

	/** Current altitude in degrees */
	private double altitude;

	/** Current max possible altitude in degrees */
	private double maxAltitude;

	public AltitudeIndicator(
		  final int indicatorSize) {

		super( indicatorSize);
		int ovalRadius = indicatorSize - getOutlineWidth();
		// A quarter pie from 0 to 90 degrees around the origin. The origin is the lower-left
		// corner of the dial, and the radius is inset by the outline width.
		this.outline = new Arc2D.Float(
			  -ovalRadius, -ovalRadius, 2 * ovalRadius, 2 * ovalRadius,
			  0f, 90f, Arc2D.PIE);
	}

	private void setOrigin(
		  final Graphics2D g2,
		  final int indicatorSize,
		  final int outlineWidth) {

		final Insets insets = getInsets();

		// Centers the quarter circle of radius indicatorSize - outlineWidth inside the insets. The
		// origin is then half that radius left of center and the same distance below it.
		final int x = ( getWidth() + insets.left - insets.right -
			  indicatorSize + outlineWidth) / 2;
		final int y = ( getHeight() + insets.top - insets.bottom +
			  indicatorSize - outlineWidth) / 2;

		g2.translate( x, y);
	}

	@Override
	protected void paintIndicator(
		  final Graphics2D g2) {

		final int indicatorSize = getIndicatorSize();
		final int gaugeWidth = getGaugeWidth();
		final int outlineWidth = getOutlineWidth();
		final String text = getText();

		final AffineTransform oldXform = g2.getTransform();
		final Stroke oldStroke = g2.getStroke();

		this.setOrigin( g2, indicatorSize, outlineWidth);

		g2.setRenderingHint(
			  RenderingHints.KEY_ANTIALIASING,
			  RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setRenderingHint(
			  RenderingHints.KEY_TEXT_ANTIALIASING,
			  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setPaint( getBackground());
		// fill the background
		g2.fill( outline);
		final int max = getLimit();
		// A limit of 0 or less draws no gauge. drawArc counts degrees counterclockwise from 3
		// o'clock, so the arc rises from the horizon to the limit.
		if ( max > 0) {
			final int arcRadius = indicatorSize - outlineWidth - gaugeWidth / 2;
			// draw the gauge
			g2.setStroke( getGaugeStroke());
			g2.setPaint( getGaugeFill());
			g2.drawArc(
				  -arcRadius, -arcRadius, 2 * arcRadius, 2 * arcRadius, 0, getLimit());
		}
		g2.setPaint( getForeground());
		final int angle = getValue();
		if ( angle > 0) {
			g2.setStroke( getNeedleStroke());
			// draw the needle
			final AffineTransform xform = g2.getTransform();
			// The y axis points down, so the rotation is negated to lift the needle above the
			// horizon. Zero or negative altitudes draw no needle.
			g2.rotate( -Math.toRadians( angle));
			final int xFrom = indicatorSize - outlineWidth / 2;
			g2.drawLine( xFrom - gaugeWidth, 0, xFrom, 0);
			g2.setTransform( xform);
		}

		g2.drawString( text, EXTRA_TEXT_SPACE, -EXTRA_TEXT_SPACE);
		// draw the outline
		g2.setStroke( getOutlineStroke());
		g2.draw( outline);

		// undo any changes made to the global graphics state
		g2.setStroke( oldStroke);
		g2.setTransform( oldXform);
	}
}
