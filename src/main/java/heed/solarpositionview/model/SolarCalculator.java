package heed.solarpositionview.model;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * This class performs core solar geometry calculations for a fixed latitude and a specified month and hour.
 * Solar geometry functions include solar altitude, solar azimuth, sunrise azimuth, noon altitude and duration of
 * daylight.
 * <p>
 * To save time, all solar geometry calculations are performed on demand and results are cached internally.  Cached
 * results are only invalidated when the latitude, month or hour is set to something new.
 * <p>
 * Hourly calculations are done in terms of the solar hour angle, where 0 corresponds to solar noon.  Hours earlier
 * in the day give negative hour angles and hours later in the day give positive ones.  The hour angle changes by
 * 15 degrees per hour.
 */
public class SolarCalculator {

	private static final String UTC_TIME_ZONE_ID = "Etc/UTC";
	private static final TimeZone UTC_TIME_ZONE =
			  TimeZone.getTimeZone(UTC_TIME_ZONE_ID);

	/** Number of months in year - 12 */
	public static final int MONTHS_PER_YEAR = 12;

	/** Number of hours in day - 24 */
	public static final int HOURS_PER_DAY = 24;

	/** Twelfths of a year between the equinoxes */
	private static final int TWELFTHS_PER_EQUINOX = 6;

	/** Hour of noon */
	private static final int HOUR_OF_NOON = HOURS_PER_DAY / 2;

	/** Maximum half daylight hours */
	private static final int MAX_HALF_DAYLIGHT_HOURS = HOUR_OF_NOON;

	/** Maximum daylight hour is 23, not 24 */
	private static final int MAX_DAYLIGHT_HOUR = HOURS_PER_DAY - 1;

	/** Maximum azimuth absolute value */
	private static final int MAX_AZIMUTH = 180;

	private static final double TWO_PI = 2.0 * Math.PI;
	private static final double HALF_PI = 0.5 * Math.PI;

	/**
	 * First daylight hour for a given half-day length. Half 5 gives hour 7.
	 */
	public static final int minDaylightHour(
			  final int halfDaylightHours) {
		return HOUR_OF_NOON - halfDaylightHours;
	}

	/**
	 * Hours run 0 to 23, so a full 12-hour half day is capped at 23 instead of 24. Half 5 gives
	 * hour 17.
	 */
	public static final int maxDaylightHour(
			  final int halfDaylightHours) {
		return halfDaylightHours == MAX_HALF_DAYLIGHT_HOURS
				? MAX_DAYLIGHT_HOUR : HOUR_OF_NOON + halfDaylightHours;
	}

	/**
	 * Returns a Calendar instance set to UTC.
	 * @return a UTC Calendar instance
	 */
	public static final Calendar getCalendarInstance() {
		return Calendar.getInstance( UTC_TIME_ZONE);
	}

	private static final double MAX_DECLINATION = 23.45;

	private static final double MAX_DECLINATION_RADIANS =
			Math.toRadians( MAX_DECLINATION);

	/** Latitude of last success call to {@link #setLatitude(double)} */
	private double latitude;

	/** Month of the year, 0-based as in {@link Calendar} */
	private int month;

	/** Hour of the day, 0 to 23 */
	private int hour;

	/** {@link #latitude} in radians */
	private double latitudeRadians;

	/** {@link Math#sin(double)} of {@link #latitudeRadians} */
	private double sinLatitude;

	/** {@link Math#cos(double)} of {@link #latitudeRadians} */
	private double cosLatitude = 1.0;

	/**
	 * Wraps any month into 0 to 11. Java's % keeps the sign of the dividend, so a negative
	 * remainder needs 12 added, e.g. -1 -> 11. The zero check keeps exact negative multiples such
	 * as -12 at 0 instead of 12.
	 */
	private static final int annualizeMonth( int month) {
		if ( month >= MONTHS_PER_YEAR) {
			// wrap into 0 to 11
			return ( month % MONTHS_PER_YEAR);
		}
		if ( month < 0) {
			if ( 0 == ( month %= MONTHS_PER_YEAR)) {
				return 0;
			}
			return ( month + MONTHS_PER_YEAR);
		}
		return month;
	}

	/** True after successful call to {@link #validateMonthlyData()} */
	private boolean monthlyDataValid;

	/** Latitude < declination */
	private boolean belowEcliptic;

	/** {@link Math#sin(double)} of current declination */
	private double sinDeclination;

	private double cosDeclination;

