package heed.solarpositionview.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class AzimuthIndicator extends Indicator {

	/** Width of the gauge path stroke around the indicator */
	private static final int GAUGE_WIDTH = 8;

	/** Space between text baseline and indicator mid-level */
	private static final int EXTRA_TEXT_BASELINE = 1;

	/** Format used to display the azimuth value */
	private static final String VALUE_FORMAT = "%3.0f.0";

	/** Text shown when the azimuth is undefined */
	private static final String UNDEFINED_TEXT = "--";

	private static final int SOUTH_AZIMUTH = 180;

	/** Outline path */
	private final Shape outline;

	/** Current azimuth in degrees */
	private double azimuth;

	/** True when the azimuth is infinite */
	private boolean undefined;

	/** Whether the latitude is below the current declination */
	private boolean belowEcliptic;

	/**
	 * Custom setter -> set the azimuth in degrees -> signed relative to South
	 */
	public final void setAzimuth(
		  final double azimuth) {

		this.azimuth = azimuth;

		this.undefined = Double.isInfinite( azimuth);

		// Re-bases the azimuth so 0 means south, in [-180, 180). For example, 150 -> -30 and 200
		// -> 20. An infinite azimuth gives NaN here, which the int cast turns into 0.
		final double reflectedAzimuth =
			  reduceToSigned180( azimuth - SOUTH_AZIMUTH);

		super.setValue( (int)Math.rint( reflectedAzimuth));

		final double reflectedAzimuthMagnitude = Math.abs( reflectedAzimuth);

		// Only the magnitude is shown, so east and west of south at the same angle read alike.
		super.setText( this.undefined ? UNDEFINED_TEXT :
			String.format( VALUE_FORMAT, reflectedAzimuthMagnitude));

	}

	/**
	 * Custom getter -> return azimuth in degrees
	 */
	public final double getAzimuth() {
		return azimuth;
	}

	/**
	 * Custom setter -> set the gauge limit azimuth in degrees, reduced to +/-180.
	 */
	public final void setMinMaxAzimuth(
		  final double maxAzimuth) {

		// The cast truncates toward zero instead of rounding.
		super.setLimit( (int) reduceToSigned180( maxAzimuth));
	}

	/**
	 * Custom getter -> return the gauge limit azimuth in degrees
	 */
	public final double getMinMaxAzimuth() {
		return super.getLimit();
	}

	/**
	 * Custom setter -> sets whether the latitude is below the current declination
	 */
	public final void setBelowEcliptic(
		  final boolean belowEcliptic) {

		this.belowEcliptic = belowEcliptic;
	}

	/**
	 * Custom getter -> return whether the latitude is below the current declination
	 */
	public final boolean isBelowEcliptic() {

		return belowEcliptic;
	}

	public AzimuthIndicator(
		  final int indicatorSize) {

		super( indicatorSize);

		// Circle centered on the origin, inset by the outline width from half the indicator size.
		int radius = indicatorSize / 2 - getOutlineWidth();
		this.outline =
			  new Ellipse2D.Float(-radius, - radius, 2 * radius, 2 * radius);

		super.setGaugeWidth( GAUGE_WIDTH);
	}

	@Override
	protected void paintIndicator(
		  final Graphics2D g2) {

		final int indicatorSize = getIndicatorSize(),
					halfIndicatorSize = indicatorSize / 2 - getOutlineWidth();
		final int gaugeWidth = getGaugeWidth();
		final String text = getText();

		final AffineTransform oldXform = g2.getTransform();
		final Stroke oldStroke = g2.getStroke();

		// push the origin to the center of the panel
		g2.translate(
			  getWidth() / 2, getHeight() / 2);

		g2.setRenderingHint(
			  RenderingHints.KEY_ANTIALIASING,
			  RenderingHints.VALUE_ANTIALIAS_ON);

		g2.setRenderingHint(
			  RenderingHints.KEY_TEXT_ANTIALIASING,
			  RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		// fill the background
		g2.setPaint( this.getBackground());
		g2.fill( outline);

		final int max = this.getLimit();

		// if there is a gauge limit, draw the gauge
		if ( max != 0) {

			int arcRadius = halfIndicatorSize - gaugeWidth / 2;
			final int diameter = ( arcRadius * 2);
			g2.setStroke( getGaugeStroke());
			g2.setPaint( getGaugeFill());
			// The arc runs from max+90 to 90-max, mirrored across the vertical axis. Max 60 goes
			// from 150 to 30 degrees, through the bottom with sweep 240, or through the top with
			// sweep -120 below the ecliptic.
			final int sweep =
				  2 * ( this.isBelowEcliptic() ? -max : SOUTH_AZIMUTH - max);

			g2.drawArc( -arcRadius, -arcRadius, diameter, diameter,
				  max + 90,
				  sweep);
		}

		g2.setPaint( getForeground());
		if ( ! undefined) {

			g2.setStroke( getNeedleStroke());
			// draw the oriented needle
			AffineTransform xform = g2.getTransform();

			// With y pointing down, the unrotated needle points to the bottom (south). Positive
			// values turn it clockwise on screen.
			g2.rotate( Math.toRadians( this.getValue()));
			g2.drawLine( 0, halfIndicatorSize - gaugeWidth, 0, halfIndicatorSize);
			g2.setTransform( xform);
		}

		// center the text on the origin
		Rectangle2D stringBounds = getFont().getStringBounds( text,  g2.getFontRenderContext());

		// getY() is the negative ascent, so the text is centered horizontally on the origin with
		// its baseline half an ascent below it.
		int left = (int)(stringBounds.getX() - stringBounds.getWidth()/2);
		int top = -(int)( EXTRA_TEXT_BASELINE + stringBounds.getY() / 2);
		g2.drawString( text, left, top);

		// draw the outline
		g2.setStroke( getOutlineStroke());
		g2.draw( outline);

		// undo any global state changes
		g2.setStroke( oldStroke);
		g2.setTransform( oldXform);
	}
}
