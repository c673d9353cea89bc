package solar5.panels.utils;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JOptionPane;

import heed.logging.Logger;
import solar5.Properties;
import solar5.Solar5App;
import solar5.model.BuildingModel3D;
import solar5.model.WindowsModel3D;
import solar5.model.buildingModel3D.SimpleBuildingCell;
import solar5.io.FortranDataInput;
import solar5.io.FortranDataOutput;
import solar5.server.BlockD;
import solar5.server.Schedule;
import solar5.server.SchemeDat;
import solar5.server.Solar5Server;

/**
 * The data of the open project: nine scheme slots, each a store of named numbers and strings (the
 * inputs of the kernel's data blocks), and the calc mode. Every change is written at once to the
 * project's folder, one file per scheme, which is also what the kernel reads.
 */
public class Solar5DataIntegrity {

    public static final int SCHEME_COUNT = 9;

    /** Calc modes: none, an edit of the basic or the advanced inputs, the two base cases. */
    public static final int CALC_NONE = 0;
    public static final int CALC_BASIC = 1;
    public static final int CALC_ADVANCED = 2;
    public static final int CALC_TITLE24B = 243;
    public static final int CALC_ENERGYEFFICIENT = 246;

    private static final int FILE_VERSION = 1;

    private static final int ARRAY_SIZE = 128;

    /** Values of a new scheme; a value not named here starts at 0. */
    private static final Map<String, Float> DEFAULTS = new HashMap<>();

    private static final Map<String, String> TEXT_DEFAULTS = new HashMap<>();

    static {
        TEXT_DEFAULTS.put("name", "Sacramento");
        TEXT_DEFAULTS.put("climatefilename", "SACRAMENTO.TMY");
        DEFAULTS.put("slat", 38.5f);
        DEFAULTS.put("zipcode", 95814f);
        // A plain house: 9 ft floor to floor, 8 ft ceilings, a light roof, one HVAC system with a
        // furnace and an air conditioner, three people and their lights in the evening.
        DEFAULTS.put("fltofl", 9f);
        DEFAULTS.put("fltoce", 8f);
        DEFAULTS.put("roorReflectance", 0.3f);
        DEFAULTS.put("remitt", 0.9f);
        DEFAULTS.put("nhvacs", 1f);
        DEFAULTS.put("afue", 0.8f);
        DEFAULTS.put("copac", 3f);
        DEFAULTS.put("people", 3f);
        DEFAULTS.put("pbtuh", 230f);
        DEFAULTS.put("pbtuhl", 190f);
        DEFAULTS.put("lights", 500f);
        DEFAULTS.put("onlts", 18f);
        DEFAULTS.put("offlts", 23f);
    }

    /** One scheme slot. */
    private static final class Scheme {
        final Map<String, float[]> values = new TreeMap<>();
        final Map<String, String> texts = new TreeMap<>();
    }

    private final Solar5Server server;
    private final Scheme[] schemes = new Scheme[SCHEME_COUNT];
    private int idnum0;
    private int idnum;
    private int calcmode;
    private int projectID;
    private boolean recalcAllSchemes;
    private String projectName;

    public Solar5DataIntegrity(Solar5Server server) {
        this.server = server;
        for (int i = 0; i < SCHEME_COUNT; i++) {
            schemes[i] = new Scheme();
        }
        server.setSDI(this);
    }

// **********************************************************************************************************************
//    T h e   s t o r e
// **********************************************************************************************************************

    private Scheme current() {
        return schemes[idnum0];
    }

    public float value(String key) {
        return value(idnum0, key);
    }

    public synchronized float value(int scheme, String key) {
        final float[] value = schemes[scheme].values.get(key);
        return (value != null) ? value[0] : DEFAULTS.getOrDefault(key, 0f);
    }

    public void setValue(String key, float value) {
        setValue(idnum0, key, value);
    }

    public synchronized void setValue(int scheme, String key, float value) {
        schemes[scheme].values.put(key, new float[] {value});
        write(scheme);
    }

    /**
     * The array stored under that key in the current scheme; a change to it is stored by
     * {@link #setData()}.
     */
    public float[] values(String key) {
        return values(idnum0, key);
    }

    public synchronized float[] values(int scheme, String key) {
        return schemes[scheme].values.computeIfAbsent(key, Solar5DataIntegrity::newArray);
    }

    public synchronized String text(String key) {
        return current().texts.getOrDefault(key, TEXT_DEFAULTS.getOrDefault(key, ""));
    }

    public synchronized void setText(String key, String value) {
        current().texts.put(key, value);
        write(idnum0);
    }

    private File schemeFile(int scheme) {
        return new File(server.getProjectDirectory(projectName), Solar5Server.kernelSchemeFileName(scheme + 1));
    }

    private File projectFile() {
        return new File(server.getProjectDirectory(projectName), "project.dat");
    }

    private synchronized void write(int scheme) {
        if (projectName == null) {
            return;
        }
        final Scheme data = schemes[scheme];
        try (FortranDataOutput out = new FortranDataOutput(new FileOutputStream(schemeFile(scheme)), FILE_VERSION)) {
            out.writeInt(data.values.size());
            for (Map.Entry<String, float[]> entry : data.values.entrySet()) {
                out.writeString(entry.getKey());
                out.writeInt(entry.getValue().length);
                for (float value : entry.getValue()) {
                    out.writeFloat(value);
                }
            }
            out.writeInt(data.texts.size());
            for (Map.Entry<String, String> entry : data.texts.entrySet()) {
                out.writeString(entry.getKey());
                out.writeString(entry.getValue());
            }
        } catch (IOException ex) {
            Logger.severe(ex);
        }
    }

    private synchronized void read(int scheme) throws IOException {
        final Scheme data = new Scheme();
        final File file = schemeFile(scheme);
        if (file.isFile()) {
            try (FortranDataInput in = new FortranDataInput(new FileInputStream(file))) {
                for (int count = in.readInt(); count > 0; count--) {
                    final String key = in.readString();
                    data.values.put(key, readFloats(in, in.readInt()));
                }
                for (int count = in.readInt(); count > 0; count--) {
                    data.texts.put(in.readString(), in.readString());
                }
            }
        }
        schemes[scheme] = data;
    }

    private synchronized void writeProject() {
        if (projectName == null) {
            return;
        }
        try (FortranDataOutput out = new FortranDataOutput(new FileOutputStream(projectFile()), FILE_VERSION)) {
            out.writeInt(idnum0);
            out.writeInt(idnum);
            out.writeInt(calcmode);
        } catch (IOException ex) {
            Logger.severe(ex);
        }
    }

