/*
 * Reads the local clock once and packs it into one int. Bits 0-5 hold the minutes, 6-10 the hour,
 * 11-15 the day of month, 16-19 the month, 20-28 the years since 1900, and 29-31 the weekday.
 */
package com.lanrobex.office.word.sprm;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Packs the current local date and time into the bit layout of a Word
 * date-time value.
 */
public class DosDateTime {

	private static final int HOUR_OFFSET = 6;
    private static final int DAY_OFFSET = 11;
    private static final int MONTH_OFFSET = 16;
    private static final int YEAR_OFFSET = 20;
    private static final int DOW_OFFSET = 29;
    
    public static int currentDosDateTime() {
        int minutes;
        int hours;
        int day;
        int month;
        int year;
        int dowIndex;
        int dow;
        
        GregorianCalendar cal = new GregorianCalendar();

        minutes = cal.get(Calendar.MINUTE);
        hours = cal.get(Calendar.HOUR_OF_DAY);
        day = cal.get(Calendar.DAY_OF_MONTH);
        // Calendar months run from 0 to 11, so 1 is added to fit the 1-12 month field.
        month = cal.get(Calendar.MONTH) + 1; 
		// The 9-bit year field holds years since 1900 up to 511.
		year = cal.get(Calendar.YEAR) - 1900;
        dowIndex = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1, so subtracting 1 gives 0 to 6 for the 3-bit weekday field.
        dow = dowIndex-1;
        
        int result = 0;
        result |= minutes;
        result |= hours << HOUR_OFFSET;
        result |= day << DAY_OFFSET;
        result |= month << MONTH_OFFSET;
        result |= year << YEAR_OFFSET;
        result |= dow << DOW_OFFSET;
        
        return result;
    }
    
}
