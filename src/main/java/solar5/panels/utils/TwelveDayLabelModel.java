package solar5.panels.utils;

import java.text.MessageFormat;

import solar5.Properties;
import solar5.server.SchemeDat;

/** Class <var>TwelveDayLabelModel</var> creates "month day" labels from a scheme's month and day settings.
 *
 */
final class TwelveDayLabelModel {

// ********************************************************************************
//   S t a t i c   m e m b e r s
// ********************************************************************************

    private static final int
        MONTH_DEC = 0,
        MONTH_MAR = 3,
        MONTH_JUN = 6,
        MONTH_SEP = 9,
        DAY_0 = 0,
        DAY_3 = 3,
        DAY_6 = 6,
        DAY_9 = 9;

    /**
     * Month name, then the day as a plain integer without grouping or decimals; for example day 21
     * gives the name followed by " 21".
     */
    private static final String
        MONTH_DAY_FORMAT = "{0} {1,number,#0}";
    /**
     * Loaded once when the class initializes and indexed from 0, so month numbers 1 to 12 map to
     * entries 0 to 11.
     */
    private static final String[]
        MONTH_NAMES_FOR_DAY_LABELS = Properties.getScreenChoices("S3DCompare", "Months");

// ********************************************************************************
// No constructors...
// ********************************************************************************

// ********************************************************************************
//  s t a t i c   m e t h o d s
// ********************************************************************************

    // Every entry gets its label, the last (December) included.
    private static String[] createLabels(int[] tMons, int[] tDays) {
        final int labelCount = tMons.length;
        final String[] labels = new String[labelCount];
        // With the four entries built below, March, June, September and December each get a label.
        for (int i = 0; i < labelCount; i++) {
            // Months are 1-based; a month of 0 gives index -1 and throws.
            int monthIndex = tMons[i] - 1;
            labels[i] = MessageFormat.format(MONTH_DAY_FORMAT, MONTH_NAMES_FOR_DAY_LABELS[monthIndex], tDays[i]);
        }
        return labels;
    }

    /** Create and return an array of Strings labelling the March, June, September and December days of a scheme.
     *
     * @param sdi The {@link Solar5DataIntegrity} containing all the Property, scheme and coble data.
     * @param schemeID The scheme whose days are labelled.
     * @return The array of Strings.
     */
    static final String[] createLabels(Solar5DataIntegrity sdi, int schemeID) {
        // Months and days pair by position: March with day index 3, June with 6, September with 9,
        // and December with 0. tDays must be at least as long as tMons.
        final int[] tMons = { sdi.getTmon(schemeID, MONTH_MAR), sdi.getTmon(schemeID, MONTH_JUN), sdi.getTmon(schemeID, MONTH_SEP), sdi.getTmon(schemeID, MONTH_DEC) };
        final int[] tDays = { sdi.getTday(schemeID, DAY_3), sdi.getTday(schemeID, DAY_6), sdi.getTday(schemeID, DAY_9), sdi.getTday(schemeID, DAY_0) };
        return createLabels(tMons, tDays);
    }

    /**
     * Same order as the overload above, so both produce the same layout of labels.
     */
    static final String[] createLabels(SchemeDat schemeDat) {
        final int[] tMons = { schemeDat.getTmon(MONTH_MAR), schemeDat.getTmon(MONTH_JUN), schemeDat.getTmon(MONTH_SEP), schemeDat.getTmon(MONTH_DEC) };
        final int[] tDays = { schemeDat.getTday(DAY_3), schemeDat.getTday(DAY_6), schemeDat.getTday(DAY_9), schemeDat.getTday(DAY_0) };
        return createLabels(tMons, tDays);
    }
}
