package solar5.server;

import java.awt.EventQueue;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Arrays;

import solar5.Logger;
import solar5.io.FileBasedObject;
import solar5.io.FortranDataInput;
import solar5.io.FortranDataOutput;
import solar5.utils.S5ComparableUtils;

/**
 * Holds a fixed block of 20 building types x 16 descriptions x 27 items = 8640 ints. Within each
 * 27-item description, index 0 is the ID, 1 the units, 2..25 the 24 values (2 + 24 = 26) and 26
 * the revised item. Indexes are never range-checked here, so out-of-range values throw
 * ArrayIndexOutOfBoundsException.
 */
public class Schedule
        extends FileBasedObject {

    /**
     * Number of default schedule types: 20 default schedule types.
     */
    public static final int BUILDING_NTYPE_COUNT = 20;

    /**
     * Number of {@code description field settings} for each {@code building schedule type}: 16 {@code description field setting}s.
     */
    public static final int DESCRIPTION_COUNT = 16;

    /**
     * Number of items for each {@code description field setting}: 27 unique items.
     */
    public static final int DESCRIPTION_ITEM_COUNT = 27;

    /**
     * Index of the {@code description field ID}.
     */
    public static final int DESCRIPTION_ID = 0;

    /**
     * Index of the {@code description schedule units}.
     */
    public static final int DESCRIPTION_UNITS = 1;

    /**
     * Index of the first {@code description value}.
     */
    public static final int DESCRIPTION_FIRST_VALUE = 2;

    /**
     * Number of {@code description value}s: 24 {@code description value}s.
     */
    public static final int DESCRIPTION_VALUE_COUNT = 24;

    /**
     * Index of the {@code description revised} item.
     */
    public static final int DESCRIPTION_REVISED = 26;

    /**
     * read compares with <=. A stream at or below this version supplies the whole block, and any
     * higher version yields all zeros.
     */
    static final int version5060 = 0x00060005;

    static final int[] versions = {
            version5060
    };


    /**
     * Reflect on this class and its superclass.
     */
    @Override
    protected void reflectOnDeclaredFields(Class clazz, PrintWriter log) {

        // Reflect on the superclass's declared fields
        super.reflectOnDeclaredFields(clazz.getSuperclass(), log);

        // Reflect on this class's declared fields
        Field[] fields = clazz.getDeclaredFields();
        // Superclass fields come first, then this class's own, static constants included. A field
        // that cannot be read is reported on System.err and the loop moves on, so one failure does
        // not hide the rest.
        for (int idx = 0; idx < fields.length; idx++) {
            try {
                S5ComparableUtils.reflectOnField(fields[idx], fields[idx].get(this), log);
            } catch (IllegalAccessException e) {
                System.err.println(new StringBuilder("fields[").append(idx).append("]: IllegalAccessException: ").append(e).toString());
            } catch (IllegalArgumentException e) {
                System.err.println(new StringBuilder("fields[").append(idx).append("]: IllegalArgumentException: ").append(e).toString());
            }
        }
    }

    // The data block
    private final int[][][] m_schedules;
    private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

    /**
     * Default constructor
     */
    public Schedule() {

        super(versions);

        // Allocate a multidimensional array of ints, all zeros
        m_schedules = new int[BUILDING_NTYPE_COUNT][][];
        // Every row is its own array, so the copies made by getSchedules and getSchedule never
        // share storage with this block.
        for (int ntype = 0; ntype < BUILDING_NTYPE_COUNT; ntype++) {
            m_schedules[ntype] = new int[DESCRIPTION_COUNT][];
            for (int description = 0; description < DESCRIPTION_COUNT; description++) {
                m_schedules[ntype][description] = new int[DESCRIPTION_ITEM_COUNT];
                for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                    m_schedules[ntype][description][descriptionitem] = 0;
                }
            }
        }
    }

    /**
     * Notify listeners of an indexed {@code property change}.
     * <p>
     * Listeners are notified on the event dispatch thread.
     * <p>
     *
     * @param property the name of the changed {@code Property}.
     * @param idx      the index of the changed element.
     * @param oldValue the old value of the {@code Property}.
     * @param newValue the new value of the {@code Property}.
     */
    protected void fireIndexedPropertyChange(final String property,
                                             final int idx,
                                             final int oldValue,
                                             final int newValue) {

        // On the event dispatch thread, listeners run before this returns. From any other thread
        // the event is queued and arrives later, possibly after further changes. Either way,
        // listeners only ever run on that thread.
        if (EventQueue.isDispatchThread()) {

            // PropertyChangeSupport sends nothing when oldValue equals newValue.
            propertyChangeSupport.fireIndexedPropertyChange(property,
                                                            idx, // index
                                                            oldValue,
                                                            newValue);
        } else {

            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {

                    propertyChangeSupport.fireIndexedPropertyChange(property,
                                                                    idx,
                                                                    oldValue,
                                                                    newValue);
                }
            });
        }
    }

    /**
     * Add the specified {@code PropertyChangeListener} to this {@code Schedule}.
     * <p>
     * The {@code PropertyChangeListener} is added to a list of {@code PropertyChangeListener}s.
     * <p>
     * The order in which the {@code PropertyChangeListener}s receive event notifications is the order in which they were added.
     * <p>
     *
     * @param l the {@code PropertyChangeListener} to be added.
     */
    public void addPropertyChangeListener(final PropertyChangeListener l) {

        propertyChangeSupport.addPropertyChangeListener(l);
    }

    /**
     * Remove the specified {@code PropertyChangeListener} from this {@code Schedule}.
     * <p>
     * The {@code PropertyChangeListener} is removed from the list of {@code PropertyChangeListener}s.
     * <p>
     *
     * @param l the {@code PropertyChangeListener} to be eliminated.
     */
    public void removePropertyChangeListener(final PropertyChangeListener l) {

        propertyChangeSupport.removePropertyChangeListener(l);
    }

    /**
     * Add the specified {@code PropertyChangeListener} for the property represented by {@code propertyName} to this {@code Schedule}.
     * <p>
     * The {@code PropertyChangeListener} is added to a list of {@code PropertyChangeListener}s.
     * <p>
     * The order in which the {@code PropertyChangeListener}s receive event notifications is the order in which they were added.
     * <p>
     *
     * @param propertyName the name of the {@code Property} to listen for.
     * @param l            the {@code PropertyChangeListener} to be added.
     */
    public void addPropertyChangeListener(final String propertyName,
                                          final PropertyChangeListener l) {

        propertyChangeSupport.addPropertyChangeListener(propertyName, l);
    }

    /**
     * Remove the specified {@code PropertyChangeListener} for the property represented by {@code propertyName} from this {@code Schedule}.
     * <p>
     * The {@code PropertyChangeListener} is removed from the list of {@code PropertyChangeListener}s.
     * <p>
     *
     * @param propertyName the name of the {@code Property} whose listener is to be eliminated.
     * @param l            the {@code PropertyChangeListener} to be eliminated.
     */
    public void removePropertyChangeListener(final String propertyName,
                                             final PropertyChangeListener l) {

        propertyChangeSupport.removePropertyChangeListener(propertyName, l);
    }

    @Override
    public final synchronized void read(final FortranDataInput in)
            throws IOException {

        try {

            // The read order is type, then description, then item, which matches write. Changing
            // the order of either loop breaks existing files.
            if (in.getVersion() <= version5060) {

                for (int ntype = 0; ntype < BUILDING_NTYPE_COUNT; ntype++) {
                    for (int description = 0; description < DESCRIPTION_COUNT; description++) {
                        for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                            m_schedules[ntype][description][descriptionitem] = in.readInt();
                        }
                    }
                }
            } else {
                // Higher versions read nothing from the stream here and reset the whole block to
                // zeros.
                for (int ntype = 0; ntype < BUILDING_NTYPE_COUNT; ntype++) {
                    for (int description = 0; description < DESCRIPTION_COUNT; description++) {
                        for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                            m_schedules[ntype][description][descriptionitem] = 0;
                        }
                    }
                }
            }

        } catch (final IOException ioe) {

            // The IOException is logged and rethrown: if the stream ends partway, earlier cells hold
            // new values and the rest keep their previous ones, so the caller must not use the block.
            Logger.err.println(new StringBuilder("ScheduleIO read error: ").append(ioe.getMessage()).toString());
            ioe.printStackTrace();
            throw ioe;
        } catch (final Exception e) {

            Logger.err.println(new StringBuilder("ScheduleIO error: ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
    }

    @Override
    public final synchronized void write(final FortranDataOutput out)
            throws IOException {

        try {
            // Writes all 8640 ints in the order read expects, whatever version the stream carries.
            // A failed write is logged and rethrown, as it can leave a partial block in the output.
            for (int ntype = 0; ntype < BUILDING_NTYPE_COUNT; ntype++) {
                for (int description = 0; description < DESCRIPTION_COUNT; description++) {
                    for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                        out.writeInt(m_schedules[ntype][description][descriptionitem]);
                    }
                }
            }
        } catch (final IOException ioe) {

            Logger.err.println(new StringBuilder("ScheduleIO write error: ").append(ioe.getMessage()).toString());
            ioe.printStackTrace();
            throw ioe;
        }
    }

    /**
     * Copy the input Schedule.
     * <p>
     *
     * @param schedule the input Schedule.
     */
    public void copySchedule(final Schedule schedule) {

        // Copies all 27 items, the revised item included. A null schedule throws
        // NullPointerException before anything changes. unsync runs once at the end even if no
        // value differed.
        for (int ntype = 0; ntype < BUILDING_NTYPE_COUNT; ntype++) {
            for (int description = 0; description < DESCRIPTION_COUNT; description++) {
                for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                    m_schedules[ntype][description][descriptionitem] = schedule.getScheduleField(ntype, description, descriptionitem);
                }
            }
        }
        unsync();
    }

    /**
     * Returns a copy of all description fields of the given building type.
     * <p>
     *
     * @param ntype the specified Ntype.
     *
     * @return a copy of the schedules 2D array of the building type.
     */
    public int[][] getSchedules(final int ntype) {

        // This is a deep copy, so changing the returned array leaves this Schedule untouched.
        final int[][] result = new int[DESCRIPTION_COUNT][];
        for (int description = 0; description < DESCRIPTION_COUNT; description++) {
            result[description] = new int[DESCRIPTION_ITEM_COUNT];
            for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                result[description][descriptionitem] = m_schedules[ntype][description][descriptionitem];
            }
        }
        return result;
    }

    /**
     * Create a schedules 2D array with default values: all zeros.
     * <p>
     *
     * @return a schedules 2D array with default values: all zeros.
     */
    public int[][] getEmptySchedules() {

        final int[][] result = new int[DESCRIPTION_COUNT][];

        for (int description = 0; description < DESCRIPTION_COUNT; description++) {
            result[description] = new int[DESCRIPTION_ITEM_COUNT];
            for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT; descriptionitem++) {
                result[description][descriptionitem] = 0;
            }

        }

        return result;
    }

    /**
     * Sets the description fields of the given building type, except the last item of each description.
     * <p>
     *
     * @param ntype     the specified Ntype.
     * @param schedules the schedules 2D array to copy from.
     */
    public void setSchedules(final int ntype,
                             final int[][] schedules) {

        for (int description = 0; description < DESCRIPTION_COUNT; description++) {

            // The loop stops at 26, so the revised item (index 26) is never set here. The input
            // needs at least 16 rows of at least 26 items. Changes go through setScheduleField, so
            // unsync runs only for values that actually differ.
            for (int descriptionitem = 0; descriptionitem < DESCRIPTION_ITEM_COUNT - 1; descriptionitem++) {

                setScheduleField(ntype, description, descriptionitem, schedules[description][descriptionitem]);
            }
        }
    }

    /**
     * Returns a copy of one description field of the given building type.
     * <p>
     *
     * @param ntype       the specified Ntype.
     * @param description the specified description.
     *
     * @return a copy of the description items.
     */
    public final int[] getSchedule(final int ntype,
                                   final int description) {

        // Returns a 27-item copy, so the caller cannot alter the block through it.
        return Arrays.copyOf(m_schedules[ntype][description], m_schedules[ntype][description].length);
    }

    /**
     * Sets all items of one description field of the given building type.
     * <p>
     *
     * @param ntype       the specified Ntype.
     * @param description the specified description.
     * @param val         the new description items.
     */
    public final void setSchedule(final int ntype,
                                  final int description,
                                  final int[] val) {

        // val needs at least 27 items. Unlike setSchedules, this also overwrites the revised item.
        // The final unsync runs even when no item changed.
        for (int i = 0; i < DESCRIPTION_ITEM_COUNT; i++) {

            if (m_schedules[ntype][description][i] != val[i]) {

                m_schedules[ntype][description][i] = val[i];
                unsync();
            }
        }
        unsync();
    }

    /**
     * Gets the model field value indexed by ntype, description and {@code description_item} from this model.
     * <p>
     *
     * @param ntype            the specified Ntype.
     * @param description      the specified description.
     * @param description_item the specified description item.
     *
     * @return the field value indexed by ntype, description and description item.
     */
    public final int getScheduleField(final int ntype,
                                      final int description,
                                      final int description_item) {

        return m_schedules[ntype][description][description_item];
    }

    /**
     * Sets the model field value indexed by ntype, description and item to val for this model.
     * <p>
     *
     * @param ntype       the specified Ntype.
     * @param description the specified description.
     * @param item        the specified description item.
     * @param val         the new field value.
     */
    public void setScheduleField(final int ntype,
                                 final int description,
                                 final int item,
                                 final int val) {

        // Writing an equal value does nothing and leaves the sync state alone.
        if (m_schedules[ntype][description][item] != val) {

            m_schedules[ntype][description][item] = val;
            unsync();
        }
    }

}
