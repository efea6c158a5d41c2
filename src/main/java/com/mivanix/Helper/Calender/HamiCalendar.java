/*
 * Turns java.util.Date values into solar-calendar strings, localized Gregorian strings and
 * relative "time ago" texts. SolarCalendar does the conversion: it reads the Date's local year,
 * month and day, turns them into a day of the year, and maps that onto a solar year, month and
 * day, plus month and weekday names. The formatting methods read its year, month and date fields.
 * getBeforeDate converts both the given date and the current time and compares them.
 * getBeforeDate2 hands the work to HamiDate instead.
 */
package com.mivanix.Helper.Calender;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import yairan.tr3.ir.R;

public class HamiCalendar {

    /**
     * Builds year/MM/DD from SolarCalendar and pads month and day to two digits with %02d, so
     * month 3 and day 7 end in /03/07.
     */
    public static String getCurrentShamsidateFull(Date date) {
        String strDate = "";
        int Y, M, D;
        Locale locale = new Locale("en_US");
        SolarCalendar sc = new SolarCalendar(date);
        Y = sc.year;
        M = sc.month;
        D = sc.date;
        strDate += (Y + "/" +String.format(locale, "%02d", M) + "/" + String.format(locale, "%02d", D));
        return strDate;
    }

    /**
     * Returns the same year/MM/DD text as getCurrentShamsidateFull.
     */
    public static String getCurrentShamsidateHalf(Date date) {
        String strDate = "";
        int Y, M, D;
        Locale locale = new Locale("en_US");
        SolarCalendar sc = new SolarCalendar(date);
        Y = sc.year;
        M = sc.month;
        D = sc.date;
        strDate += (Y + "/" + String.format(locale, "%02d", M) + "/" + String.format(locale, "%02d", D));
        return strDate;
    }

    /**
     * Returns the same year/MM/DD text as the two methods above, with no time part.
     */
    public static String getCurrentShamsidateHalfWithHour(Date date) {
        String strDate = "";
        int Y, M, D;
        Locale locale = new Locale("en_US");
        SolarCalendar sc = new SolarCalendar(date);
        Y = sc.year;
        M = sc.month;
        D = sc.date;
        strDate += (Y + "/" + String.format(locale, "%02d", M) + "/" + String.format(locale, "%02d", D));
        return strDate;
    }

