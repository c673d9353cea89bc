/*
 * STAND-IN: this class stands in for the JNI binding of the S5K simulation kernel (kernel mode 3),
 * a native program that cannot be had here. It runs the same stand-in calculation as
 * heed.kernel.HEEDKernel on the input files in the project folder; like the native binding, it
 * reports no progress of its own (the caller brackets it with willRunKernel / didRunKernel).
 */
package solar5.server;

import heed.kernel.HEEDKernel;

import java.io.IOException;

public class S5KJNI {

    private final String projectDir;
    private final String utilDir;
    private final String tmyDir;
    private final boolean trace;

    public S5KJNI(String projectDir, String utilDir, String tmyDir, boolean trace) {
        this.projectDir = projectDir;
        this.utilDir = utilDir;
        this.tmyDir = tmyDir;
        this.trace = trace;
    }

    /** Calculates the scheme named in the project folder's control file. */
    public void s5Recalc() throws IOException {
        HEEDKernel.runKernel(projectDir, utilDir, tmyDir, trace, 0);
    }
}
