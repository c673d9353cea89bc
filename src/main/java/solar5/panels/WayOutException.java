package solar5.panels;

/**
 * A non-local exit out of the {@link WaitPanelToolkit} state machine, carrying the menu id to go to.
 */
class WayOutException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int wayOut;

    WayOutException(int wayOut) {
        super("way out: " + wayOut);
        this.wayOut = wayOut;
    }

    int getWayOut() {
        return wayOut;
    }
}
