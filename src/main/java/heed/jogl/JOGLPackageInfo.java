package heed.jogl;

import com.jogamp.opengl.GLProfile;

/**
 * The specification title and version of the JOGL package in use, from its jar's manifest.
 */
public class JOGLPackageInfo {

    private final Package joglPackage = GLProfile.class.getPackage();

    public String getSpecificationTitle() {
        return (joglPackage == null) ? null : joglPackage.getSpecificationTitle();
    }

    public String getSpecificationVersion() {
        return (joglPackage == null) ? null : joglPackage.getSpecificationVersion();
    }
}
