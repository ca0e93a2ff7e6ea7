package mimosa.ieltspractice.ieltsenglish.listening.util;

import java.util.concurrent.TimeUnit;

public final class TimeUtils {
    /** Whole days from one epoch-millisecond time to another; negative when to is earlier. */
    public static int daysBetween(long from, long to) {
        return (int) TimeUnit.MILLISECONDS.toDays(to - from);
    }
}