    /**
     * Calendar.MONTH is zero-based, so it indexes monthsArray directly. DAY_OF_WEEK runs from 1 to
     * 7, so it is reduced by one to index daysOfWeekArray from 0 to 6. The result is weekday name,
     * day/month name/year.
     */
    public static String getGregorainDate(Date date) {
        String[] monthsArray = {"\u0698\u0627\u0646\u0648\u06cc\u0647", "\u0641\u0648\u0631\u06cc\u0647",
                "\u0645\u0627\u0631\u0633", "\u0622\u0648\u0631\u06cc\u0644", "\u0645\u0650\u06cc",
                "\u0698\u0648\u0626\u0646", "\u062c\u0648\u0644\u0627\u06cc", "\u0622\u06af\u0648\u0633\u062a",
                "\u0633\u067e\u062a\u0627\u0645\u0628\u0631", "\u0627\u06a9\u062a\u0628\u0631",
                "\u0646\u0648\u0627\u0645\u0628\u0631", "\u062f\u0633\u0627\u0645\u0628\u0631"};
        String[] daysOfWeekArray = {"\u064a\u06a9\u0634\u0646\u0628\u0647", "\u062f\u0648\u0634\u0646\u0628\u0647",
                "\u0633\u0647 \u0634\u0646\u0628\u0647", "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647",
                "\u067e\u0646\u062c \u0634\u0646\u0628\u0647", "\u062c\u0645\u0639\u0647", "\u0634\u0646\u0628\u0647"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
        return (daysOfWeekArray[dayOfWeek - 1] + " " + day + "/" + monthsArray[month] + "/" + year);

    }

    public static String getBeforeDate2(Date date) {
        // Delegates to HamiDate, which is built from the date's epoch milliseconds.
        HamiDate hamiDate = new HamiDate(date.getTime());
        return hamiDate.getShamsiDate();
    }

    public static String getBeforeDate(Date date, Context context) {
        int Y, M, D;

        HamiCalendar.SolarCalendar sc = new HamiCalendar.SolarCalendar(date);

        int Ycr, Mcr, Dcr;
        // The current time is converted the same way, so both moments are compared as solar year,
        // month and day.
        HamiCalendar.SolarCalendar scCRN = new HamiCalendar.SolarCalendar(new Date());
        Ycr = scCRN.year;
        Mcr = scCRN.month;
        Dcr = scCRN.date;
        // Hours and minutes are read in the device's default zone.
        GregorianCalendar gregorianCalendarCR = new GregorianCalendar();
        gregorianCalendarCR.setTime(new Date());


        Y = sc.year;
        M = sc.month;
        D = sc.date;
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(date);

        Ycr = Ycr - Y;
        Mcr = Mcr - M;
        Dcr = Dcr - D;

        // Folds the year, month and day differences into one day count, taking each month as 30
        // days and each year as 365. For example, 0 years, 1 month and -5 days give 25.
        Dcr = Dcr + (Mcr * 30);
        Dcr = Dcr + (Ycr * 365);
        // Years come from the full day count. Months and days are also taken from that same full
        // count; they only decide the text when Ycr is 0, because the year branch below is checked
        // first.
        Ycr = Dcr / 365;
        int Mcrx = Mcr * 30;
        // When the month difference times 30 exceeds 6, the total is split into 30-day months,
        // otherwise into 31-day months. For example, 25 days with a zero month difference give Mcr
        // 0 and Dcr 25 % 31 = 25.
        Mcr = Mcrx > 6 ? Dcr / 30 : Dcr / 31;
        Dcr = Mcr > 6 ? Dcr % 30 : Dcr % 31;


        // The time-of-day gap is now minus the date, both in minutes since midnight, then split
        // into hours and leftover minutes. For example, 14:10 now and 12:45 then give 850 - 765 =
        // 85, so hours is 1 and minutes is 25.
        int hours = gregorianCalenderTime(gregorianCalendar);
        int minutes = gregorianCalendarCR.getTime().getHours() * 60 + gregorianCalendarCR.getTime().getMinutes();
        hours = minutes - hours;
        minutes = hours % 60;
        hours = hours / 60;
        String res = "";
        // The chain picks the first unit from years down to minutes that has a positive count. If
        // no branch matches, for example when a difference is negative, the empty string is
        // returned.
        if (Ycr > 0)
            res = Ycr + " " + context.getString(R.string.year_ago);

        else if (Ycr == 0 && Mcr > 0)
            res = Mcr + " " + context.getString(R.string.month_ago);

        else if (Ycr == 0 && Mcr == 0 && Dcr > 0) {
            // Dcr / 7 is integer division, so temp is whole weeks rounded down: 10 days give 1 and
            // 6 days give 0.
            int temp = Math.round(Dcr / 7);

            // Only one to three whole weeks are shown as weeks; a result of 0, or 4 and more,
            // shows the day count instead.
            if (temp == 1)
                res = temp + " " + context.getString(R.string.week_ago);
            else if (temp == 2)
                res = temp + " " + context.getString(R.string.week_ago);
            else if (temp == 3)
                res = temp + " " + context.getString(R.string.week_ago);
            else
                res = Dcr + " " + context.getString(R.string.day_ago);
        } else if (Ycr == 0 && Mcr == 0 && Dcr == 0 && hours > 0)
            res = hours + " " + context.getString(R.string.hour_ago);

        else if (Ycr == 0 && Mcr == 0 && Dcr == 0 && hours == 0 && minutes > 0) {
            // Any minute count from 26 to 34 shows the half-hour text instead of a number.
            if (minutes < 35 && minutes > 25)
                res = context.getString(R.string.half_hour_ago);
            else
                res = minutes + " " + context.getString(R.string.min_ago);
        } else if (Ycr == 0 && Mcr == 0 && Dcr == 0 && hours == 0 && minutes == 0)
            res = context.getString(R.string.moments_ago);

        return res;
    }

    /**
     * Minutes since midnight, e.g. 9:15 gives 555 and 15:00 gives 900.
     */
    static private int gregorianCalenderTime(GregorianCalendar gr) {
        return gr.get(GregorianCalendar.HOUR_OF_DAY) * 60 + gr.get(GregorianCalendar.MINUTE);
    }

    /**
     * The constructor runs calcSolarCalendar, which overwrites year, month and date in several
     * steps, so these fields hold their final values only after it returns.
     */
    static class SolarCalendar {

        String strWeekDay="";
        String strMonth="";
        int date;
        int month;
        int year;

        SolarCalendar(Date date) {
            calcSolarCalendar(date);
        }

        void calcSolarCalendar(Date date) {
            // The deprecated Date getters read local time. The year needs 1900 added and the month
            // 1 added to match calendar numbering, and getDay gives 0 to 6 starting from Sunday.
            this.year = date.getYear() + 1900;
            this.month = date.getMonth() + 1;
            this.date = date.getDate();
            int WeekDay_ID = date.getDay();
            int j;
            // buf1 and buf2 hold the days before each month in a common year and a leap year, so
            // buf[month - 1] + day is the day of the year. For example, month 2, day 10 gives 31 +
            // 10 = 41.
            int[] buf1 = new int[12];
            int[] buf2 = new int[12];

            buf1[0] = 0;
            buf1[1] = 31;
            buf1[2] = 59;
            buf1[3] = 90;
            buf1[4] = 120;
            buf1[5] = 151;
            buf1[6] = 181;
            buf1[7] = 212;
            buf1[8] = 243;
            buf1[9] = 273;
            buf1[10] = 304;
            buf1[11] = 334;

            buf2[0] = 0;
            buf2[1] = 31;
            buf2[2] = 60;
            buf2[3] = 91;
            buf2[4] = 121;
            buf2[5] = 152;
            buf2[6] = 182;
            buf2[7] = 213;
            buf2[8] = 244;
            buf2[9] = 274;
            buf2[10] = 305;
            buf2[11] = 335;

            // Years not divisible by 4 use buf1; the other years use buf2 and their own boundary
            // further below.
            if (year % 4 != 0) {
                this.date = buf1[this.month - 1] + this.date;

                // Days past 79 give the solar year year - 621. The first 186 of them (six 31-day
                // months) are split into 31-day months, and the rest into 30-day months from month
                // 7 on.
                if (this.date > 79) {
                    this.date = this.date - 79;

                    if (this.date <= 186) {
                        // An exact multiple of 31 keeps day 31 of the previous month instead of
                        // day 0. For example, day 110 of the year leaves 31, which gives month 1,
                        // day 31; day 111 leaves 32, which gives month 2, day 1.
                        switch (this.date % 31) {
                            case 0:
                                this.month = (this.date / 31);
                                this.date = 31;
                                break;
                           default:
                               this.month = (this.date / 31) + 1;
                               this.date = (this.date % 31);
                               break;
                        }
                        this.year = this.year - 621;
                    } else {
                        // For example, day 300 of the year gives 300 - 79 = 221, then 221 - 186 =
                        // 35, and 35 % 30 = 5, so the result is month 35 / 30 + 7 = 8, day 5.
                        this.date = (this.date - 186);

                        switch (this.date % 30) {
                            case 0:
                                this.month = (this.date / 30) + 6;
                                this.date = 30;
                                break;
                            default:
                                this.month = (this.date / 30) + 7;
                                this.date = (this.date % 30);
                                break;
                        }
                        this.year = this.year - 621;
                    }
                } else {
                    // Days up to 79 give year - 622. First 10, or 11 for years after 1996 with
                    // year % 4 == 1, are added, then 30-day months are counted from month 10. For
                    // example, day 50 with j = 10 gives 60, and 60 % 30 == 0, so the result is
                    // month 11, day 30.
                    if ((this.year > 1996) && (this.year % 4 == 1)) {
                        j = 11;
                    } else
                        j = 10;

                    this.date = this.date + j;

                    switch (this.date % 30) {
                        case 0:
                            this.month = (this.date / 30) + 9;
                            this.date = 30;
                            break;
                        default:
                            this.month = (this.date / 30) + 10;
                            this.date = (this.date % 30);
                            break;

                    }
                    this.year = this.year - 622;
                }
            } else {
                // Years divisible by 4 use a boundary of 80 before 1996 and 79 from then on; the
                // steps below mirror the branch above.
                this.date = buf2[this.month - 1] + this.date;

                if (this.year < 1996) {
                    j = 80;
                } else
                    j = 79;

                if (this.date > j) {
                    this.date = this.date - j;

                    if (this.date <= 186) {
                        switch (this.date % 31) {
                            case 0:
                                this.month = (this.date / 31);
                                this.date = 31;
                                break;
                            default:
                                this.month = (this.date / 31) + 1;
                                this.date = (this.date % 31);
                                break;

                        }
                        this.year = this.year - 621;
                    } else {
                       this.date = this.date - 186;

                        switch (this.date % 30) {
                            case 0:
                                this.month = (this.date / 30) + 6;
                                this.date = 30;
                                break;
                            default:
                                this.month = (this.date / 30) + 7;
                                this.date = (this.date % 30);
                                break;

                        }
                       this.year = this.year - 621;
                    }
                } else {
                    // This branch always adds 10, whereas the branch above chooses between 10 and
                    // 11.
                    this.date = this.date + 10;

                    switch (this.date % 30) {
                        case 0:
                            this.month = (this.date / 30) + 9;
                            this.date = 30;
                            break;
                        default:
                            this.month = (this.date / 30) + 10;
                            this.date = (this.date % 30);
                            break;

                    }
                    this.year = this.year - 622;
                }
            }


            // Names are set for months 1 to 12; strMonth stays empty for any other month value.
            switch (this.month) {
                case 1:
                    this.strMonth = "\u0641\u0631\u0648\u0631\u062f\u064a\u0646";
                    break;
                case 2:
                    this.strMonth = "\u0627\u0631\u062f\u064a\u0628\u0647\u0634\u062a";
                    break;
                case 3:
                    this.strMonth = "\u062e\u0631\u062f\u0627\u062f";
                    break;
                case 4:
                    this.strMonth = "\u062a\u064a\u0631";
                    break;
                case 5:
                    this.strMonth = "\u0645\u0631\u062f\u0627\u062f";
                    break;
                case 6:
                    this.strMonth = "\u0634\u0647\u0631\u064a\u0648\u0631";
                    break;
                case 7:
                    this.strMonth = "\u0645\u0647\u0631";
                    break;
                case 8:
                    this.strMonth = "\u0622\u0628\u0627\u0646";
                    break;
                case 9:
                    this.strMonth = "\u0622\u0630\u0631";
                    break;
                case 10:
                    this.strMonth = "\u062f\u064a";
                    break;
                case 11:
                    this.strMonth = "\u0628\u0647\u0645\u0646";
                    break;
                case 12:
                    this.strMonth = "\u0627\u0633\u0641\u0646\u062f";
                    break;
            }

            // WeekDay_ID comes from Date.getDay, so each value from 0 to 6 maps to one weekday
            // name.
            switch (WeekDay_ID) {
                case 0:
                    this.strWeekDay = "\u064a\u06a9\u0634\u0646\u0628\u0647";
                    break;
                case 1:
                    this.strWeekDay = "\u062f\u0648\u0634\u0646\u0628\u0647";
                    break;
                case 2:
                    this.strWeekDay = "\u0633\u0647 \u0634\u0646\u0628\u0647";
                    break;
                case 3:
                    this.strWeekDay = "\u0686\u0647\u0627\u0631\u0634\u0646\u0628\u0647";
                    break;
                case 4:
                    this.strWeekDay = "\u067e\u0646\u062c \u0634\u0646\u0628\u0647";
                    break;
                case 5:
                    this.strWeekDay = "\u062c\u0645\u0639\u0647";
                    break;
                case 6:
                    this.strWeekDay = "\u0634\u0646\u0628\u0647";
                    break;
            }
        }
    }

}
