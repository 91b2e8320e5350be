/*
 * Chooses the pattern by whether the text holds a '.', so "2014-05-20T12:00:00.000Z" takes the
 * millisecond form and "2014-05-20T12:00:00Z" the other. The trailing Z is matched as a literal
 * and UTC is set explicitly; each call builds a new SimpleDateFormat, and text matching neither
 * pattern gives a ParseException.
 */
package playmusic.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads UTC dates such as "2014-05-20T12:00:00.000Z", with or without milliseconds.
 */
public class IsoDateParser {

    public static Date parse(String text) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(text.indexOf('.') >= 0
            ? "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
            : "yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(text);
    }
}