	private double noonAltitude;

	private double sunriseAzimuth;

	private double halfDaylightHours;

	private final void validateMonthlyData() {

		if ( !monthlyDataValid) {

			// March, the month of the vernal equinox, maps to zero declination
			final int yearsTwelfth = annualizeMonth( month - Calendar.MARCH);
			// Declination follows a sine over the year. June (5) gives twelfth 3 and +23.45
			// degrees, December (11) gives twelfth 9 and -23.45, and March and September give 0.
			final double declinationRadians = MAX_DECLINATION_RADIANS *
					Math.sin( TWO_PI * yearsTwelfth / MONTHS_PER_YEAR);

			belowEcliptic = latitudeRadians < declinationRadians;
			sinDeclination = Math.sin( declinationRadians);
			cosDeclination = Math.cos( declinationRadians);

			// This sum equals cos(latitude - declination), so the noon altitude is 90 - |latitude
			// - declination|. At latitude 40 in June that is 73.45 degrees.
			final double sinNoonAltitude =
						  ( cosDeclination * cosLatitude) +
						  ( sinDeclination * sinLatitude);
			noonAltitude = Math.toDegrees( Math.asin( sinNoonAltitude));

			// Polar day comes first and polar night second. Handling both here keeps
			// cosSunriseHourAngle within [-1, 1] before acos in the general branch. The sunrise
			// azimuth takes the general formula's limit: in the north the midnight sun rises due
			// north (0) and the polar night's sun stays due south (180); the south is the mirror.
			if ( Math.abs( latitudeRadians + declinationRadians) >= HALF_PI) {
				halfDaylightHours = MAX_HALF_DAYLIGHT_HOURS;
				sunriseAzimuth = ( latitude < 0) ? MAX_AZIMUTH : 0.0;
			}
			else if ( Math.abs( latitudeRadians - declinationRadians) >= HALF_PI) {
				halfDaylightHours = 0.0;
				sunriseAzimuth = ( latitude < 0) ? 0.0 : MAX_AZIMUTH;
			}
			else {
				final double cosSunriseHourAngle =
						  -( sinDeclination * sinLatitude) /
						  ( cosDeclination * cosLatitude);
				// The sine is negative because sunrise falls before solar noon, at a negative hour
				// angle.
				final double sinSunriseHourAngle = - Math.sqrt(
						  1.0 - cosSunriseHourAngle * cosSunriseHourAngle);
				final double sinSunriseAzimuth = -sinSunriseHourAngle * cosDeclination;
				final double cosSunriseAzimuth =
						  sinDeclination * cosLatitude - cosSunriseHourAngle *
						  cosDeclination * sinLatitude;

				sunriseAzimuth = Math.toDegrees(
						  Math.atan2( sinSunriseAzimuth, cosSunriseAzimuth));
				// sunrise hour angle in radians converted to hours
				halfDaylightHours =
						  ( Math.acos( cosSunriseHourAngle) * ( HOURS_PER_DAY * 0.5 / Math.PI));
			}
			// The flag is set last, so a partial computation is never marked valid.
			monthlyDataValid = true;
		}
	}

	/** True after successful call to {@link #validateHourlyData()} */
	private boolean hourlyDataValid;

	private double altitude;

	private double sinAltitude;

	private double cosAltitude;

	private double azimuth;

	private double sinAzimuth;

	private double cosAzimuth;

	private final void validateHourlyData() {

		validateMonthlyData();

		if ( !hourlyDataValid) {

			// Hour 9 gives -3 hours, which is -45 degrees.
			final int hourAngleInHours = hour - HOUR_OF_NOON;
			// 15 degrees per hour
			final double hourAngleRadians =
						  ( Math.PI / 12.0) * hourAngleInHours;
			final double sinHourAngle = Math.sin( hourAngleRadians);
			final double cosHourAngle = Math.cos( hourAngleRadians);

			sinAltitude =
					  ( cosHourAngle * cosDeclination * cosLatitude) +
					  ( sinDeclination * sinLatitude);
			cosAltitude = Math.sqrt( 1.0 - sinAltitude * sinAltitude);
			// With the sun at the zenith both numerators below are 0 and so is cosAltitude; the
			// division is skipped there, so the azimuth is 0 instead of NaN.
			final double azimuthDivisor = ( cosAltitude > 0) ? cosAltitude : 1.0;

			// (azimuth clocked off true compass orientation)
			sinAzimuth = -( sinHourAngle * cosDeclination / azimuthDivisor);
			cosAzimuth =
					  ( sinDeclination * cosLatitude - cosHourAngle *
						cosDeclination * sinLatitude) / azimuthDivisor;

			altitude = Math.toDegrees( Math.asin( sinAltitude));
			azimuth = Math.toDegrees( Math.atan2( sinAzimuth, cosAzimuth));

			hourlyDataValid = true;
		}
	}

