/*
 * STAND-IN: this class stands in for the binding of the simulation kernel, a native program that
 * cannot be had here. It keeps the binding's API (progress listeners, the will/did notifications
 * around a run, runKernel) and does a plain hourly heat balance in Java instead of the native
 * simulation: it reads the input files the server wrote into the project folder (the control file
 * calc.dat, the scheme's data file scheme<n>.dat, the schedule block schedule.dat; the names are
 * Solar5Server's), reports its progress through the states ProgressBarKernelProgressListener
 * expects, and writes results<n>.dat, whose numbers are computed from those inputs.
 */
package heed.kernel;

import heed.logging.Logger;
import heed.solarpositionview.model.SolarCalculator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import solar5.io.FortranDataInput;
import solar5.io.FortranDataOutput;
import solar5.server.Schedule;
import solar5.server.SchemeDat;
import solar5.server.Solar5Server;

public final class HEEDKernel {

    /** Progress states, one bit each, in the order a run reports them. */
    public static final int
        STATE_WILL_START = 0x1,
        STATE_WILL_TAKE_FILES = 0x2,
        STATE_DID_TAKE_FILES = 0x4,
        STATE_WILL_RUN = 0x8,
        STATE_MONTH_START = 0x10,
        STATE_DAY_START = 0x20,
        STATE_HOUR_START = 0x40,
        STATE_HOUR_END = 0x80,
        STATE_DAY_END = 0x100,
        STATE_MONTH_END = 0x200,
        STATE_DID_RUN = 0x400,
        STATE_WILL_RELEASE_FILES = 0x800,
        STATE_DID_RELEASE_FILES = 0x1000,
        STATE_DID_FINISH = 0x2000;

    /** The callback states (reported from inside the run), all of which this kernel reports. */
    private static final int REPORTING_CALLBACK_PROGRESS_STATES = 0x7F8;

    /** The trace file in the project folder. */
    private static final String TRACE_FILE = "s5k.trc";

    /** The version of the results file. */
    private static final int RESULTS_VERSION = 1;

    /** Calc mode of base case 2. */
    private static final int CALC_ENERGY_EFFICIENT = 246;

    /** Construction levels: the building code's (base case 1 and the user's schemes), better, worse. */
    private static final int CODE = 0, BETTER = 1, WORSE = 2;

    /** By construction level: wall R, roof R, window U, door U, air changes, window SHGC, cooling COP. */
    private static final float[][] CONSTRUCTION = {
        { 13, 30, 0.40f, 0.35f, 0.45f, 0.35f, 3.8f },
        { 21, 49, 0.30f, 0.20f, 0.25f, 0.25f, 4.4f },
        { 11, 19, 0.65f, 0.50f, 0.60f, 0.60f, 2.9f } };

    /** Milliseconds per simulated day, so that the progress can be seen. */
    private static final long DESIGN_DAY_PACE = 40, ANNUAL_DAY_PACE = 2;

    private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

    /** The face of each entry of the scheme's window table: RelativeOrientation index (4 = roof). */
    private static final int[] KIND_FACES = { 0, 1, 2, 3, 0, 2, 4 };
    private static final int DOOR_KINDS_FIRST = 4, DOOR_KINDS_LAST = 5;

    private static final List<KernelProgressListener> LISTENERS = new CopyOnWriteArrayList<KernelProgressListener>();

    /** The scheme of the run in progress, for the progress reports. */
    private static volatile int scheme;

    private HEEDKernel() {
    }

    public static void addKernelProgressListener(KernelProgressListener listener) {
        LISTENERS.add(listener);
    }

    public static void removeKernelProgressListener(KernelProgressListener listener) {
        LISTENERS.remove(listener);
    }

    public static int getReportingCallbackProgressStates() {
        return REPORTING_CALLBACK_PROGRESS_STATES;
    }

    /** The stand-in is always at hand, so the kernel runs in-process in every kernel mode. */
    public static boolean isLibraryLoaded() {
        return true;
    }

