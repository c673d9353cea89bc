package heed.kernel;

/**
 * Thrown when a kernel run is asked for while another one is still in progress.
 */
public class KernelInProgressException extends Exception {

    private static final long serialVersionUID = 1L;

    public KernelInProgressException() {
        super("The kernel is already running.");
    }
}
