/*
 * Builds the About screen by filling a localized text template with release, operating system,
 * Java and OpenGL/JOGL details and showing it in a fixed-width text area. When the text would be
 * taller than MAX_HEIGHT, it goes inside a transparent scroll pane capped at that height. Next and
 * back both leave through doBackNoPop, and the panel never blocks closing.
 */
package solar5.panels;

import heed.jogl.JOGLPackageInfo;
import heed.jogl.OpenGLVersionInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

import solar5.Properties;
import solar5.Solar5App;
import solar5.panels.utils.Solar5DataIntegrity;
import solar5.panels.utils.Solar5ProtoPanel;
import solar5.utils.S5LAFUtils;

public class AboutPanel extends Solar5ProtoPanel {

  /**
   * Width passed to the text area for wrapping, and also the width of the scroll pane when one is
   * used.
   */
  private static final int PREFERRED_WIDTH = 640;
  /**
   * Height limit in pixels: a taller text area is put in a scroll pane of exactly this height.
   */
  private static final int MAX_HEIGHT = 480;

  private static final int TOP_BORDER = 30;
  private static final int LEFT_BORDER = 30;
  private static final int BOTTOM_BORDER = 0;
  private static final int RIGHT_BORDER = 30;

  //----------------------------------------------------------------------------------------------
  public AboutPanel(Solar5App solar5App, Solar5DataIntegrity sdi) {

    // "About" is also the key under which getScreenString looks up "bodytext" below.
    super(new BorderLayout(), "About", solar5App, sdi);

    solar5App.setCurrentScreenId(206);

    final String bodyTextTemplate = getScreenString("bodytext");

    final OpenGLVersionInfo gLVersionInfo = Solar5App.getOpenGLVersionInfo();
    final JOGLPackageInfo jOGLPackageInfo = Solar5App.getJOGLPackageInfo();

    // Placeholders {0} to {8} receive, in order: version, build, date, OS name, OS version, Java
    // version, GL version, JOGL specification title and specification version. MessageFormat
    // ignores extra arguments, so a template may leave any of them out.
    final String bodyText = MessageFormat.format(bodyTextTemplate,
        Properties.getReleaseString("version"),
        Properties.getReleaseString("build"),
        Properties.getReleaseString("date"),
        Solar5App.getOperatingSystemName(),
        S5LAFUtils.getOSVersion(),
        Solar5App.getJavaVersion(),
        gLVersionInfo.getGLVersion(),
        jOGLPackageInfo.getSpecificationTitle(),
        jOGLPackageInfo.getSpecificationVersion()
        );

    // The preferred size is read right after construction, so the height test below depends on the
    // wrapping that PREFERRED_WIDTH gives.
    final AboutTextArea textArea = new AboutTextArea(bodyText, PREFERRED_WIDTH);

    // if the text is bigger than 480 add a scrollPane
    if (textArea.getPreferredSize().height > MAX_HEIGHT) {
      final JScrollPane jsp = new JScrollPane(textArea);
      // Viewport and scroll pane are both made non-opaque so the panel background shows behind the
      // text.
      jsp.getViewport().setOpaque(false);
      jsp.setOpaque(false);
      jsp.setPreferredSize(new Dimension(PREFERRED_WIDTH, MAX_HEIGHT));
      add(jsp);
    }
    else {
      add(textArea);
    }

    // The bottom inset is zero while the other three sides get 30 pixels.
    setBorder(BorderFactory.createEmptyBorder(TOP_BORDER,
        LEFT_BORDER, BOTTOM_BORDER, RIGHT_BORDER));

  }

  //----------------------------------------------------------------------------------------------
  @Override
  public boolean canClose() {
    return true;
  }

  //----------------------------------------------------------------------------------------------
  @Override
  public boolean next() {
    // Next and back do the same thing and both report success.
    doBackNoPop();
    return true;
  }

  //----------------------------------------------------------------------------------------------
  @Override
  public boolean back() {
    doBackNoPop();
    return true;
  }

}
