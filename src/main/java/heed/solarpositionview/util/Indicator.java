package heed.solarpositionview.util;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * A bare bones component used to display angular data.
 * The component consists of a filled outline, an optional gauge
 * arc and a needle rotated by the angular value of the indicator.
 */
public abstract class Indicator 
	extends JComponent {

  /** Default width of the outline */
  private static final int DEFAULT_OUTLINE_WIDTH = 2;
  /** Stroke to use for drawing the outline */
  private static final Stroke DEFAULT_OUTLINE_STROKE =
    new BasicStroke( DEFAULT_OUTLINE_WIDTH);
  /** Default width of the needle */
  private static final int DEFAULT_NEEDLE_WIDTH = 2;
  /** Stroke used to draw the needle */
  private static final Stroke DEFAULT_NEEDLE_STROKE =
    new BasicStroke( DEFAULT_NEEDLE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  /** Default width of the gauge */
  private static final int DEFAULT_GAUGE_WIDTH = 10;
  /** Stroke used to draw the gauge */
  private static final Stroke DEFAULT_GAUGE_STROKE =
    new BasicStroke( DEFAULT_GAUGE_WIDTH, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
  /** Color used to draw the gauge */
  private static final Paint DEFAULT_GAUGE_FILL = Color.GRAY;

  /**
	* Reduce/wrap an angle to an equivalent value between 0 and 360 degrees
  */
protected static final double reduceToUnsigned360(
		final double degrees) {
	// Floor division sends negatives up into [0, 360). For example, -30 -> 330 and 360 -> 0. NaN
	// or infinite input gives NaN.
	return degrees - 360.0 * Math.floor( degrees / 360.0);
}

/**
	* Reduce/wrap an angle to an equivalent value between +/-180
  */
protected static final double reduceToSigned180(
		final double degrees) {
	// Result lies in [-180, 180). For example, 180 -> -180 and 190 -> -170.
	return reduceToUnsigned360( degrees + 180.0) - 180.0;
}

  /** The width and height of the indicator (in pixels) */
  protected final int indicatorSize;
  /** The text item to display in the indicator */
  private String text;
  /** The current value of the indicator (in degrees) */
  private int value;
  /** The limit value of the indicator (in degrees) */
  private int limit;
  /** The outline width */
  private int outlineWidth;
  /** Stroke used to draw the outline */
  private Stroke outlineStroke;
  /** The needle width */
  private int needleWidth;
  /** Stroke used to draw the needle */
  private Stroke needleStroke;
  /** The gauge width */
  private int gaugeWidth;
  /** Stroke used to draw the gauge arc */
  private Stroke gaugeStroke;
  /** Color used to draw the gauge arc */
  private Paint gaugeFill;

  /**
   * Returns a string representing the state of this component. This is useful for debugging.
   * @return the parameter string
   */
  @Override
  protected String paramString() {
    return super.paramString() +
      ",indicatorSize=" +indicatorSize +
      ",text=" +text +
      ",value=" +value +
      ",limit=" +limit +
      ",outlineWidth=" +outlineWidth +
      ",outlineStroke=" +outlineStroke +
      ",needleWidth=" +needleWidth +
      ",needleStroke=" +needleStroke +
      ",gaugeWidth=" +gaugeWidth +
      ",gaugeStroke=" +gaugeStroke +
      ",gaugeFill=" +gaugeFill;
  }

  /**
   * Sets the indicator text.
   * After setting the text, the component is repainted.
   * @param text the new text to display
   */
  protected final void setText(
		  final String text) {
    this.text = text;
    repaint();
  }

  /**
   * Sets the indicator value.
   * After setting the value, the component is repainted.
   * @param value the new value in degrees
   */
  protected final void setValue(
		  final int value) {
    this.value = value;
    repaint();
  }

  /**
   * Sets the indicator limit.
   * After setting the limit, the component is repainted.
   * @param limit the new limit value in degrees
   */
  protected final void setLimit(
		  final int limit) {
    this.limit = limit;
    repaint();
  }

  /**
   * Sets the outline width.
   * After setting the width, the component is repainted.
   * @param width the new outline width (in pixels)
   */
  protected final void setOutlineWidth(
		  final int width) {
    this.outlineWidth = width;
    // The default width reuses the shared static stroke, and any other width gets its own stroke.
    this.outlineStroke = ( width == DEFAULT_OUTLINE_WIDTH) ? DEFAULT_OUTLINE_STROKE :
      new BasicStroke( width);
    repaint();
  }

  /**
   * Sets the needle width.
   * After setting the width, the component is repainted.
   * @param width the new needle width (in pixels)
   */
  protected final void setNeedleWidth(
		  final int width) {
    this.needleWidth = width;
    // CAP_BUTT ends the needle exactly at its line endpoints.
    this.needleStroke = ( width == DEFAULT_NEEDLE_WIDTH) ? DEFAULT_NEEDLE_STROKE :
      new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    repaint();
  }

  /**
   * Sets the gauge width.
   * After setting the width, the component is repainted.
   * @param width the new gauge width (in pixels)
   */
  protected final void setGaugeWidth(
		  final int width) {
    this.gaugeWidth = width;
    this.gaugeStroke = ( width == DEFAULT_GAUGE_WIDTH) ? DEFAULT_GAUGE_STROKE :
      new BasicStroke( width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
    repaint();
  }

  /**
   * Sets the gauge paint.
   * After setting the paint, the component is repainted.
   * @param paint the new gauge paint
   */
  protected final void setGaugeFill(
		  final Paint paint) {
    this.gaugeFill = paint;
    repaint();
  }

  /**
   * @return the diameter of the indicator (in pixels)
   */
  public final int getIndicatorSize() {
    return indicatorSize;
  }

  /**
   * @return the indicator text
   */
  public final String getText() {
    return text;
  }

  /**
   * @return the indicator angle value
   */
  public final int getValue() {
    return value;
  }

  /**
   * @return the indicator angle limit
   */
  public final int getLimit() {
    return limit;
  }

  /**
   * @return the outline width (in pixels)
   */
  public final int getOutlineWidth() {
    return outlineWidth;
  }

  /**
   * @return the outline drawing stroke
   */
  public final Stroke getOutlineStroke() {
    return outlineStroke;
  }

  /**
   * @return the needle width (in pixels)
   */
  public final int getNeedleWidth() {
    return needleWidth;
  }

  /**
   * @return the needle drawing stroke
   */
  public final Stroke getNeedleStroke() {
    return needleStroke;
  }

  /**
   * @return the gauge width (in pixels)
   */
  public final int getGaugeWidth() {
    return gaugeWidth;
  }

  /**
   * @return the gauge drawing stroke
   */
  public final Stroke getGaugeStroke() {
    return gaugeStroke;
  }

  /**
   * @return the paint used to draw the gauge
   */
  public final Paint getGaugeFill() {
    return gaugeFill;
  }

  /**
   * Indicator drawing implementation.
   * Classes derived from Indicator override this method
   * in order to draw the indicator.
   * This method takes a two dimensional Graphics
   * object that can be used for drawing.
   * @param g the parameter Graphics
   */
  protected abstract void paintIndicator( Graphics2D g);

  /**
   * @param preferredSize the diameter of the indicator (in pixels)
   */
  public Indicator( int preferredSize) {
    // The setters are final, so no subclass override runs during construction. Their repaint()
    // calls are harmless before the component is shown.
    indicatorSize = preferredSize;
    setOutlineWidth( DEFAULT_OUTLINE_WIDTH);
    setNeedleWidth( DEFAULT_NEEDLE_WIDTH);
    setGaugeWidth( DEFAULT_GAUGE_WIDTH);
    setGaugeFill( DEFAULT_GAUGE_FILL);
    // The 2-pixel empty border becomes the insets. Size 100 gives a preferred size of 104 x 104.
    setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2));
  }

  /**
   * Returns the preferred indicator size.
   * @return the preferred indicator size
   */
  @Override
  public Dimension getPreferredSize() {
    // Minimum and maximum both return this, so layouts keep the indicator at a fixed size.
    final Insets insets = getInsets();
    return new Dimension(
      indicatorSize + insets.left + insets.right,
      indicatorSize + insets.top + insets.bottom
    );
  }

  /**
   * @return the indicator minimum size
   */
  @Override
  public Dimension getMinimumSize() {
    return getPreferredSize();
  }

  /**
   * @return the indicator maximum size
   */
  @Override
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }

  /**
   * @return false, indicators are not opaque
   */
  @Override
  public boolean isOpaque() {
    // Returning false makes Swing paint the parent behind the area outside the filled outline.
    return false;
  }

  /**
   * Paints the indicator.
   * There is no need to override this method.
   * @param g the parameter Graphics
   */
  @Override
  public void paintComponent( Graphics g) {
    super.paintComponent( g);
    // Swing paints with a Graphics2D, which paintIndicator needs for transforms and strokes.
    paintIndicator(( Graphics2D)g);
  }

}