    /**
     * Opens the project of that name from its folder.
     */
    public synchronized void loadProject(String name) throws IOException {
        projectName = name;
        projectID = server.listProjects().indexOf(name);
        try (FortranDataInput in = new FortranDataInput(new FileInputStream(projectFile()))) {
            idnum0 = in.readInt();
            idnum = in.readInt();
            calcmode = in.readInt();
        }
        for (int i = 0; i < SCHEME_COUNT; i++) {
            read(i);
        }
    }

    public synchronized String getProjectName() {
        return projectName;
    }

// **********************************************************************************************************************
//    P r o j e c t s   a n d   s c h e m e s
// **********************************************************************************************************************

    public synchronized void addProject(String name) {
        projectName = name.trim();
        server.createProject(projectName);
        projectID = server.listProjects().indexOf(projectName);
        setIdproj(projectName);
        writeProject();
    }

    public int getNumprojects() {
        return server.listProjects().size();
    }

    public int getProjectID() {
        return projectID;
    }

    public void setProjectID(int projectID) {
        this.projectID = projectID;
    }

    /**
     * A new project's name must be a name, usable as a folder's, and not a project's already.
     */
    public boolean isSchemeNameValid(Object name) {
        if (name == null) {
            return false;
        }
        final String text = name.toString().trim();
        return !text.isEmpty() && !text.matches(".*[\\\\/:*?\"<>|].*") && !text.startsWith(".")
                && server.listProjects().stream().noneMatch(p -> p.equalsIgnoreCase(text));
    }

    /** Deletes the scheme files of the open project's folder. */
    public synchronized void clearMasterDir() {
        if (projectName == null) {
            return;
        }
        for (int i = 0; i < SCHEME_COUNT; i++) {
            if (schemeFile(i).isFile() && !schemeFile(i).delete()) {
                Logger.warning("Could not delete " + schemeFile(i));
            }
        }
    }

    /** Empties a scheme slot; its inputs are the defaults again. */
    public synchronized void resetData(int scheme) {
        // The project's name, not the slot's old title: a new project's name must reach base case 1
        // (slot 0), whichever slot was current when addProject set it.
        final String title = projectName;
        schemes[scheme] = new Scheme();
        if (title != null) {
            schemes[scheme].texts.put("idproj", title);
        }
    }

    /**
     * Makes the two base cases of a new project: the slots exist, the first is current, and the
     * next calculation builds them.
     */
    public synchronized void resetBasecase() {
        idnum0 = 0;
        idnum = 0;
        setValue(0, "exists", 1);
        setValue(1, "exists", 1);
        setCalctitle24B();
    }

    /** Writes the current scheme to the project's folder, for the kernel and the next start. */
    public void setData() {
        write(idnum0);
        writeProject();
    }

    public synchronized void storeProject() {
        for (int i = 0; i < SCHEME_COUNT; i++) {
            write(i);
        }
        writeProject();
    }

    /** Reads the project's schemes again from its folder. */
    public synchronized void reload() {
        if (projectName == null) {
            return;
        }
        try {
            for (int i = 0; i < SCHEME_COUNT; i++) {
                read(i);
            }
        } catch (IOException ex) {
            Logger.severe(ex);
        }
    }

    public boolean isSchemeExisting(int scheme) {
        return value(scheme, "exists") != 0;
    }

    public int numSchemes() {
        int count = 0;
        for (int i = 0; i < SCHEME_COUNT; i++) {
            if (isSchemeExisting(i)) {
                count++;
            }
        }
        return count;
    }

    public int getNumSchemes() {
        return numSchemes();
    }

    /** A scheme marked read-only (its "readOnly" value) takes no edits. */
    public boolean isReadOnlyScheme() {
        return value("readOnly") != 0;
    }

    public void readOnlyMessage() {
        displayInformation(null, 236);
    }

    public int getIdnum0() {
        return idnum0;
    }

    /** Makes the user's scheme the current one again, after a calculation moved to another. */
    public synchronized void setIdnum0() {
        idnum0 = idnum;
    }

    public synchronized void setIdnum0(int scheme) {
        idnum0 = scheme;
    }

    /** The current scheme's 1-based id. */
    public int getIdnum1() {
        return idnum0 + 1;
    }

    /** The data model keeps no second scheme id: nothing reads one. */
    public void setIdnum2(int idnum2) {}

    /** The kernel's (1-based) id of the scheme being calculated. */
    public int getSchemeCalcIDFortran() {
        return idnum0 + 1;
    }

    public String getIdproj() { return text("idproj"); }
    public void setIdproj(String v) { setText("idproj", v); }
    public String getName() { return text("name"); }
    public void setName(String v) { setText("name", v); }
    public String getClimatefilename() { return text("climatefilename"); }
    public void setClimatefilename(String v) { setText("climatefilename", v); }
    public String getAppliancename(int i) { return text("appliancename" + i); }
    public void setAppliancename(int i, String v) { setText("appliancename" + i, v); }
    public boolean getNflag(int i) { return values("nflag[]")[i] != 0; }

// **********************************************************************************************************************
//    C a l c u l a t i o n
// **********************************************************************************************************************

    public synchronized int getCalcmode() {
        return calcmode;
    }

    private synchronized void setCalcmode(int mode) {
        calcmode = mode;
        writeProject();
    }

    public void setCalcnone() { setCalcmode(CALC_NONE); }

    public void setCalctitle24B() { setCalcmode(CALC_TITLE24B); }

    public void setCalcenergyefficient() { setCalcmode(CALC_ENERGYEFFICIENT); }

    /** An edit of a basic input; a pending base-case calculation stays pending. */
    public synchronized void setCalcbasic() {
        if (calcmode != CALC_TITLE24B && calcmode != CALC_ENERGYEFFICIENT) {
            setCalcmode(CALC_BASIC);
        }
    }

    public synchronized void setCalcadvanced() {
        if (calcmode != CALC_TITLE24B && calcmode != CALC_ENERGYEFFICIENT) {
            setCalcmode(CALC_ADVANCED);
        }
    }

    public String calcModeString() {
        switch (getCalcmode()) {
            case CALC_NONE: return "none";
            case CALC_BASIC: return "basic";
            case CALC_ADVANCED: return "advanced";
            case CALC_TITLE24B: return "base case 1";
            case CALC_ENERGYEFFICIENT: return "base case 2";
            default: return Integer.toString(getCalcmode());
        }
    }