    private static void report(int state, int month, int day, int hour) {
        for (KernelProgressListener listener : LISTENERS) {
            listener.kernelProgress(HEEDKernel.class, state, scheme, month, day, hour);
        }
    }

    /** Reported as state 0. */
    public static void willStart() {
        report(0, 0, 0, 0);
    }

    public static void willTakeFiles() {
        report(STATE_WILL_TAKE_FILES, 0, 0, 0);
    }

    public static void didTakeFiles() {
        report(STATE_DID_TAKE_FILES, 0, 0, 0);
    }

    public static void willRunKernel() {
        report(STATE_WILL_RUN, 0, 0, 0);
    }

    public static void didRunKernel() {
        report(STATE_DID_RUN, 0, 0, 0);
    }

    public static void willReleaseFiles() {
        report(STATE_WILL_RELEASE_FILES, 0, 0, 0);
    }

    public static void didReleaseFiles() {
        report(STATE_DID_RELEASE_FILES, 0, 0, 0);
    }

    /** Reported as state -1. */
    public static void didFinish() {
        report(-1, 0, 0, 0);
    }

    /**
     * Calculates the scheme named in the project folder's control file and writes its results file
     * there.
     *
     * @param projectDir     the project folder.
     * @param utilDir        the utility folder (not read by the stand-in).
     * @param tmyDir         the weather folder (not read: the stand-in makes its weather from the latitude).
     * @param trace          whether to write a trace of the days calculated into the project folder.
     * @param progressStates the progress states to report.
     * @throws IOException if an input file cannot be read or the results cannot be written.
     */
    public static void runKernel(String projectDir, String utilDir, String tmyDir, boolean trace, int progressStates) throws IOException {
        reportIf(progressStates, STATE_WILL_RUN, 0, 0, 0);
        final File folder = new File(projectDir);
        final int fortranSchemeID;
        final boolean twelveDay;
        final int calcMode;
        try (FortranDataInput in = new FortranDataInput(new FileInputStream(new File(folder, Solar5Server.KERNEL_CONTROL_FILE)))) {
            fortranSchemeID = in.readInt();
            twelveDay = in.readInt() != 0;
            calcMode = in.readInt();
        }
        scheme = fortranSchemeID;
        final Map<String, float[]> inputs = readScheme(new File(folder, Solar5Server.kernelSchemeFileName(fortranSchemeID)));
        final Schedule schedule = new Schedule();
        final File scheduleFile = new File(folder, Solar5Server.KERNEL_SCHEDULE_FILE);
        if (scheduleFile.isFile()) {
            try (FortranDataInput in = new FortranDataInput(new FileInputStream(scheduleFile))) {
                schedule.read(in);
            }
        }
        Logger.finer("Stand-in kernel: scheme {0}, twelveDay {1}, calcMode {2}", fortranSchemeID, twelveDay, calcMode);

        // Base case 2 is built better than the code for new construction (construction type 1),
        // as such houses usually are for a remodel.
        final float[] constructionType = inputs.get("constructiontype");
        final int level = (calcMode != CALC_ENERGY_EFFICIENT) ? CODE
                : (constructionType != null && constructionType[0] == 1) ? BETTER : WORSE;
        final Simulation simulation = new Simulation(inputs, schedule, CONSTRUCTION[level]);
        final PrintWriter traceWriter = trace ? new PrintWriter(new FileWriter(new File(folder, TRACE_FILE))) : null;
        try {
            if (twelveDay) {
                runDesignDays(simulation, inputs, progressStates, traceWriter);
            } else {
                runYear(simulation, progressStates, traceWriter);
            }
        } finally {
            if (traceWriter != null) {
                traceWriter.close();
            }
        }

        try (FortranDataOutput out = new FortranDataOutput(new FileOutputStream(new File(folder, Solar5Server.kernelResultsFileName(fortranSchemeID))), RESULTS_VERSION)) {
            simulation.writeResults(out, fortranSchemeID, twelveDay, calcMode);
        }
        reportIf(progressStates, STATE_DID_RUN, 0, 0, 0);
    }

