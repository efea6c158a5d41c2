package com.mivanix.Helper.Calender;

import java.util.Date;

/** A moment shown as a Shamsi date with names, e.g. "شنبه 12 مهر 1402". */
public class HamiDate {
    private final HamiCalendar.SolarCalendar sc;

    public HamiDate(long millis) {
        sc = new HamiCalendar.SolarCalendar(new Date(millis));
    }

    public String getShamsiDate() {
        return sc.strWeekDay + " " + sc.date + " " + sc.strMonth + " " + sc.year;
    }
}
