package solar5.panels.utils;

/**
 * Font size steps, relative to a base font, for {@link Solar5Fonts#createBoldFontVariant}.
 */
public enum RelativeSize {
    NORMAL(1.0f),
    LARGE(1.2f),
    HUGE(1.5f);

    private final float scale;

    private RelativeSize(final float scale) {
        this.scale = scale;
    }

    /** The factor applied to the base font's point size. */
    public float getScale() {
        return scale;
    }
}
