/*
 * Builds the navigation actions that leave the home screen: a plain action to the dictation
 * screen, and two action objects for the lesson screens that carry a pagerPosition integer. Each
 * action object keeps its argument in a private map and writes it into a Bundle in getArguments.
 * When the argument was never set, it defaults to 0, so the target always receives a
 * pagerPosition.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import android.os.Bundle;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import java.util.HashMap;

import mimosa.english.ieltpractice.listening.R;

public class HomeFragmentDirections {
    public static NavDirections navigationToDictation() {
        return new ActionOnlyNavDirections(R.id.navigation_to_dictation);
    }

    public static NavigationToLessonAction navigationToLesson() {
        return new NavigationToLessonAction();
    }

    public static NavigationToLessonMoreAction navigationToLessonMore() {
        return new NavigationToLessonMoreAction();
    }

    /**
     * Created only through navigationToLesson(). setPagerPosition returns this, so calls can be
     * chained before navigating.
     */
    public static class NavigationToLessonAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        private NavigationToLessonAction() {
        }

        public NavigationToLessonAction setPagerPosition(int pagerPosition) {
            this.arguments.put("pagerPosition", pagerPosition);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            // An unset position is written as 0 rather than left out, so the bundle is identical
            // whether 0 was set explicitly or nothing was set.
            if (arguments.containsKey("pagerPosition")) {
                int pagerPosition = (Integer) arguments.get("pagerPosition");
                __outBundle.putInt("pagerPosition", pagerPosition);
            } else {
                __outBundle.putInt("pagerPosition", 0);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.navigation_to_lesson;
        }

        @SuppressWarnings("unchecked")
        public int getPagerPosition() {
            return arguments.containsKey("pagerPosition") ? (int) arguments.get("pagerPosition") : 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            NavigationToLessonAction that = (NavigationToLessonAction) object;
            // Key presence is checked first, so an action whose pagerPosition was set to 0 is not
            // equal to one where it was never set, even though both report 0.
            if (arguments.containsKey("pagerPosition") != that.arguments.containsKey("pagerPosition")) {
                return false;
            }
            if (getPagerPosition() != that.getPagerPosition()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Uses the reported position. For position 2 the hash is 31 * (31 + 2) + actionId =
            // 1023 + actionId. A set 0 and an unset position hash the same, which is allowed
            // because they differ only in equals.
            result = 31 * result + getPagerPosition();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "NavigationToLesson(actionId=" + getActionId() + "){"
                    + "pagerPosition=" + getPagerPosition()
                    + "}";
        }
    }

    /**
     * Has no setter, so its map is never filled: getArguments always writes pagerPosition 0 and
     * getPagerPosition always returns 0.
     */
    public static class NavigationToLessonMoreAction implements NavDirections {
        private final HashMap arguments = new HashMap();

        private NavigationToLessonMoreAction() {
        }

        @Override
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __outBundle = new Bundle();
            if (arguments.containsKey("pagerPosition")) {
                int pagerPosition = (Integer) arguments.get("pagerPosition");
                __outBundle.putInt("pagerPosition", pagerPosition);
            } else {
                __outBundle.putInt("pagerPosition", 0);
            }
            return __outBundle;
        }

        @Override
        public int getActionId() {
            return R.id.navigation_to_lesson_more;
        }

        @SuppressWarnings("unchecked")
        public int getPagerPosition() {
            return arguments.containsKey("pagerPosition") ? (int) arguments.get("pagerPosition") : 0;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) return true;
            if (object == null || getClass() != object.getClass()) return false;
            NavigationToLessonMoreAction that = (NavigationToLessonMoreAction) object;
            // Follows the same rules as the lesson action. Since neither side can hold the key and
            // both share one action id, any two instances compare equal.
            if (arguments.containsKey("pagerPosition") != that.arguments.containsKey("pagerPosition")) {
                return false;
            }
            if (getPagerPosition() != that.getPagerPosition()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getPagerPosition();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the defaulted position, for example
            // NavigationToLessonMore(actionId=<id>){pagerPosition=0}.
            return "NavigationToLessonMore(actionId=" + getActionId() + "){"
                    + "pagerPosition=" + getPagerPosition()
                    + "}";
        }
    }
}
