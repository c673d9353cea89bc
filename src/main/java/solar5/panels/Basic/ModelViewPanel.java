/*
 * Wraps a scalable OpenGL viewport in a JOGLPanel with an etched border, keeping the inherited
 * preferred width but fixing the preferred height at 150 pixels.
 */
package solar5.panels.Basic;

import java.awt.Dimension;

import javax.swing.BorderFactory;

import solar5.Solar5App;
import solar5.panels.utils.jogl.JOGLPanel;
import solar5.panels.utils.jogl.ScalableGLJPanel;

class
ModelViewPanel extends
          JOGLPanel {

    ModelViewPanel(Solar5App solar5App, ScalableGLJPanel viewport) {

        super(viewport);

        this.setBorder(

            BorderFactory.createEtchedBorder());

        Dimension preferredSize = this.getPreferredSize();

        preferredSize.height = 150;

        this.setPreferredSize(preferredSize);
    }
}
