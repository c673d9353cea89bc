package solar5;

/**
 * One of the chain of modal dialogs the program shows; the newest is on top.
 */
abstract class AppDialogAdapter {

    private final AppDialogAdapter previousTop;

    AppDialogAdapter(AppDialogAdapter previousTop) {
        this.previousTop = previousTop;
    }

    AppDialogAdapter getPreviousTop() {
        return previousTop;
    }

    /**
     * True when the dialog was closed by its timeout rather than by the user.
     */
    abstract boolean isTimerFired();
}
