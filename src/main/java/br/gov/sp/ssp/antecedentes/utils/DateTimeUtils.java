/*
 * Converts between Date values and three text forms: dd/MM/yyyy, yyyy-MM-dd, and dd/MM/yyyy HH:mm.
 * The parsers return null instead of throwing, and the picker helpers build zero-padded strings
 * from numeric fields.
 */
package br.gov.sp.ssp.antecedentes.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateTimeUtils {

    /**
     * These are shared static SimpleDateFormat objects, which are not synchronized, so calls from
     * several threads at once need outside locking. They use the default time zone and are
     * lenient, so a day past the end of a month rolls into the next month.
     */
    public static final DateFormat DT_FMT_DATE_TIME_SIMPLE = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd/MM/yyyy");
    public static final DateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    // Elimina a hora e os minutos da Data em questão. Usado para comparar apenas os dias
    public static Date zerarHoraData(Date data){

        Calendar cal = Calendar.getInstance();
        cal.setTime(data);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();

    }

    public static Date buildDataHoraLimite(Date data) {

        Date dataLimite = null;

        if(data != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(data);
            // Milliseconds are left as they were, so an input at 10:15:30.250 becomes 23:59:59.250
            // on the same day.
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            dataLimite = cal.getTime();
        }

        return dataLimite;
    }

    public static Date toDate(String dateString) {
        Date date;
        try {
            // Unparseable or null text yields null. Parsing stops after a full match, so any
            // trailing text, such as a time after the date, is ignored.
            date = DATE_FORMAT.parse(dateString);
        } catch (ParseException | NullPointerException e) {
            date = null;
        }
        return date;
    }


    public static Date defaultToDate(String dateString) {
        Date date;
        try {
            date = DEFAULT_DATE_FORMAT.parse(dateString);
        } catch (ParseException | NullPointerException e) {
            date = null;
        }
        return date;
    }

    public static String formatDateAndTimeSimple(Date date) {
        return date == null ? null : DT_FMT_DATE_TIME_SIMPLE.format(date);
    }


    public static String formatDateSimple(Date date) {
        return date == null ? null : DATE_FORMAT.format(date);
    }

    public static String formatDateFromDatePicker(int year, int month, int day) {

        StringBuilder dateSelected = new StringBuilder();

        dateSelected.append((day < 10) ? "0" + String.valueOf(day) : String.valueOf(day)).append("/");

        // DatePicker months run from 0, hence the shift: day 5 and month 0 give "05/01/" followed
        // by the year.
        month += 1;

        dateSelected.append((month < 10) ? "0" + String.valueOf(month) : String.valueOf(month)).append("/");
        dateSelected.append(year);

        return dateSelected.toString();
    }

    public static String formatTimeFromTimePicker(int hour, int minute) {

        StringBuilder horarioSelected = new StringBuilder();

        // Hour 9 and minute 5 give "09:05".
        horarioSelected.append((hour < 10) ? "0" + String.valueOf(hour) : String.valueOf(hour)).append(":");
        horarioSelected.append((minute < 10) ? "0" + String.valueOf(minute) : String.valueOf(minute));

        return horarioSelected.toString();
    }

}
