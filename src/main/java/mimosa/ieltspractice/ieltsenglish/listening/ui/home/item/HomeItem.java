/*
 * Holds a label and level id for one home entry; the thumb and tag constructor arguments are not
 * stored.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home.item;

public class HomeItem {
    public final String label;
    public final int levelId;

    public HomeItem(String thumb, String label, String tag, int levelId) {
        this.label = label;
        this.levelId = levelId;
    }
}