    /** Stores the current scheme when an edit left it to be calculated. */
    public void recalcCurrentSchemeIfNecessary() {
        if (getCalcmode() == CALC_BASIC || getCalcmode() == CALC_ADVANCED) {
            setData();
        }
    }

    /**
     * Readies the current scheme for the kernel: it exists, has its design days, its results are
     * out of date, and it is stored in the project's folder, where the kernel reads it.
     */
    void preCalculationSetup() {
        synchronized (this) {
            final Scheme data = current();
            data.values.put("exists", new float[] {1});
            final SchemeDat schemeDat = getSchemeDat(idnum0);
            final float[] tmon = new float[SchemeDat.DESIGN_DAY_COUNT];
            final float[] tday = new float[SchemeDat.DESIGN_DAY_COUNT];
            for (int i = 0; i < SchemeDat.DESIGN_DAY_COUNT; i++) {
                tmon[i] = schemeDat.getTmon(i);
                tday[i] = schemeDat.getTday(i);
            }
            data.values.put("tmon[]", tmon);
            data.values.put("tday[]", tday);
            data.values.put("calculated", new float[] {0});
        }
        setData();
    }

    /**
     * Checks the kernel's results of the current scheme into it: the numbers of its results file
     * in the project's folder become the scheme's result values, and the scheme counts as
     * calculated. Without a results file (or with one of another scheme) the scheme stays
     * uncalculated.
     */
    public void postCalculationResults() {
        if (projectName == null) {
            return;
        }
        final int scheme = idnum0;
        final File file = new File(server.getProjectDirectory(projectName), Solar5Server.kernelResultsFileName(scheme + 1));
        if (!file.isFile()) {
            Logger.warning("No results from the kernel for scheme {0}", scheme + 1);
            setValue(scheme, "calculated", 0);
            return;
        }
        try (FortranDataInput in = new FortranDataInput(new FileInputStream(file))) {
            final int resultScheme = in.readInt();
            final int twelveDay = in.readInt();
            final int calcMode = in.readInt();
            final float[] heating = readFloats(in, 12);
            final float[] cooling = readFloats(in, 12);
            final float[] totals = readFloats(in, RESULT_TOTALS.length);
            if (resultScheme != scheme + 1) {
                Logger.warning("Results of scheme {0} found for scheme {1}", resultScheme, scheme + 1);
                setValue(scheme, "calculated", 0);
                return;
            }
            synchronized (this) {
                final Scheme data = schemes[scheme];
                data.values.put("resultHeating[]", heating);
                data.values.put("resultCooling[]", cooling);
                for (int i = 0; i < RESULT_TOTALS.length; i++) {
                    data.values.put(RESULT_TOTALS[i], new float[] {totals[i]});
                }
                data.values.put("result12Day", new float[] {twelveDay});
                data.values.put("resultCalcMode", new float[] {calcMode});
                data.values.put("calculated", new float[] {1});
            }
            write(scheme);
        } catch (IOException ex) {
            Logger.severe(ex);
            setValue(scheme, "calculated", 0);
        }
    }

    boolean getRecalcAllSchemes() { return recalcAllSchemes; }

    void setRecalcAllSchemes(boolean recalcAllSchemes) { this.recalcAllSchemes = recalcAllSchemes; }

    void setRecalcBasedOnIdnum() { setCalcbasic(); }

    int getRecalcOrigin() { return 0; }

    /** Nothing counts the schemes of a recalculate-all, so there is no count to reset. */
    public void resetRecalcAllCount() {}

    public boolean is12Day() { return value("allHours") == 0; }

    public float[] getStrat(int scheme) { return values(scheme, "strat[]").clone(); }

    public synchronized void setStrat(int scheme, float[] strat) {
        System.arraycopy(strat, 0, values(scheme, "strat[]"), 0, strat.length);
        write(scheme);
    }

    public float getStratfield(int field) { return getStratfield(idnum0, field); }

    public float getStratfield(int scheme, int field) { return values(scheme, "strat[]")[field]; }

    public synchronized void setStratfield(int scheme, int field, int value) {
        values(scheme, "strat[]")[field] = value;
        write(scheme);
    }

    /** Enables a strategy field of the current scheme that was disabled (negative). */
    public synchronized void setPositive(int field) {
        final float[] strat = values("strat[]");
        strat[field] = Math.abs(strat[field]);
        write(idnum0);
    }

    public void setHEEDOrSBEED() {}

    public boolean isHeedGUI() { return false; }

    public boolean isSbeedGUI() { return true; }

// **********************************************************************************************************************
//    M e s s a g e s
// **********************************************************************************************************************

    /** The menu is the main window's (Solar5App.setMenumode); the data model keeps no mode. */
    public void setMenumode(int mode) {}

    public String getMiscString(int n) {
        return Properties.getString("misc." + n);
    }

    /** Shows message <code>id</code> (its title and text in the strings file) as a warning. */
    void displayWarning(int id) {
        JOptionPane.showMessageDialog(null, Properties.getString("message." + id + ".text"), Properties.getString("message." + id + ".title"), JOptionPane.WARNING_MESSAGE);
    }

    public void displayInformation(Component parent, int id) {
        JOptionPane.showMessageDialog(parent, Properties.getString("message." + id + ".text"), Properties.getString("message." + id + ".title"), JOptionPane.INFORMATION_MESSAGE);
    }

    public void debugPause(String message) {
        Logger.finer("debugPause: " + message);
    }

// **********************************************************************************************************************
//    S c h e m e   i n p u t s
// **********************************************************************************************************************

