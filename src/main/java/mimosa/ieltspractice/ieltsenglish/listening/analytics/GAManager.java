/*
 * Holds one shared instance with a mutable screen name that starts empty; any caller may overwrite
 * it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.analytics;

/**
 * Keeps the name of the screen last shown, set by BaseActivity.
 */
public final class GAManager {
    private static final GAManager instance = new GAManager();

    public String screenName = "";

    public static GAManager getInstance() {
        return instance;
    }
}
