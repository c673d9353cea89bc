package solar5.utils;

/**
 * The program's lock: tells whether the kernel is running, so that work which must not overlap
 * with it can wait.
 */
public class CooperativeLock {

    private boolean inKernel;

    public synchronized void setInKernel(boolean inKernel) {
        this.inKernel = inKernel;
        notifyAll();
    }

    public synchronized boolean isInKernel() {
        return inKernel;
    }
}
