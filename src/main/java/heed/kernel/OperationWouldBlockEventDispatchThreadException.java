package heed.kernel;

/**
 * Thrown when an operation that blocks until the kernel has finished is called on the Event
 * Dispatch Thread, which the kernel run itself needs.
 */
public class OperationWouldBlockEventDispatchThreadException extends Exception {

    private static final long serialVersionUID = 1L;

    public OperationWouldBlockEventDispatchThreadException() {
        super("The operation would block the Event Dispatch Thread.");
    }
}