    public float getAfue() { return value("afue"); }
    public float getAirchgw() { return value("airchgw"); }
    public float getAppliance(int i, int j) { return values("appliance[]")[i * APPLIANCE_STRIDE + j]; }
    public float getAreat() { return value("areat"); }
    public float getAreat(int i) { return values("areat[]")[i]; }
    public float getCeczone() { return value("ceczone"); }
    public float getCfmmax() { return value("cfmmax"); }
    public float getComlow() { return value("comlow"); }
    public float getCommonFloorsType() { return value("commonFloorsType"); }
    public float getCommonWallsType() { return value("commonWallsType"); }
    public float getCondotype() { return value("condotype"); }
    public float getConstructiontype() { return value("constructiontype"); }
    public float getCopac() { return value("copac"); }
    public float getDAgasD() { return value("dAgasD"); }
    public float getDEheatPhr() { return value("dEheatPhr"); }
    public float getDGheatPhr() { return value("dGheatPhr"); }
    public float getDuctinsul() { return value("ductinsul"); }
    public float getDuctleakpct() { return value("ductleakpct"); }
    public float getDValueNR(int i) { return values("dValueNR[]")[i]; }
    public float getEAelectD() { return value("eAelectD"); }
    public float getEEheatPhr() { return value("eEheatPhr"); }
    public float getEhoodLD() { return value("ehoodLD"); }
    public float getEhoodSD() { return value("ehoodSD"); }
    public float getElevD() { return value("elevD"); }
    public float getEvapEff() { return value("evapEff"); }
    public float getEwdim() { return value("ewdim"); }
    public float getFacfm() { return value("facfm"); }
    public float getFloors() { return value("floors"); }
    public float getFloors(int i) { return values("floors[]")[i]; }
    public float getFltoce() { return value("fltoce"); }
    public float getFltofl() { return value("fltofl"); }
    public float getGarage() { return value("garage"); }
    public float getHousetype() { return value("housetype"); }
    public float getHrveff() { return value("hrveff"); }
    public boolean getIsOrientationDefined() { return value("isOrientationDefined") != 0; }
    public float getLatent() { return value("latent"); }
    public float getLights() { return value("lights"); }
    public float getNhvacs() { return value("nhvacs"); }
    public int getNMulti() { return (int) value("nMulti"); }
    public float getNsdim() { return value("nsdim"); }
    public float getOfflts() { return value("offlts"); }
    public float getOnlts() { return value("onlts"); }
    public float getPbtuh() { return value("pbtuh"); }
    public float getPbtuhl() { return value("pbtuhl"); }
    public float getPeople() { return value("people"); }
    /** The roof area: the house's footprint (floor area per floor) over the cosine of the roof slope. */
    public float getRa() {
        final float floors = getFloors();
        final float footprint = (floors > 0) ? getAreat() / floors : getAreat();
        return (float) (footprint / Math.cos(Math.toRadians(getRSlope())));
    }
    public float getRAelectD() { return value("rAelectD"); }
    public float getREheatPhr() { return value("rEheatPhr"); }
    public float getRemitt() { return value("remitt"); }
    public float getRGheatPhr() { return value("rGheatPhr"); }
    public float getRntype() { return value("rntype"); }
    public float getRoofTypeBaseCase() { return value("roofTypeBaseCase"); }
    public float getRoofReflectance() { return value("roorReflectance"); }
    public float getRSlope() { return value("rSlope"); }
    public float getSetbkn() { return value("setbkn"); }
    public float getSetbku() { return value("setbku"); }
    public float getSetupu() { return value("setupu"); }
    public float getSfaces() { return value("sfaces"); }
    public float getShutOffTemp() { return value("shutOffTemp"); }
    public float getSla() { return value("sla"); }
    public float getSlat() { return value("slat"); }
    public float getUserOrientation() { return value("userOrientation"); }
    public float getWCFMceil() { return value("wCFMceil"); }
    public float getWcfmhvac() { return value("wcfmhvac"); }
    public float getWcfmiaq() { return value("wcfmiaq"); }
    public float getWcfmvent() { return value("wcfmvent"); }
    public float getWindowheight(int i) { return values("windowheight[]")[i]; }
    public float getWindowquantity(int i) { return values("windowquantity[]")[i]; }
    public float getWindowwidth(int i) { return values("windowwidth[]")[i]; }
    public float getZipcode() { return value("zipcode"); }
    public void setAirchgw(float v) { setValue("airchgw", v); }
    public synchronized void setAppliance(int i, int j, float v) {
        values("appliance[]")[i * APPLIANCE_STRIDE + j] = v;
        write(idnum0);
    }
    public void setCfmmax(float v) { setValue("cfmmax", v); }
    public void setCommonFloorsType(float v) { setValue("commonFloorsType", v); }
    public void setCommonWallsType(float v) { setValue("commonWallsType", v); }
    public void setCondotype(float v) { setValue("condotype", v); }
    public void setConstructiontype(float v) { setValue("constructiontype", v); }
    public void setCopac(float v) { setValue("copac", v); }
    /** The heating efficiency, shown by getAfue (AFUE, COP or HSPF by its size). */
    public void setCopht(float v) { setValue("afue", v); }
    public void setDEheatPhr(float v) { setValue("dEheatPhr", v); }
    public void setDGheatPhr(float v) { setValue("dGheatPhr", v); }
    public void setDuctinsul(float v) { setValue("ductinsul", v); }
    public void setDuctleakpct(float v) { setValue("ductleakpct", v); }
    public void setEEheatPhr(float v) { setValue("eEheatPhr", v); }
    public void setEvapEff(float v) { setValue("evapEff", v); }
    public void setEwdim(float v) { setValue("ewdim", v); }
    public void setFacfm(float v) { setValue("facfm", v); }
    public void setFltoce(float v) { setValue("fltoce", v); }
    public void setFltofl(float v) { setValue("fltofl", v); }
    public void setGarage(float v) { setValue("garage", v); }
    public void setHousetype(float v) { setValue("housetype", v); }
    public void setHrveff(float v) { setValue("hrveff", v); }
    public void setLatent(float v) { setValue("latent", v); }
    public void setLights(float v) { setValue("lights", v); }
    public void setLstskm(int i, int v) { values("lstskm[]")[i] = v; }
    public void setNMulti(int v) { setValue("nMulti", v); }
    public void setNsdim(float v) { setValue("nsdim", v); }
    public void setOfflts(float v) { setValue("offlts", v); }
    public void setOnlts(float v) { setValue("onlts", v); }
    public void setPbtuh(float v) { setValue("pbtuh", v); }
    public void setPbtuhl(float v) { setValue("pbtuhl", v); }
    public void setPeople(float v) { setValue("people", v); }
    public void setRa(float v) { setValue("ra", v); }
    public void setREheatPhr(float v) { setValue("rEheatPhr", v); }
    public void setRemitt(float v) { setValue("remitt", v); }
    public void setRGheatPhr(float v) { setValue("rGheatPhr", v); }
    public void setRntype(float v) { setValue("rntype", v); }
    public void setRoofTypeBaseCase(int v) { setValue("roofTypeBaseCase", v); }
    public void setRoofReflectance(float v) { setValue("roorReflectance", v); }
    public void setRSlope(float v) { setValue("rSlope", v); }
    public void setSetbkn(float v) { setValue("setbkn", v); }
    public void setSetbku(float v) { setValue("setbku", v); }
    public void setSetupu(float v) { setValue("setupu", v); }
    public void setSfaces(float v) { setValue("sfaces", v); }
    public void setShutOffTemp(float v) { setValue("shutOffTemp", v); }
    public void setSla(float v) { setValue("sla", v); }
    public void setSlat(float v) { setValue("slat", v); }
    public void setVolume(float v) { setValue("volume", v); }
    public void setWCFMceil(float v) { setValue("wCFMceil", v); }
    public void setWcfmhvac(float v) { setValue("wcfmhvac", v); }
    public void setWcfmiaq(float v) { setValue("wcfmiaq", v); }
    public void setWcfmvent(float v) { setValue("wcfmvent", v); }
    public void setWindowheight(int i, float v) { values("windowheight[]")[i] = v; }
    public void setWindowquantity(int i, int v) { values("windowquantity[]")[i] = v; }
    public void setWindowwidth(int i, float v) { values("windowwidth[]")[i] = v; }
    public void setZipcode(float v) { setValue("zipcode", v); }

// **********************************************************************************************************************
//    C a l c u l a t e   (the kernel run, its inputs and results, the base cases)
// **********************************************************************************************************************

