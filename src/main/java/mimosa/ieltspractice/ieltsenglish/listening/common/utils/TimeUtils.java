/*
 * Small Joda-Time helpers that give a millisecond difference and the current instant in UTC.
 */
package mimosa.ieltspractice.ieltsenglish.listening.common.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class TimeUtils {

    public static long diffMillis(Long t1, Long t2) {
        // Wrapping the values in DateTime leaves them unchanged, so t1=5000 and t2=2000 give 3000,
        // and the result is negative when t1 is earlier.
        return (new DateTime(t1)).getMillis() - (new DateTime(t2)).getMillis();
    }

    public static final DateTime defaultDateTime() {
        return new DateTime(DateTimeZone.UTC);
    }
}
