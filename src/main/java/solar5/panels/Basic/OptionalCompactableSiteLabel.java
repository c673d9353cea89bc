/*
 * A site label that reports a 0 by 0 compact size whatever its full size is. Its constructors only
 * pass their arguments up to CompactableSiteLabel.
 */
package solar5.panels.Basic;

import java.awt.Dimension;
import java.awt.Font;

class OptionalCompactableSiteLabel extends CompactableSiteLabel
  {OptionalCompactableSiteLabel(String text, int horizontalAlignment, Font font)
     {super(text, horizontalAlignment, font);
     } // OptionalCompactableSiteLabel
   OptionalCompactableSiteLabel(String text, Font font)
     {super(text, font);
     } // OptionalCompactableSiteLabel
   /**
    * Ignores the given size and returns a new zero Dimension.
    */
   protected Dimension compactSize(Dimension size)
     {return new Dimension();
     } // compactSize
  } // OptionalCompactableSiteLabel
