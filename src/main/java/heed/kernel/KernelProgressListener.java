package heed.kernel;

import java.util.EventListener;

/**
 * Receives the progress states the kernel reports while it runs.
 *
 * @see HEEDKernel#addKernelProgressListener(KernelProgressListener)
 */
public interface KernelProgressListener extends EventListener {

    /**
     * Receives notification of one progress state reported by the kernel.
     *
     * @param source The source.
     * @param state  The progress state: 0 will start, -1 did finish, otherwise one progress-state bit.
     * @param scheme The current scheme.
     * @param month  The current month or 0.
     * @param day    The current day or 0.
     * @param hour   The current hour or 0.
     */
    void kernelProgress(Object source, int state, int scheme, int month, int day, int hour);
}