	public final synchronized void setLatitude(
			  final double latitude) {

		// Fields start at 0.0, so a latitude of 0 skips this block. The cosLatitude initializer of
		// 1.0 keeps the trig values right in that case.
		if ( this.latitude != latitude) {
			this.latitude = latitude;
			this.latitudeRadians = Math.toRadians( latitude);
			sinLatitude = Math.sin( latitudeRadians);
			cosLatitude = Math.cos( latitudeRadians);
			// A latitude change invalidates both caches because every derived value depends on it.
			hourlyDataValid = monthlyDataValid = false;
		}
	}

	public final synchronized double latitude() {
		return latitude;
	}

	/**
	 * Return the month with the longest day: June, or December south
	 * of the equator.
	 * @return {@link Calendar#DECEMBER} or {@link Calendar#JUNE}
	 */
	public final synchronized int monthWithLongestDay() {
		// A latitude of exactly 0 counts as north.
		return ( this.latitude < 0) ? Calendar.DECEMBER : Calendar.JUNE;
	}

	public final synchronized void setMonth(
			  final int month) {
		// The month is stored unwrapped and only reduced at computation time. Months 14 and 2
		// therefore compare unequal but give the same results.
		if ( this.month != month) {
			this.month = month;
			hourlyDataValid = monthlyDataValid = false;
		}
	}

	public final synchronized int month() {
		return month;
	}

	public final synchronized void setHour(
			  final int hour) {
		if ( this.hour != hour) {
			this.hour = hour;
			// A change of hour keeps the monthly cache, because declination depends only on month
			// and latitude.
			hourlyDataValid = false;
		}
	}

	public final synchronized int hour() {
		return hour;
	}

	public final synchronized void setMonthAndHour(
			  final int month,
			  final int hour) {
		setMonth( month);
		setHour( hour);
	}

	public SolarCalculator(
			  final double latitude) {
		setLatitude( latitude);
	}

	/** @return whether the latitude is below the current declination */
	public final synchronized boolean isBelowEcliptic() {
		validateMonthlyData();
		return belowEcliptic;
	}

	/** @return solar altitude angle at noon, in degrees */
	public final synchronized double noonAltitude() {
		validateMonthlyData();
		return noonAltitude;
	}

	/**
	 * @return sunrise azimuth in degrees
	 */
	public final synchronized double sunriseAzimuth() {
		validateMonthlyData();
		return sunriseAzimuth;
	}

	/** Half the number of daylight hours */
	public final synchronized double halfDaylightHours() {
		validateMonthlyData();
		return halfDaylightHours;
	}

	/// hour-based variables

	public final synchronized double altitude() {
		validateHourlyData();
		return altitude;
	}

	public final synchronized double azimuth() {
		validateHourlyData();
		return azimuth;
	}

	public final synchronized double sinAltitude() {
		validateHourlyData();
		return sinAltitude;
	}

	public final synchronized double cosAltitude() {
		validateHourlyData();
		return cosAltitude;
	}

	public final synchronized double sinAzimuth() {
		validateHourlyData();
		return sinAzimuth;
	}

	public final synchronized double cosAzimuth() {
		validateHourlyData();
		return cosAzimuth;
	}

	@Override
	public String toString() {
		// Forces both caches to be current so the printed fields agree with the settings.
		this.validateHourlyData();
		return super.toString() +
				  String.format(
				  "[latitude=%1.1f,month=%1d,hour=%1d,belowEcliptic=%b,noonAltitude=%1.1f" +
				  ",sunriseAzimuth=%1.1f,halfDaylightHours=%1.1f,altitude=%1.1f" +
				  ",azimuth=%1.1f,sinAltitude=%1.2f,cosAltitude=%1.2f,sinAzimuth=%1.2f" +
				  ",cosAzimuth=%1.2f]",
				  latitude, month, hour, belowEcliptic, noonAltitude,
				  sunriseAzimuth, halfDaylightHours, altitude,
				  azimuth, sinAltitude, cosAltitude, sinAzimuth,
				  cosAzimuth);
	}
}