    /** The totals of a results file after its monthly heating and cooling, in file order. */
    private static final String[] RESULT_TOTALS = {
        "resultPeakHeating", "resultPeakCooling", "resultAnnualHeating", "resultAnnualCooling", "resultTherms", "resultKwh" };

    /** Hours of a day in the window sunlight arrays (index 0 is hour 24). */
    private static final int SUNLIT_HOURS = 24;

    /** Collector kinds of the collector (panel) sunlight. */
    private static final int SUNLIT_COLLECTOR_KINDS = 4;

    /** The project's schedule block, which goes to the kernel with the schemes. */
    private final Schedule schedule = new Schedule();

    private static float[] readFloats(FortranDataInput in, int count) throws IOException {
        final float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            values[i] = in.readFloat();
        }
        return values;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /** The design days of a scheme. */
    public synchronized SchemeDat getSchemeDat(int scheme) {
        return new SchemeDat(schemes[scheme].values.get("tmon[]"), schemes[scheme].values.get("tday[]"));
    }

    /** The month (1..12) of a scheme's design day <code>index</code>. */
    int getTmon(int scheme, int index) {
        return getSchemeDat(scheme).getTmon(index);
    }

    /** The day of the month of a scheme's design day <code>index</code>. */
    int getTday(int scheme, int index) {
        return getSchemeDat(scheme).getTday(index);
    }

    /**
     * Stores the window sunlight of the current scheme, [month][hour][kind] fractions of each
     * kind's units in the sun, for the kernel. Null months and hours count as no sun.
     */
    public void setSunlitHM(float[][][] sunlight) {
        int kinds = 0;
        for (float[][] month : sunlight) {
            if (month != null) {
                for (float[] hour : month) {
                    if (hour != null) {
                        kinds = Math.max(kinds, hour.length);
                    }
                }
            }
        }
        synchronized (this) {
            final Scheme data = current();
            data.values.put("sunlitHM[]", flatten(sunlight, kinds));
            data.values.put("sunlitKinds", new float[] {kinds});
            data.values.put("sunlitSet", new float[] {1});
        }
        write(idnum0);
    }

    /** Stores the collector (panel) sunlight of the current scheme, [month][hour][4]. */
    public void setSunlitCHM(float[][][] sunlight) {
        synchronized (this) {
            current().values.put("sunlitCHM[]", flatten(sunlight, SUNLIT_COLLECTOR_KINDS));
        }
        write(idnum0);
    }

    /** Drops the current scheme's window sunlight: the kernel works out the sun on the windows itself. */
    public void resetSunlitHM() {
        synchronized (this) {
            final Scheme data = current();
            data.values.remove("sunlitHM[]");
            data.values.remove("sunlitCHM[]");
            data.values.put("sunlitKinds", new float[] {0});
            data.values.put("sunlitSet", new float[] {0});
        }
        write(idnum0);
    }

    /** The sunlight of a scheme as the kernel reads it: month by month, hour by hour, kind by kind. */
    private static float[] flatten(float[][][] sunlight, int kinds) {
        final float[] flat = new float[12 * SUNLIT_HOURS * kinds];
        for (int month = 0; month < Math.min(12, sunlight.length); month++) {
            if (sunlight[month] == null) {
                continue;
            }
            for (int hour = 0; hour < Math.min(SUNLIT_HOURS, sunlight[month].length); hour++) {
                final float[] values = sunlight[month][hour];
                if (values != null) {
                    System.arraycopy(values, 0, flat, (month * SUNLIT_HOURS + hour) * kinds, Math.min(kinds, values.length));
                }
            }
        }
        return flat;
    }

    /**
     * Restores the floor area saved by a base case; a floor plan not of that size is laid out
     * anew, so that rebuilding the zone from the plan keeps the area.
     */
    public synchronized void setAreatAbsolute(float areat) {
        setValue("areat", areat);
        if (areat > 0 && isFloorplanOffSize()) {
            layOutFloorplan();
        }
    }

    /** Restores the number of floors saved by a base case, laying the floor plan out anew if need be. */
    public synchronized void setFloorsAbsolute(float floors) {
        setValue("floors", floors);
        if (getAreat() > 0 && isFloorplanOffSize()) {
            layOutFloorplan();
        }
    }

    /**
     * Gives a base case without a floor plan the plan of its size (see {@link #layOutFloorplan()});
     * a scheme that has a floor plan keeps it.
     */
    public synchronized void setInitialFloorplan() {
        if (getAdjustedSquareFootage() <= 0 && getAreat() > 0) {
            layOutFloorplan();
        }
    }