    /** The twelve design days of the scheme (its tmon[] and tday[]), each standing for its month. */
    private static void runDesignDays(Simulation simulation, Map<String, float[]> inputs, int states, PrintWriter trace) {
        final SchemeDat days = new SchemeDat(inputs.get("tmon[]"), inputs.get("tday[]"));
        reportIf(states, STATE_MONTH_START, 1, 0, 0);
        for (int i = 0; i < SchemeDat.DESIGN_DAY_COUNT; i++) {
            final int month = days.getTmon(i);
            final int day = days.getTday(i);
            simulateDay(simulation, month, day, DAYS_IN_MONTH[month - 1], states, trace);
            pace(DESIGN_DAY_PACE);
        }
        reportIf(states, STATE_MONTH_END, 1, 0, 0);
    }

    private static void runYear(Simulation simulation, int states, PrintWriter trace) {
        for (int month = 1; month <= 12; month++) {
            reportIf(states, STATE_MONTH_START, month, 0, 0);
            for (int day = 1; day <= DAYS_IN_MONTH[month - 1]; day++) {
                simulateDay(simulation, month, day, 1, states, trace);
                pace(ANNUAL_DAY_PACE);
            }
            reportIf(states, STATE_MONTH_END, month, 0, 0);
        }
    }

    private static void simulateDay(Simulation simulation, int month, int day, int weight, int states, PrintWriter trace) {
        reportIf(states, STATE_DAY_START, month, day, 0);
        for (int hour = 1; hour <= 24; hour++) {
            reportIf(states, STATE_HOUR_START, month, day, hour);
            simulation.hour(month, day, hour, weight);
            reportIf(states, STATE_HOUR_END, month, day, hour);
        }
        if (trace != null) {
            trace.println(String.format("%2d/%2d heating %10.1f cooling %10.1f kBtu", month, day, simulation.heating[month - 1], simulation.cooling[month - 1]));
        }
        reportIf(states, STATE_DAY_END, month, day, 0);
    }

    private static void reportIf(int states, int state, int month, int day, int hour) {
        if ((states & state) != 0) {
            report(state, month, day, hour);
        }
    }

