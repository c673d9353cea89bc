package heed.jogl;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;

/**
 * What the OpenGL test found, read from the test drawable while it exists.
 */
public class OpenGLInfo {

    private final OpenGLVersionInfo versionInfo;

    OpenGLInfo(GLAutoDrawable drawable) {
        final GL gl = drawable.getGL();
        versionInfo = new OpenGLVersionInfo(gl.glGetString(GL.GL_VERSION), gl.glGetString(GL.GL_VENDOR), gl.glGetString(GL.GL_RENDERER));
    }

    public OpenGLVersionInfo getVersionInfo() {
        return versionInfo;
    }

    @Override
    public String toString() {
        return versionInfo.toString();
    }
}
