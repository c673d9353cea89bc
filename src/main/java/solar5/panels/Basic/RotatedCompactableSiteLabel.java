/*
 * A compactable site label that, when compact, paints its content turned by a number of quarter
 * turns about its centre. For odd counts the compact size has width and height swapped. While the
 * rotated painting runs, the size getters also report swapped values, so the inherited painting
 * lays out in the unrotated frame. The transform is cached and marked stale on resize by a
 * listener added in addNotify, then rebuilt on the next paint.
 */
package solar5.panels.Basic;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.AffineTransform;

class RotatedCompactableSiteLabel extends CompactableSiteLabel
  {private static final boolean ALWAYS_ROTATE = false;
   private final int _quadrantCount;
   private final boolean _widthHeightSwappable;
   private final AffineTransform _xform;
   private boolean _xformValid;
   private boolean _paintingRotated;
   private boolean _resizeListening;
   private static boolean widthHeightSwappable(int quadrantCount)
     {// Odd counts swap. & 1 also gives 1 for negative odd counts, for example -1.
      return (quadrantCount & 1) != 0;
     } // widthHeightSwappable
   /**
    * When swapping, the transform maps the centre of the swapped frame onto the component centre.
    * For example, a 100 by 20 component with count 1 has halves (50, 10). The painted 20 by 100
    * frame's centre (10, 50) moves to (0, 0), rotates, then lands at (50, 10). Otherwise it is a
    * plain rotation about the centre.
    */
   private static void setupXform(AffineTransform xform, int quadrantCount, double halfWidth, double halfHeight, boolean swapWidthHeight)
     {if (swapWidthHeight)
        {xform.setToIdentity();
         xform.translate(halfWidth, halfHeight);
         xform.quadrantRotate(quadrantCount);
         xform.translate(-halfHeight, - halfWidth);
        }
      else
        xform.setToQuadrantRotation(quadrantCount, halfWidth, halfHeight);
     } // setupXform
   protected final String paramString()
     {return super.paramString() + ",quadrantCount=" + _quadrantCount + ",widthHeightSwappable=" + _widthHeightSwappable;}
   RotatedCompactableSiteLabel(String text, int horizontalAlignment, Font font, int quadrantCount)
     {super(text, horizontalAlignment, font);
      _quadrantCount = quadrantCount;
      _widthHeightSwappable = widthHeightSwappable(quadrantCount);
      _xform = new AffineTransform();
     } // RotatedCompactableSiteLabel
   RotatedCompactableSiteLabel(String text, Font font, int quadrantCount)
     {super(text, font);
      _quadrantCount = quadrantCount;
      _widthHeightSwappable = widthHeightSwappable(quadrantCount);
      _xform = new AffineTransform();
     } // RotatedCompactableSiteLabel
   /**
    * Swapped only while rotated painting is in progress; at all other times the real width is
    * reported.
    */
   public final int getWidth()
     {int result;
      if (_widthHeightSwappable && _paintingRotated)
        result = super.getHeight();
      else
        result = super.getWidth();
      return result;
     } // getWidth
   public final int getHeight()
     {int result;
      if (_widthHeightSwappable && _paintingRotated)
        result = super.getWidth();
      else
        result = super.getHeight();
      return result;
     } // getHeight
   /**
    * Built from the overridden size getters, so bounds stay consistent with the swapped width and
    * height while painting rotated.
    */
   public final Rectangle getBounds(Rectangle rectangle)
     {final Rectangle result;
      if (rectangle != null)
        result = rectangle;
      else
        result = new Rectangle();
      result.setLocation(getLocation());
      result.setSize(getSize());
      return result;
     } // getBounds
   public final Rectangle getBounds()
     {return getBounds(null);}
   public final Dimension getSize(Dimension dimension)
     {final Dimension result;
      if (dimension != null)
        result = dimension;
      else
        result = new Dimension();
      result.width = getWidth();
      result.height = getHeight();
      return result;
     } // getSize
   public final Dimension getSize()
     {return getSize(null);}
   public final void addNotify()
     {super.addNotify();
      // Registered on the first addNotify only, so a label added again keeps one listener.
      if (_resizeListening)
        return;
      _resizeListening = true;
      addComponentListener(new ComponentAdapter()
        {public final void componentResized(ComponentEvent e)
          {_xformValid = false;
           repaint();
          } // componentResized
        } // ComponentAdapter
      );
     } // addNotify
   public final void paint(Graphics g)
     {final Graphics2D g2 = (Graphics2D)g;
      // ALWAYS_ROTATE is false, so rotation happens only when the label is compact.
      final boolean rotate = ALWAYS_ROTATE || isCompact();
      final AffineTransform savedXform;
      final boolean wasPaintingRotated;
      if (rotate)
        {savedXform = g2.getTransform();
         if (!_xformValid)
           {setupXform(_xform, _quadrantCount, getWidth() * 0.5D, getHeight() * 0.5D, _widthHeightSwappable);
            _xformValid = true;
           }
         g2.transform(_xform);
         // The earlier flag is saved and restored, so the swapped sizes hold only for the duration
         // of super.paint.
         wasPaintingRotated = _paintingRotated;
         _paintingRotated = true;
        }
      else
        {savedXform = null;
         wasPaintingRotated = false;
        }
      super.paint(g2);
      if (rotate)
        {_paintingRotated = wasPaintingRotated;
         g2.setTransform(savedXform);
        }
     } // paint
   /**
    * Odd counts swap the sides, so 80 by 15 becomes 15 by 80; even counts return an unchanged copy
    * of the given size.
    */
   Dimension compactSize(Dimension size)
     {final Dimension result;
      if (_widthHeightSwappable)
        result = new Dimension(size.height, size.width);
      else
        result = new Dimension(size);
      return result;
     } // compactSize
  } // RotatedCompactableSiteLabel