    /**
     * Lays out the current scheme's floor plan for its floor area and floors: on each floor, a
     * rectangle of rooms (half again as wide as deep) of the area shared by the floors, centred on
     * the site.
     */
    private synchronized void layOutFloorplan() {
        final int floors = Math.max(1, Math.round(getFloors()));
        final int cells = Math.max(1, Math.round(getAreat() / floors / (BuildingModel3D.GRID_CELL_WIDTH * BuildingModel3D.GRID_CELL_HEIGHT)));
        final int columns = Math.min(BuildingModel3D.GRID_COLUMN_COUNT, (int) Math.ceil(Math.sqrt(cells * 1.5)));
        final int rows = Math.min(BuildingModel3D.GRID_ROW_COUNT, (int) Math.ceil((double) cells / columns));
        final int row0 = (BuildingModel3D.GRID_ROW_COUNT - rows) / 2;
        final int column0 = (BuildingModel3D.GRID_COLUMN_COUNT - columns) / 2;
        final float[] codes = new float[BuildingModel3D.GRID_ROW_COUNT * BuildingModel3D.GRID_COLUMN_COUNT];
        int painted = 0;
        for (int row = row0; row < row0 + rows; row++) {
            for (int column = column0; column < column0 + columns && painted < cells; column++, painted++) {
                codes[row * BuildingModel3D.GRID_COLUMN_COUNT + column] = SimpleBuildingCell.Kind.ROOM.ordinal();
            }
        }
        final Map<String, float[]> values = current().values;
        values.keySet().removeIf(key -> key.startsWith("bm3dFloor"));
        values.put("bm3dFloors", new float[] {floors});
        for (int floor = 0; floor < floors; floor++) {
            values.put("bm3dFloor" + floor, codes.clone());
        }
        buildingModels[idnum0] = null;
        write(idnum0);
    }

    /**
     * Whether the current scheme's floor plan is not of its floor area and floors (within a cell
     * per floor), as when a base case's size is restored to a scheme without a plan.
     */
    private boolean isFloorplanOffSize() {
        final float cellArea = BuildingModel3D.GRID_CELL_WIDTH * BuildingModel3D.GRID_CELL_HEIGHT;
        final int floors = Math.max(1, Math.round(getFloors()));
        return Math.abs(getAdjustedSquareFootage() - getAreat()) > floors * cellArea
                || getBuildingModel3DRef().occupiedFloorCount() != floors;
    }

    /**
     * Drops the stored place of every unit of the current scheme's window kinds from
     * <code>firstKind</code> on that no longer sits on an outside face of its kind's side of the
     * floor plan (after the plan changed); such units are unplaced again.
     */
    public synchronized void resetWindowDataPositions(int firstKind) {
        final BuildingModel3D model = getBuildingModel3DRef();
        for (int kind = firstKind; kind < WindowsModel3D.KIND_COUNT; kind++) {
            final float[] positions = current().values.get("windowPosition" + kind + "[]");
            if (positions == null) {
                continue;
            }
            final float[] normal = BuildingModel3D.FACE_NORMALS[WindowsModel3D.sideOfKind(kind).asIndex()];
            for (int unit = 0; unit < WINDOW_POSITION_UNITS; unit++) {
                if (positions[unit * 4] == 0) {
                    continue;
                }
                final float x = positions[unit * 4 + 1], y = positions[unit * 4 + 2], z = positions[unit * 4 + 3];
                final float step = 0.1f;
                final boolean onFace = model.isEnclosedAt(x - normal[0] * step, y - normal[1] * step, z - normal[2] * step, floorToFloor())
                        && !model.isEnclosedAt(x + normal[0] * step, y + normal[1] * step, z + normal[2] * step, floorToFloor());
                if (!onFace) {
                    for (int i = 0; i < 4; i++) {
                        positions[unit * 4 + i] = 0;
                    }
                }
            }
        }
        write(idnum0);
    }

    /** Removes the current scheme's site items (trees, neighbouring buildings): a base case has none. */
    public synchronized void clearItemsArray() {
        current().values.remove("items[]");
        write(idnum0);
    }

// **********************************************************************************************************************
//    F l o o r   p l a n n e r   (the building model, areas, walls and windows per side)
// **********************************************************************************************************************

    /** Floor-to-floor height used while the scheme has none, in feet. */
    private static final float DEFAULT_FLOOR_TO_FLOOR = 9.0f;

    /** Units of one window kind whose positions are kept: 4 values each in a 128-value array. */
    private static final int WINDOW_POSITION_UNITS = ARRAY_SIZE / 4;

    /** The building model of each scheme, and the scheme store it was read from. */
    private final BuildingModel3D[] buildingModels = new BuildingModel3D[SCHEME_COUNT];
    private final Object[] buildingModelSources = new Object[SCHEME_COUNT];

    private boolean dataintegrity = true;

    /**
     * The current scheme's building model, read from the scheme the first time and stored with it
     * on every change. Floor levels are kept under their number from the ground floor
     * ("bm3dFloor-1" is the basement), the sloped roof's cells under "bm3dRoof".
     */
    public synchronized BuildingModel3D getBuildingModel3DRef() {
        final int scheme = idnum0;
        final BuildingModel3D cached = buildingModels[scheme];
        if (cached == null || buildingModelSources[scheme] != schemes[scheme] || cached.isHaveBasement() != isBasement() || cached.isHaveRoofLevel() == isRoofFlat()) {
            buildingModels[scheme] = readBuildingModel(scheme);
            buildingModelSources[scheme] = schemes[scheme];
        }
        return buildingModels[scheme];
    }

