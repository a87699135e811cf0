package com.dradanex.uc.data.chart.core.dataproc;

import java.util.Date;

import org.jfree.data.time.Day;
import org.jfree.data.time.FixedMillisecond;
import org.jfree.data.time.Hour;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.Minute;
import org.jfree.data.time.Month;
import org.jfree.data.time.Quarter;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;

/**
 * Maps the integer period codes to JFreeChart period classes. Both methods must use the same codes
 * so periods built by getBaseValue fit the series built by createTimeSeriesInstance.
 */
public class TSDataUtils {

	/**
	 * <p>
	 * Creates a TimeSeries for the provided RegularTimePeriod type.
	 * </p>
	 * <p>
	 * This is mainly a utility function to help when multiple TimeSeries objects are required to be processed for a
	 * shared RegularTimePeriod type.
	 * </p>
	 * 
	 * @param szSeries - Label/Description of the TimeSeries to be created
	 * @param tiPeriod - RegularTimePeriod type as supported by TSBaseProperties see constants there.
	 * @return TimeSeries instance, without a period class if the type is unknown
	 */
	public static TimeSeries createTimeSeriesInstance(String szSeries, int tiPeriod) {

		TimeSeries cTs;

		// 0 Millisecond, 1 Second, 2 Minute, 3 Hour, 4 Day, 5 Week, 6 Month, 7 Quarter, 8 Year, 9
		// FixedMillisecond.
		switch (tiPeriod) {

			case 4:

				cTs = new TimeSeries(szSeries, Day.class);

				break;

			case 9:

				cTs = new TimeSeries(szSeries, FixedMillisecond.class);

				break;

			case 3:

				cTs = new TimeSeries(szSeries, Hour.class);

				break;

			case 0:

				cTs = new TimeSeries(szSeries, Millisecond.class);

				break;

			case 2:

				cTs = new TimeSeries(szSeries, Minute.class);

				break;

			case 6:

				cTs = new TimeSeries(szSeries, Month.class);

				break;

			case 7:

				cTs = new TimeSeries(szSeries, Quarter.class);

				break;

			case 1:

				cTs = new TimeSeries(szSeries, Second.class);

				break;

			case 5:

				cTs = new TimeSeries(szSeries, Week.class);

				break;

			case 8:

				cTs = new TimeSeries(szSeries, Year.class);

				break;

			default:

				// Unknown codes leave the period class to the single-argument constructor.
				cTs = new TimeSeries(szSeries);
		}

		return cTs;
	}

	/**
	 * <p>
	 * Calculates the matching RegularTimePeriod from the provided date for the specified RegularTimePeriod type.
	 * </p>
	 * <p>
	 * This is mainly a utility function to help align a time period to start a new RegularTimePeriod based on date
	 * value.
	 * </p>
	 * 
	 * @param cDate - Date
	 * @param tiPeriod - RegularTimePeriod type as supported by TSBaseProperties see constants there.
	 * @return null if the date is null, a FixedMillisecond if the type is unknown
	 */
	public static RegularTimePeriod getBaseValue(Date cDate, int tiPeriod) {

		RegularTimePeriod cValue;

		if (cDate != null) {

			// Each date is reduced to the period that contains it. With code 4, two dates on the
			// same day give equal Day values, so they share one timeslot.
			switch (tiPeriod) {

				case 4:

					cValue = new Day(cDate);

					break;

				case 9:

					cValue = new FixedMillisecond(cDate);

					break;

				case 3:

					cValue = new Hour(cDate);

					break;

				case 0:

					cValue = new Millisecond(cDate);

					break;

				case 2:

					cValue = new Minute(cDate);

					break;

				case 6:

					cValue = new Month(cDate);

					break;

				case 7:

					cValue = new Quarter(cDate);

					break;

				case 1:

					cValue = new Second(cDate);

					break;

				case 5:

					cValue = new Week(cDate);

					break;

				case 8:

					cValue = new Year(cDate);

					break;

				default:

					// Unknown codes keep the exact instant.
					cValue = new FixedMillisecond(cDate);
			}
		}
		else {

			// Callers treat a null result as a row to skip.
			cValue = null;
		}
		return cValue;
	}
}
