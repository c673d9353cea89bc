package solar5.io;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

import solar5.utils.S5ComparableUtils;

/**
 * A versioned block of data that is read from and written to the project's Fortran data files.
 * It knows the stream versions it supports and whether it has changed since it was last read or
 * written (see {@link #unsync()}).
 */
public abstract class FileBasedObject {

    /** The stream versions this block supports, in ascending order. */
    private final int[] versions;

    /** False once a value has changed since the last read or write. */
    private boolean synced = true;

    protected FileBasedObject(int[] versions) {
        this.versions = Arrays.copyOf(versions, versions.length);
    }

    /** @return the newest stream version this block supports. */
    public int getLatestVersion() {
        return versions[versions.length - 1];
    }

    /** Marks this block changed since it was last read or written. */
    protected void unsync() {
        synced = false;
    }

    /** @return true while no value has changed since the last read or write. */
    public boolean isSynced() {
        return synced;
    }

    /** Reads this block from the stream, after which it counts as unchanged. */
    public final void readFrom(FortranDataInput in) throws IOException {
        read(in);
        synced = true;
    }

    /** Writes this block to the stream, after which it counts as unchanged. */
    public final void writeTo(FortranDataOutput out) throws IOException {
        write(out);
        synced = true;
    }

    public abstract void read(FortranDataInput in) throws IOException;

    public abstract void write(FortranDataOutput out) throws IOException;

    /**
     * Writes the fields the given class declares. Subclasses override this, call it for their
     * superclass first and then write their own fields.
     */
    protected void reflectOnDeclaredFields(Class clazz, PrintWriter log) {
        for (Field field : clazz.getDeclaredFields()) {
            try {
                field.trySetAccessible();
                S5ComparableUtils.reflectOnField(field, field.get(this), log);
            } catch (IllegalAccessException e) {
                log.println(field.getName() + ": " + e);
            }
        }
    }
}
