/*
 * Draws a north indicator: a circle, a needle and a filled arrowhead turned by a fixed angle, with
 * a text label kept upright just outside the circle along the needle. The constructor builds the
 * shapes once around the origin with y pointing up. paintComponent maps that frame onto the
 * component's centre and restores the graphics state afterwards. getPreferredSize sizes the
 * component from the label's string bounds, so the label fits at any rotation.
 */
package solar5.panels.Basic;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

class NorthArrow extends JComponent
  {private static final int RADIUS = 20;
   private static final int DIAMETER;
   private static final int CIRCLE_LINE_WIDTH = 1;
   private static final int ARROW_LINE_WIDTH = 1;
   /**
    * The tip sits at 19, one pixel inside the radius-20 outline, and the base at 19 - 10 = 9.
    */
   private static final int ARROWHEAD_TOP = RADIUS - 1;
   private static final int ARROWHEAD_HEIGHT = 10;
   private static final int ARROWHEAD_BASELINE = ARROWHEAD_TOP - ARROWHEAD_HEIGHT;
   private static final int ARROWHEAD_HALF_SIDE = 5;
   private static final int TEXT_OFFSET = 1;
   private static final int TEXT_INSET = CIRCLE_LINE_WIDTH + TEXT_OFFSET;
   /**
    * Distance from the centre, 21, at which label placement starts, one pixel beyond the circle.
    */
   private static final int TEXT_RADIUS = RADIUS + TEXT_OFFSET;
   private static final int PS_DIAMETER;
   static
     {DIAMETER = RADIUS * 2;
      PS_DIAMETER = 46;
     }
   private final String _northString;
   private final double _rotationRadians;
   private final Shape _circle;
   private final Shape _line;
   private final Polygon _arrowhead;
   NorthArrow(String northString, int rotationDegrees)
     {super();
      _northString = northString;
      _rotationRadians = Math.toRadians(rotationDegrees);
      setOpaque(false);
      _circle = new Ellipse2D.Float(-RADIUS, -RADIUS, DIAMETER, DIAMETER);
      // Runs from y = 10, inside the arrowhead, across the centre to the circle's far edge at y =
      // -20.
      _line = new Line2D.Float(0, RADIUS >> 1, 0, -RADIUS);
      _arrowhead = new Polygon();
      _arrowhead.addPoint(0, ARROWHEAD_TOP);
      _arrowhead.addPoint(-ARROWHEAD_HALF_SIDE, ARROWHEAD_BASELINE);
      _arrowhead.addPoint(ARROWHEAD_HALF_SIDE + 1, ARROWHEAD_BASELINE);
     } // NorthArrow
   public void paintComponent(Graphics g)
     {super.paintComponent(g);
      final Graphics2D g2 = (Graphics2D)g;
      // Hints are restored at the end, so the antialiasing set here does not carry over to later
      // painting with the same Graphics.
      final RenderingHints savedRenderingHints = g2.getRenderingHints();
      g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        {final AffineTransform savedTransform = g2.getTransform();
         g2.translate(getWidth() / 2, getHeight() / 2);
         // Flipping y makes positive y point up and positive angles turn counterclockwise on
         // screen. For example, 90 degrees moves the tip (0, 19) to (-19, 0), pointing left.
         g2.scale(1, -1);
         g2.rotate(_rotationRadians);
         g2.draw(_circle);
         g2.draw(_line);
         g2.fillPolygon(_arrowhead);
         final FontMetrics metrics = g.getFontMetrics();
           {final Rectangle2D textBounds = metrics.getStringBounds(_northString, g);
            final double halfTextWidth = textBounds.getWidth() / 2;
            final double halfTextHeight = textBounds.getHeight() / 2;
            // Moves along the needle by TEXT_RADIUS plus half the text diagonal, so no corner of
            // the label box reaches the circle. For example, a 20 by 10 box has a half diagonal of
            // about 11.18, putting its centre about 32.18 from the middle.
            g2.translate(0, TEXT_RADIUS + Math.hypot(halfTextWidth, halfTextHeight));
            // Cancels the needle's rotation so the label reads horizontally whatever the angle.
            g2.rotate(-_rotationRadians);
            // Shifts so that the centre of the string bounds, not the baseline origin, lands on
            // the placement point. getY is the offset of the box top from the baseline.
            g2.translate(-(textBounds.getX() + halfTextWidth), textBounds.getY() + halfTextHeight);
            // Flips y back to point down, so the glyphs are not drawn mirrored.
            g2.scale(1, -1);
            g2.drawString(_northString, 0, 0);
           }
         g2.setTransform(savedTransform);
        }
      g2.setRenderingHints(savedRenderingHints);
     } // paintComponent
   public Dimension getPreferredSize()
       {
         final Graphics graphics = getGraphics();
         final Rectangle2D textBounds = graphics.getFontMetrics().getStringBounds(_northString, graphics);
         final double textWidth = textBounds.getWidth();
         final double textHeight = textBounds.getHeight();
         final double textDiameter = Math.hypot(textWidth, textHeight);
           {final Dimension preferredSize = new Dimension((int)Math.ceil(PS_DIAMETER + textDiameter + textWidth), (int)Math.ceil(PS_DIAMETER + textDiameter + textHeight));
            final Insets insets = getInsets();
            if (insets != null)
              {preferredSize.width += (insets.left + insets.right);
               preferredSize.height += (insets.top + insets.bottom);
              }
            return preferredSize;
           }
       } // getPreferredSize
  } // NorthArrow
