/*
 * Holds three public float coordinates that any code may write; the no-argument constructor leaves
 * all three at zero.
 */
package solar5.utils;

/**
 * Mutable 3-D point, in feet of the building model.
 */
public final class S5Point3D {
    public float x;
    public float y;
    public float z;

    public S5Point3D() {
    }

    public S5Point3D(final float x, final float y, final float z) {
        set(x, y, z);
    }

    /**
     * Each call overwrites all three coordinates together.
     */
    public void set(final float x, final float y, final float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