    private static void pace(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Reads a scheme data file (named number arrays, then named texts) into a map of its numbers. */
    private static Map<String, float[]> readScheme(File file) throws IOException {
        final Map<String, float[]> values = new HashMap<String, float[]>();
        try (FortranDataInput in = new FortranDataInput(new FileInputStream(file))) {
            for (int count = in.readInt(); count > 0; count--) {
                final String key = in.readString();
                final float[] value = new float[in.readInt()];
                for (int i = 0; i < value.length; i++) {
                    value[i] = in.readFloat();
                }
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * The house as one zone: conduction through walls, windows, doors, ceiling and slab edge,
     * infiltration, solar gains through the windows (with the scheme's window sunlight when it has
     * some) and on the roof, internal gains by the schedule; heating below the heating setpoint,
     * cooling above the cooling setpoint.
     */
    private static final class Simulation {
        private static final float HEATING_SETPOINT = 68, COOLING_SETPOINT = 78;
        private static final float DIRECT_NORMAL_PEAK = 350;    // Btu/h.ft2
        private static final float OUTSIDE_FILM = 3;            // Btu/h.ft2.F
        private static final float SLAB_EDGE_F = 0.7f;          // Btu/h.ft.F
        private static final float PERSON_GAIN = 230;           // Btu/h
        private static final float PLUG_AND_LIGHTS = 2.5f;      // Btu/h.ft2
        private static final float AIR_HEAT_CAPACITY = 0.018f;  // Btu/ft3.F

        private final Map<String, float[]> inputs;
        private final Schedule schedule;
        private final SolarCalculator sun;
        private final float latitude;
        private final int front;
        private final float ua;
        private final float roofSolarFactor;
        private final float floorArea;
        private final float people;
        private final float shgc;
        private final float[] kindArea = new float[KIND_FACES.length];
        private final float[] sunlit;
        private final int sunlitKinds;
        private final float afue;
        private final float seer;

        final float[] heating = new float[12];
        final float[] cooling = new float[12];
        float peakHeating;
        float peakCooling;

        Simulation(Map<String, float[]> inputs, Schedule schedule, float[] construction) {
            this.inputs = inputs;
            this.schedule = schedule;
            latitude = value("slat", 38.5f);
            sun = new SolarCalculator(latitude);
            front = Math.floorMod((int) value("userOrientation", 0), 4);

            floorArea = value("areat", 1500);
            final float floors = Math.max(1, value("floors", 1));
            final float floorHeight = value("fltofl", 9);
            final float footprint = floorArea / floors;
            float ew = value("ewdim", 0);
            float ns = value("nsdim", 0);
            if (ew <= 0 || ns <= 0) {
                ew = ns = (float) Math.sqrt(footprint);
            }
            final float wallHeight = floors * floorHeight;
            final float volume = value("volume", floorArea * floorHeight);

            float windowArea = 0, doorArea = 0;
            for (int k = 0; k < KIND_FACES.length; k++) {
                kindArea[k] = array("windowquantity[]", k) * array("windowwidth[]", k) * array("windowheight[]", k);
                if (k >= DOOR_KINDS_FIRST && k <= DOOR_KINDS_LAST) {
                    doorArea += kindArea[k];
                } else {
                    windowArea += kindArea[k];
                }
            }
            final float wallArea = Math.max(0, 2 * (ew + ns) * wallHeight - windowArea - doorArea);

            final float wallR = construction[0];
            final float roofR = construction[1];
            final float windowU = construction[2];
            final float doorU = construction[3];
            final float ach = value("airchgw", construction[4]);
            shgc = construction[5];

            ua = wallArea / wallR + windowArea * windowU + doorArea * doorU + footprint / roofR
                    + 2 * (ew + ns) * SLAB_EDGE_F + AIR_HEAT_CAPACITY * volume * ach;
            final float roofAbsorptance = 1 - value("roorReflectance", 0.1f);
            roofSolarFactor = footprint / roofR * roofAbsorptance / OUTSIDE_FILM;

            people = value("people", 3);
            final float afueValue = value("afue", 80);
            afue = (afueValue > 1) ? afueValue / 100 : afueValue;
            final float cop = value("copac", construction[6]);
            seer = cop * 3.412f;

            sunlitKinds = (int) value("sunlitKinds", 0);
            sunlit = (value("sunlitSet", 0) != 0 && sunlitKinds > 0) ? inputs.get("sunlitHM[]") : null;
        }

        private float value(String key, float otherwise) {
            final float[] value = inputs.get(key);
            return (value != null && value[0] > 0) ? value[0] : otherwise;
        }

        private float array(String key, int index) {
            final float[] value = inputs.get(key);
            return (value != null && index < value.length) ? value[index] : 0;
        }

        /** Fraction 0..1 of the day's use at that hour, from the schedule when it has one. */
        private float use(int hour) {
            final int ntype = Math.max(0, Math.min(Schedule.BUILDING_NTYPE_COUNT - 1, (int) value("rntype", 0)));
            final int percent = schedule.getScheduleField(ntype, 0, Schedule.DESCRIPTION_FIRST_VALUE + hour - 1);
            if (percent > 0) {
                return Math.min(1, percent / 100f);
            }
            // No schedule: mornings and evenings at home.
            return (hour >= 6 && hour <= 8) || (hour >= 17 && hour <= 22) ? 1f : 0.4f;
        }

        private float outdoorTemperature(int month, int day, int hour) {
            int dayOfYear = day;
            for (int m = 1; m < month; m++) {
                dayOfYear += DAYS_IN_MONTH[m - 1];
            }
            final float absLatitude = Math.abs(latitude);
            final double mean = 85 - 0.65 * absLatitude;
            final double seasonal = (5 + 0.3 * absLatitude) * Math.signum(latitude == 0 ? 1 : latitude);
            return (float) (mean - seasonal * Math.cos(2 * Math.PI * (dayOfYear - 15) / 365.0)
                    + 10 * Math.cos(2 * Math.PI * (hour - 15) / 24.0));
        }

        void hour(int month, int day, int hour, int weight) {
            final float outdoor = outdoorTemperature(month, day, hour);
            // The hour's middle; the sun of hour 24 is that of hour 0.
            sun.setMonthAndHour(month - 1, hour % 24);
            final double sinAltitude = sun.sinAltitude();
            float solar = 0;
            float horizontal = 0;
            if (sinAltitude > 0.02) {
                final double directNormal = DIRECT_NORMAL_PEAK * Math.exp(-0.18 / sinAltitude);
                final double diffuse = 0.12 * directNormal;
                horizontal = (float) (directNormal * sinAltitude + diffuse);
                final double sunAzimuth = Math.toRadians(sun.azimuth());
                for (int k = 0; k < KIND_FACES.length; k++) {
                    if (kindArea[k] <= 0 || (k >= DOOR_KINDS_FIRST && k <= DOOR_KINDS_LAST)) {
                        continue;
                    }
                    final double cosIncidence;
                    if (KIND_FACES[k] == 4) {
                        cosIncidence = sinAltitude;
                    } else {
                        // Compass azimuth of the face: south 180, west 270, north 0, east 90.
                        final int compass = Math.floorMod(KIND_FACES[k] + front, 4);
                        final double faceAzimuth = Math.toRadians(180 + 90 * compass);
                        cosIncidence = sun.cosAltitude() * Math.cos(sunAzimuth - faceAzimuth);
                    }
                    final float fraction;
                    if (sunlit != null) {
                        final int index = ((month - 1) * 24 + (hour % 24)) * sunlitKinds + k;
                        fraction = (k < sunlitKinds && index < sunlit.length) ? sunlit[index] : 0;
                    } else {
                        fraction = (cosIncidence > 0) ? 1 : 0;
                    }
                    solar += kindArea[k] * shgc * (float) (directNormal * Math.max(0, cosIncidence) * fraction + 0.5 * diffuse);
                }
            }
            final float use = use(hour);
            final float gains = solar + roofSolarFactor * horizontal + people * PERSON_GAIN * use + floorArea * PLUG_AND_LIGHTS * use;
            // The house floats at outdoor + gains / UA; below the heating setpoint it is heated, above
            // the cooling setpoint cooled.
            final float floating = outdoor + gains / ua;
            final float heatingLoad = Math.max(0, ua * (HEATING_SETPOINT - floating));
            final float coolingLoad = Math.max(0, ua * (floating - COOLING_SETPOINT));
            heating[month - 1] += heatingLoad * weight / 1000;
            cooling[month - 1] += coolingLoad * weight / 1000;
            peakHeating = Math.max(peakHeating, heatingLoad / 1000);
            peakCooling = Math.max(peakCooling, coolingLoad / 1000);
        }

        /**
         * The results: scheme, 12-day flag, calc mode, heating and cooling by month (kBtu), peak
         * heating and cooling (kBtu/h), annual heating and cooling (kBtu), heating fuel (therms) and
         * cooling electricity (kWh).
         */
        void writeResults(FortranDataOutput out, int fortranSchemeID, boolean twelveDay, int calcMode) throws IOException {
            out.writeInt(fortranSchemeID);
            out.writeInt(twelveDay ? 1 : 0);
            out.writeInt(calcMode);
            float annualHeating = 0, annualCooling = 0;
            for (int m = 0; m < 12; m++) {
                out.writeFloat(heating[m]);
                annualHeating += heating[m];
            }
            for (int m = 0; m < 12; m++) {
                out.writeFloat(cooling[m]);
                annualCooling += cooling[m];
            }
            out.writeFloat(peakHeating);
            out.writeFloat(peakCooling);
            out.writeFloat(annualHeating);
            out.writeFloat(annualCooling);
            out.writeFloat(annualHeating / afue / 100);
            out.writeFloat(annualCooling / seer);
        }
    }
}
