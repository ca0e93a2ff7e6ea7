/*
 * Reads the pagerPosition argument out of a Bundle and exposes it as an int, with value-based
 * equality. fromBundle always stores a value, defaulting to 0 when the key is absent. This means
 * getPagerPosition never meets a missing entry on an instance built through it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import android.os.Bundle;

import java.util.HashMap;

public class PagerFragmentArgs {
    private final HashMap arguments = new HashMap();

    private PagerFragmentArgs() {
    }

    public static PagerFragmentArgs fromBundle(Bundle bundle) {
        PagerFragmentArgs  __result = new PagerFragmentArgs();
        // Sets the class loader before any read, so the bundle can unparcel its contents with this
        // app's classes.
        bundle.setClassLoader(PagerFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("pagerPosition")) {
            int pagerPosition;
            pagerPosition = bundle.getInt("pagerPosition");
            __result.arguments.put("pagerPosition", pagerPosition);
        } else {
            __result.arguments.put("pagerPosition", 0);
        }
        return __result;
    }

    public int getPagerPosition() {

        return (int) arguments.get("pagerPosition");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        PagerFragmentArgs that = (PagerFragmentArgs) object;
        // Every instance built by fromBundle holds the key, so in practice only the position
        // decides equality.
        if (arguments.containsKey("pagerPosition") != that.arguments.containsKey("pagerPosition")) {
            return false;
        }
        if (getPagerPosition() != that.getPagerPosition()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // For example, position 2 gives 31 * 1 + 2 = 33. Equal positions therefore give equal
        // hashes, consistent with equals.
        result = 31 * result + getPagerPosition();
        return result;
    }

    @Override
    public String toString() {
        return "LessonPagerFragmentArgs{"
                + "pagerPosition=" + getPagerPosition()
                + "}";
    }
}
