/*
 * Reformats a date string from the server pattern yyyy-MM-dd HH:mm:ss into the app pattern
 * dd-MM-yyyy HH:mm, dropping the seconds.
 */
package software.mitaza.caralarm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatUtilities {

    public static final String DATE_FORMAT_SERVER_SIDE = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_APP = "dd-MM-yyyy HH:mm";

    public static String getFormattedDate(String date) {
        SimpleDateFormat dateFormatNeed = new SimpleDateFormat(DATE_FORMAT_APP);
        long needTime;
        // Both formatters use the default time zone, so the clock time is kept unchanged; input
        // that cannot be parsed yields an empty string.
        try {
            needTime = new SimpleDateFormat(DATE_FORMAT_SERVER_SIDE).parse(date).getTime();
        } catch (ParseException e) {
            return "";
        }
        return dateFormatNeed.format(new Date(needTime));
    }
}
