package mimosa.ieltspractice.ieltsenglish.listening.common.utils;

import q.b.a.f_2;

public class TimeUtils {

    /**
     * Order matters: t2's value is subtracted from t1's, so swapping the arguments flips the sign.
     */
    public static long diffMillis(Long t1, Long t2) {
        return (new q.b.a.b(t1)).f() - (new q.b.a.b(t2)).f();
    }

    public static final q.b.a.b defaultDateTime() {
        return new q.b.a.b(f_2.t_2);
    }
}
