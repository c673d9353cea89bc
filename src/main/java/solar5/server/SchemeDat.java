package solar5.server;

import java.util.Arrays;

/**
 * A scheme's record of its design days: the twelve days a 12-day calculation simulates, by index
 * 0..11 (index 0 is December, then January to November), each a month 1..12 and a day of it.
 */
public class SchemeDat {

    public static final int DESIGN_DAY_COUNT = 12;

    /** The day of each month a new scheme simulates. */
    public static final int DEFAULT_DAY = 21;

    private final int[] tmon;
    private final int[] tday;

    /** The default design days: the 21st of each month. */
    public SchemeDat() {
        tmon = new int[DESIGN_DAY_COUNT];
        tday = new int[DESIGN_DAY_COUNT];
        for (int i = 0; i < DESIGN_DAY_COUNT; i++) {
            tmon[i] = (i == 0) ? 12 : i;
            tday[i] = DEFAULT_DAY;
        }
    }

    /**
     * The design days of a scheme's stored months and days; an entry that is not a month (or a day)
     * keeps the default.
     */
    public SchemeDat(float[] months, float[] days) {
        this();
        for (int i = 0; i < DESIGN_DAY_COUNT; i++) {
            if (months != null && i < months.length && months[i] >= 1 && months[i] <= 12) {
                tmon[i] = (int) months[i];
            }
            if (days != null && i < days.length && days[i] >= 1 && days[i] <= 31) {
                tday[i] = (int) days[i];
            }
        }
    }

    /** @return the month (1..12) of design day <code>index</code>. */
    public int getTmon(int index) {
        return tmon[index];
    }

    /** @return the day of the month of design day <code>index</code>. */
    public int getTday(int index) {
        return tday[index];
    }

    @Override
    public String toString() {
        return super.toString() + "[tmon=" + Arrays.toString(tmon) + ",tday=" + Arrays.toString(tday) + "]";
    }
}
