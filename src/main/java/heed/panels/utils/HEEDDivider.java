/*
 * Sizes and paints a divider strip whose look depends on the inherited MAC_OS flag. Each
 * constructor resolves a thickness code through findSize into a square preferred size, which
 * getMinimumSize also reports. paintComponent fills the inset area with the field paint and
 * stretches a non-cyclic GradientPaint to the component's size. It then edges the two long sides
 * with the border color. On Mac the defaults are a gray gradient and a fixed gray border;
 * elsewhere the field is the look-and-feel panel background and the border a darker shade of it.
 */
package heed.panels.utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;

import javax.swing.JComponent;
import javax.swing.UIManager;

import solar5.Solar5App;

/**
 * Programmatically-rendered Mac OS X-style dividers for use in toolbars etc.
 */
public class HEEDDivider extends JComponent implements Solar5App.OperatingSystemQueryable {

    private static final Color DEFAULT_OSX_GRADIENT_PAINT_COLOR_1 = new Color(0xec, 0xec, 0xec);
    private static final Color DEFAULT_OSX_GRADIENT_PAINT_COLOR_2 = new Color(0xd8, 0xd8, 0xd8);

    /**
     * Thickness codes for the constructors: values above zero are taken as pixel sizes, and
     * findSize negates any other negative value.
     */
    public static final int THIN = 0;
    public static final int MEDIUM = -3;
    public static final int THICK = -6;

    public static final boolean VERTICAL = true;
    public static final boolean HORIZONTAL = false;

    /**
     * Both gradient points sit at the origin, so only the two colors count; paintComponent
     * replaces the points with ones that span the component.
     */
    public static final Paint DEFAULT_FIELD_PAINT
            = MAC_OS ? new GradientPaint(0, 0, DEFAULT_OSX_GRADIENT_PAINT_COLOR_1, 0, 0, DEFAULT_OSX_GRADIENT_PAINT_COLOR_2)
                    : UIManager.getColor("Panel.background");
    /**
     * The cast holds off Mac because DEFAULT_FIELD_PAINT is then the Color from UIManager, not a
     * gradient.
     */
    public static final Color DEFAULT_BORDER_COLOR
            = MAC_OS ? new Color(0xb8, 0xb8, 0xb8)
                    : ((Color) DEFAULT_FIELD_PAINT).darker();
    /**
     * Off Mac, SIZE_MEDIUM and SIZE_THICK equal the negated MEDIUM and THICK codes, and THIN gives
     * a zero size.
     */
    public static final int SIZE_THIN = MAC_OS ? 2 : 0;
    public static final int SIZE_MEDIUM = MAC_OS ? 5 : 3;
    public static final int SIZE_THICK = MAC_OS ? 8 : 6;

    /**
     * Positive values pass through, the three codes pick platform sizes, and other negatives flip
     * sign. Example: -4 gives 4; -3 matches MEDIUM and gives 5 on Mac or 3 elsewhere; 0 gives
     * SIZE_THIN.
     */
    private int findSize(int thickness) {
        int retVal;

        if (thickness > 0) {
            retVal = thickness;
        } else {
            switch (thickness) {
                case THIN:
                    retVal = SIZE_THIN;
                    break;

                case MEDIUM:
                    retVal = SIZE_MEDIUM;
                    break;

                case THICK:
                    retVal = SIZE_THICK;
                    break;

                default:
                    retVal = -thickness;
            }
        }

        return retVal;
    }

    private final boolean vertical;
    private final Paint fieldPaint;
    private final Color borderColor;

    public boolean isVertical() {
        return vertical;
    }

    public Paint getFieldPaint() {
        return fieldPaint;
    }

    public Color getBorderColor() {
        return borderColor;
    }

    /**
     * Reported as opaque, so Swing does not paint what lies beneath; paintComponent covers the
     * whole inset area to match.
     */
    @Override
    public boolean isOpaque() {
        return true;
    }

    /**
     * Constructs a divider using specified parameters.
     */
    public HEEDDivider(boolean vertical, int thickness, Paint fieldPaint, Color borderColor) {
        this.vertical = vertical;
        this.fieldPaint = fieldPaint;
        this.borderColor = borderColor;

        int size = findSize(thickness);
        // Both dimensions get the same size, so orientation changes only how the strip is painted,
        // not its preferred size.
        setPreferredSize(new Dimension(size, size));
    }

    public HEEDDivider(boolean vertical, int thickness) {
        this(vertical, thickness, DEFAULT_FIELD_PAINT, DEFAULT_BORDER_COLOR);
    }

    public HEEDDivider(boolean vertical) {
        this(vertical, THIN);
    }

    public HEEDDivider() {
        this(HORIZONTAL, THIN);
    }

    @Override
    public Dimension getMinimumSize() {
        // Reporting the preferred size as the minimum keeps layouts that honour minimum sizes from
        // shrinking the divider below its thickness.
        return getPreferredSize();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        Graphics2D g2 = (Graphics2D) g;

        Insets insets = getInsets();

        int width = getWidth() - insets.left - insets.right;
        int height = getHeight() - insets.top - insets.bottom;

        Paint paint = getFieldPaint();

        // Cyclic gradients and plain colors are used as given.
        if ((paint instanceof GradientPaint) && !((GradientPaint) paint).isCyclic()) {
            GradientPaint gradientPaint = (GradientPaint) paint;			// Anchor the gradient paint to the component's size:

            float x;
            float y;
            if (isVertical()) {
                // A vertical divider gets a gradient across its width. With zero insets and a
                // width of 5 it runs from x 0 to x 5, so the color changes left to right; a
                // horizontal divider changes top to bottom.
                x = width;
                y = 0f;
            } else {
                x = 0f;
                y = height;
            }

            paint = new GradientPaint(insets.left, insets.top, gradientPaint.getColor1(), x, y, gradientPaint.getColor2());
        }

        g2.setPaint(paint);
        g2.fillRect(insets.left, insets.top, width, height);

        // The border color edges the field along its two long sides.
        g2.setColor(getBorderColor());
        if (isVertical()) {
            // The -1 puts each line on the last filled pixel: a width of 5 at left 0 draws lines
            // at x 0 and x 4.
            g2.drawLine(insets.left, insets.top, insets.left, insets.top + height - 1);
            g2.drawLine(insets.left + width - 1, insets.top, insets.left + width - 1, insets.top + height - 1);
        } else {
            g2.drawLine(insets.left, insets.top, insets.left + width - 1, insets.top);
            g2.drawLine(insets.left, insets.top + height - 1, insets.left + width - 1, insets.top + height - 1);
        }
    }

    @Override
    protected String paramString() {
        return super.paramString()
                + ",vertical=" + vertical
                + ",fieldPaint=" + fieldPaint
                + ",borderColor=" + borderColor;
    }
}
