/*
 * Base for a runnable step whose start hook defaults to doing nothing.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

public abstract class Action {

    public void onStart() {
    }

    public abstract void run();
}
