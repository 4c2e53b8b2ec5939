/*
 * Converts times to and from text with day, short month name, four-digit year and 24-hour time,
 * using one shared static SimpleDateFormat.
 */
package dk.telneto.vms.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

    private static DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");

    public static String t2s(Date t) {
        return df.format(t);
    }

    public static Date s2t(String s) throws ParseException {
        return df.parse(s);
    }

}
