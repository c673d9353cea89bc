package heed.solarpositionview.model;

import java.beans.PropertyChangeListener;
import java.util.Calendar;

/**
 * A set of times the model may show. Each method that takes a Calendar moves it in place to a time
 * of the program (or reads it).
 */
public
interface Program {

    String getName();

    boolean isGoodDay(Calendar calendar);

    boolean isGoodTime(Calendar calendar);

    boolean isGood(Calendar calendar);

    /** Moves the calendar to the program's first time. */
    void firstTime(Calendar calendar);

    /** Moves the calendar to the program's next time, wrapping at the end. */
    void nextTime(Calendar calendar);

    /** Moves the calendar to the program's previous time, wrapping at the start. */
    void previousTime(Calendar calendar);

    /** Moves the calendar to the program time nearest to it (unchanged when already good). */
    void bestTime(Calendar calendar);

    int dayStep(Calendar calendar);

    int dayStepCount();

    int timeStep(Calendar calendar);

    int timeStepCount(int day);

    void addProgramPropertyChangeListener(PropertyChangeListener l);

    void removeProgramPropertyChangeListener(PropertyChangeListener l);
}
