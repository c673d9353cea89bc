package solar5;

/**
 * The program's logging facade under its <code>solar5</code> name: the same static calls as
 * {@link heed.logging.Logger}, which implements them.
 */
public class Log extends heed.logging.Logger {

    protected Log() {}

    /**
     * Logs the current stack, for tracing who made a call.
     */
    public void printStackTrace() {
        printStackTrace("Stack trace");
    }
}