    private BuildingModel3D readBuildingModel(final int scheme) {
        final boolean basement = value(scheme, "basement") != 0;
        final int ground = basement ? 1 : 0;
        final int floorsAboveGround = Math.max(1, (int) value(scheme, "bm3dFloors"));
        final BuildingModel3D model = new BuildingModel3D(ground + floorsAboveGround, basement, value(scheme, "rSlope") > 0);
        for (int level = 0; level < model.floorLevelCount(); level++) {
            final float[] codes = schemes[scheme].values.get("bm3dFloor" + (level - ground));
            if (codes != null) {
                model.setLevelCodes(level, codes);
            }
        }
        final float[] roof = schemes[scheme].values.get("bm3dRoof");
        if (roof != null && model.isHaveRoofLevel()) {
            model.setLevelCodes(model.roofLevelIndex(), roof);
        }
        model.addBuildingModel3DChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent event) {
                storeBuildingModel(scheme, model);
            }
        });
        return model;
    }

    private synchronized void storeBuildingModel(final int scheme, final BuildingModel3D model) {
        final Map<String, float[]> values = schemes[scheme].values;
        final int ground = model.groundFloorLevelIndex();
        values.keySet().removeIf(key -> key.startsWith("bm3dFloor"));
        values.put("bm3dFloors", new float[] {model.floorLevelCount() - ground});
        for (int level = 0; level < model.floorLevelCount(); level++) {
            values.put("bm3dFloor" + (level - ground), model.levelCodes(level));
        }
        if (model.isHaveRoofLevel()) {
            values.put("bm3dRoof", model.levelCodes(model.roofLevelIndex()));
        }
        write(scheme);
    }

    public boolean isBasement() { return value("basement") != 0; }

    /** A roof without slope is flat; a sloped roof is a level of the floor planner. */
    public boolean isRoofFlat() { return getRSlope() <= 0; }

    private float cellArea() {
        final BuildingModel3D model = getBuildingModel3DRef();
        return model.getBuildingGridCellWidth() * model.getBuildingGridCellHeight();
    }

    /** The scheme's floor-to-floor height, or the default while it has none, in feet. */
    public float floorToFloor() {
        return getFltofl() > 0 ? getFltofl() : DEFAULT_FLOOR_TO_FLOOR;
    }

    /** Conditioned floor area of the building model, in square feet. */
    public float getAdjustedSquareFootage() {
        return getBuildingModel3DRef().cellCount(BuildingModel3D.HABITABLE_CELL_FILTER) * cellArea();
    }

    public float getFloorPlanArea() { return getAdjustedSquareFootage(); }

    /** The area the floor plan must exceed before the floor planner can be left. */
    public float getInitialRemainderBM3DxNumFloors() { return value("initialRemainderBM3DxNumFloors"); }

    public void findHouseCellCount() {
        setValue("houseCellCount", getBuildingModel3DRef().cellCount(BuildingModel3D.HABITABLE_CELL_FILTER));
    }

    public void findHouseCellCountForFloor(int level) {
        final BuildingModel3D model = getBuildingModel3DRef();
        setValue("floorCellCount", level >= 0 && level < model.floorLevelCount() ? model.cellCount(level, BuildingModel3D.HABITABLE_CELL_FILTER) : 0);
    }

    /** The scheme's floor area from the building model. */
    public void recalcAreatBM3D() {
        setValue("areat", getAdjustedSquareFootage());
    }

    /** The scheme's floor area and floor count from the building model. */
    public void setAreatAbsolute() {
        recalcAreatBM3D();
        setValue("floors", getBuildingModel3DRef().occupiedFloorCount());
    }

    /** Rebuilds the zone's totals (area, floors, volume) from the building model. */
    public void forceRebuildZoneInfoAccumulator() {
        setAreatAbsolute();
        setVolume(getAdjustedSquareFootage() * floorToFloor());
    }

    /** Stores the outside wall areas and widths per side (1..5) computed from the building model. */
    public synchronized void recalculateSurfaceArea(boolean store) {
        final float[] areas = values("netSurfaceArea[]");
        final float[] widths = values("netWallWidth[]");
        for (int side = 1; side <= 5; side++) {
            areas[side] = getNetSurfaceArea(side);
            widths[side] = getNetWallWidthOfAllLevels(side);
        }
        if (store) {
            write(idnum0);
        }
    }

    /**
     * Outside wall area of the rooms above ground facing a side (1 front, 2 left, 3 rear,
     * 4 right); side 5 is the roof: the room ceilings with no room above.
     */
    public float getNetSurfaceArea(int side) {
        final BuildingModel3D model = getBuildingModel3DRef();
        if (side == 5) {
            return model.exposedCeilingCount() * cellArea();
        }
        return getNetWallWidthOfAllLevels(side) * floorToFloor();
    }

    /** Length of the outside walls facing a side, summed over the levels above ground; side 5 is the roof's width. */
    public float getNetWallWidthOfAllLevels(int side) {
        final BuildingModel3D model = getBuildingModel3DRef();
        if (side == 5) {
            return model.findModelCellBoundsForHabitable().width * model.getBuildingGridCellWidth();
        }
        int edges = 0;
        for (int level = model.groundFloorLevelIndex(); level < model.floorLevelCount(); level++) {
            edges += model.exposedEdgeCount(level, side - 1);
        }
        final float edgeLength = (side == 1 || side == 3) ? model.getBuildingGridCellWidth() : model.getBuildingGridCellHeight();
        return edges * edgeLength;
    }

    /** Area of the windows (doors, skylights) of the kinds on a side (1..5). */
    public float getWindowAreaOrient(int side) {
        float area = 0;
        for (int kind = 0; kind < WindowsModel3D.KIND_COUNT; kind++) {
            if (WindowsModel3D.sideOfKind(kind).asIndex() == side - 1) {
                area += getWindowwidth(kind) * getWindowheight(kind) * getWindowquantity(kind);
            }
        }
        return area;
    }

    /** Summed width of the windows (doors, skylights) of the kinds on a side (1..5). */
    public float getWindowWidthOrient(int side) {
        float width = 0;
        for (int kind = 0; kind < WindowsModel3D.KIND_COUNT; kind++) {
            if (WindowsModel3D.sideOfKind(kind).asIndex() == side - 1) {
                width += getWindowwidth(kind) * getWindowquantity(kind);
            }
        }
        return width;
    }

    /** Centre of a placed unit of a window kind, or null while it has no place. */
    public synchronized float[] getWindowPosition(int kind, int unit) {
        final float[] positions = values("windowPosition" + kind + "[]");
        if (unit >= WINDOW_POSITION_UNITS || positions[unit * 4] == 0) {
            return null;
        }
        return new float[] {positions[unit * 4 + 1], positions[unit * 4 + 2], positions[unit * 4 + 3]};
    }

    public synchronized void setWindowPosition(int kind, int unit, float x, float y, float z) {
        if (unit >= WINDOW_POSITION_UNITS) {
            return;
        }
        final float[] positions = values("windowPosition" + kind + "[]");
        positions[unit * 4] = 1;
        positions[unit * 4 + 1] = x;
        positions[unit * 4 + 2] = y;
        positions[unit * 4 + 3] = z;
        write(idnum0);
    }

    public float get3DData(int i) { return values("3DData[]")[i]; }

    public synchronized void set3DData(int i, int v) { values("3DData[]")[i] = v; }

    public synchronized boolean getDataintegrity() { return dataintegrity; }

    public synchronized void setDataintegrity(boolean dataintegrity) { this.dataintegrity = dataintegrity; }

    /** The window sunlight is calculated with OpenGL unless shading is turned off. */
    public boolean isRunOpenGLShadingCalc() { return Solar5App.getNoShadingState() <= 0 && !Solar5App.isNo3DBuildings(); }

