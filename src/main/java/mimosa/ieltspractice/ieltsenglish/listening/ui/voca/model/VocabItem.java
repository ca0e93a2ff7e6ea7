package mimosa.ieltspractice.ieltsenglish.listening.ui.voca.model;

/**
 * A dummy item representing a piece of content.
 */
public class VocabItem {

    public final String id;

    public final String word;

    public VocabItem(String id, String word, String details) {
        this.id = id;
        this.word = word;
    }

    /**
     * Gives only the word, without the id.
     */
    @Override
    public String toString() {
        return this.word;
    }
}
