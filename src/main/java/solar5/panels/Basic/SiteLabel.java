/*
 * A JLabel built with a given font and horizontal alignment; the two-argument form centres the
 * text.
 */
package solar5.panels.Basic;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

class SiteLabel extends JLabel
  {SiteLabel(String text, int horizontalAlignment, Font font)
     {super(text, horizontalAlignment);
      setFont(font);
     } // SiteLabel
   SiteLabel(String text, Font font)
     {this(text, SwingConstants.CENTER, font);}
  } // SiteLabel
