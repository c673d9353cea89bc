package solar5.panels.utils;

/**
 * Font size steps relative to a base font, as a factor of its size.
 */
public enum RelativeSize {
    SMALL(0.85f), NORMAL(1.0f), LARGE(1.2f), HUGE(1.5f);

    private final float _factor;

    RelativeSize(final float factor) {
        _factor = factor;
    }

    public float factor() {
        return _factor;
    }
}