// **********************************************************************************************************************
//    W i n d o w   l a y o u t   (the window kinds a project starts with, size edits)
// **********************************************************************************************************************

    /**
     * Sizes in feet of the window kinds a scheme starts with, by window-table index: a window on
     * each side (front, left, rear, right), a front and a rear door, a skylight.
     */
    private static final float[] WINDOW_WIDTH_DEFAULTS = {6.0f, 4.0f, 6.0f, 4.0f, 3.0f, 3.0f, 2.0f};
    private static final float[] WINDOW_HEIGHT_DEFAULTS = {4.0f, 4.0f, 4.0f, 4.0f, 6.67f, 6.67f, 4.0f};

    private volatile boolean windowSizeChanging;

    /** True while the user drags a window kind's size in an editable catalog. */
    public boolean isWindowSizeChanging() { return windowSizeChanging; }

    public void setWindowSizeChanging(boolean changing) { windowSizeChanging = changing; }

// **********************************************************************************************************************
//    E n v e l o p e ,   H V A C   s y s t e m   a n d   i n t e r n a l   l o a d s
// **********************************************************************************************************************

    /** The conditioned volume: floor area times floor-to-ceiling height. */
    public float getVolume() { return getAreat() * getFltoce(); }

    public float getPercentOfMaxEnvelope() { return value("percentOfMaxEnvelope"); }

    /** An item of the CEC residential table A for a climate zone. */
    public float getCECResA(int zone, int item) { return value("cecResA" + zone + "." + item); }

    /**
     * The internal heat of a day in Btu: people (sensible and latent) and appliances all day,
     * lights (watts, 3.412 Btu per watt-hour) from their on hour to their off hour.
     */
    public float getTotalDayBtu() {
        final float people = getPeople() * (getPbtuh() + getPbtuhl()) * 24;
        final float appliances = (getRGheatPhr() + getREheatPhr() + getDGheatPhr() + getDEheatPhr() + getEEheatPhr()) * 24;
        final float lightHours = ((getOfflts() - getOnlts()) % 24 + 24) % 24;
        return people + appliances + getLights() * 3.412f * lightHours;
    }

// **********************************************************************************************************************
//    R o o f   s t r a t e g y   a n d   a p p l i a n c e s
// **********************************************************************************************************************

    /** Strategy field of the roof strategy, and its value in a new scheme (the roof as drawn). */
    public static final int ROOF_STRATEGY_FIELD = 31;
    private static final int DEFAULT_ROOF_STRATEGY = 1;
    /** Roof strategies on a sloped roof (insulated rafters) and those with a radiant barrier. */
    private static final int[] SLOPED_ROOF_STRATEGIES = {10, 11};
    private static final int[] RADIANT_BARRIER_ROOF_STRATEGIES = {3, 11};

    /** Appliance rows and value columns of the appliances table; the stored row length. */
    public static final int APPLIANCE_COUNT = 7;
    public static final int APPLIANCE_COLUMNS = 6;
    private static final int APPLIANCE_STRIDE = 16;
    /** The values of a new scheme's appliances (Btu/h of gas, W, W, Btu/h, Btu/h, kW). */
    private static final float[][] APPLIANCE_DEFAULTS = {
        {0, 0, 100, 0, 0, 0},
        {0, 0, 150, 0, 0, 0},
        {0, 0, 40, 0, 0, 0},
        {22000, 0, 0, 0, 0, 0},
        {0, 3000, 0, 0, 0, 0},
        {0, 0, 300, 0, 0, 0},
        {0, 0, 200, 0, 0, 0},
    };

    static {
        // The typical value of each appliance column, and the default location's CEC zone (Sacramento).
        DEFAULTS.put("dAgasD", 22000f);
        DEFAULTS.put("rAelectD", 3000f);
        DEFAULTS.put("eAelectD", 500f);
        DEFAULTS.put("ehoodSD", 1200f);
        DEFAULTS.put("ehoodLD", 400f);
        DEFAULTS.put("elevD", 10f);
        DEFAULTS.put("ceczone", 12f);
        // A new scheme's appliance names are lines 7-13 of the appliances screen.
        final String[] lines = Properties.getScreenLines("AppliancesSBEED");
        for (int i = 0; i < APPLIANCE_COUNT && 7 + i < lines.length; i++) {
            TEXT_DEFAULTS.put("appliancename" + i, lines[7 + i]);
        }
    }

    /** A new array of the store: zeros, except the defaults of the strategies, appliances and window sizes. */
    private static float[] newArray(String key) {
        final float[] array = new float[ARRAY_SIZE];
        if ("strat[]".equals(key)) {
            array[ROOF_STRATEGY_FIELD] = DEFAULT_ROOF_STRATEGY;
        } else if ("appliance[]".equals(key)) {
            for (int i = 0; i < APPLIANCE_COUNT; i++) {
                System.arraycopy(APPLIANCE_DEFAULTS[i], 0, array, i * APPLIANCE_STRIDE, APPLIANCE_COLUMNS);
            }
        } else if ("windowwidth[]".equals(key)) {
            System.arraycopy(WINDOW_WIDTH_DEFAULTS, 0, array, 0, WINDOW_WIDTH_DEFAULTS.length);
        } else if ("windowheight[]".equals(key)) {
            System.arraycopy(WINDOW_HEIGHT_DEFAULTS, 0, array, 0, WINDOW_HEIGHT_DEFAULTS.length);
        }
        return array;
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    /** True for a roof strategy on a sloped roof; a disabled (negative) strategy counts as its own. */
    public static boolean isSlopedRoofStrategy(int strategy) {
        return contains(SLOPED_ROOF_STRATEGIES, Math.abs(strategy));
    }

    /**
     * The CEC table's value in that column for the project's climate zone (zones 1-16 are the
     * table's rows; a zone outside them takes the nearest).
     */
    public float getCECnr(int column) {
        final int zone = Math.max(1, Math.min(BlockD.m_CECnr.length, (int) getCeczone()));
        return (float) BlockD.m_CECnr[zone - 1][column];
    }

    /** The current scheme has a radiant barrier when its roof strategy has one (stored as "radiantBarrier"). */
    public void enableDisableRadiantBarrier() {
        final int roof = Math.abs((int) getStratfield(ROOF_STRATEGY_FIELD));
        setValue("radiantBarrier", contains(RADIANT_BARRIER_ROOF_STRATEGIES, roof) ? 1 : 0);
    }

    /** The total of an appliance column over the current scheme's appliances. */
    public float getEquipmentLoad(int column) {
        float total = 0;
        for (int i = 0; i < APPLIANCE_COUNT; i++) {
            total += getAppliance(i, column);
        }
        return total;
    }
}
