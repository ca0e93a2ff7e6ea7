/*
 * An immutable chat row: all four fields are final and set once by the constructor, so a changed
 * message needs a new ChatItem.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

/**
 * One chat row: the sentence, its translation (may be null), who says it and when it was shown.
 */
public final class ChatItem {
    public final String text;
    public final String translation;
    public final ChatMessage sender;
    public final long time;

    public ChatItem(String text, String translation, ChatMessage sender, long time) {
        this.text = text;
        this.translation = translation;
        this.sender = sender;
        this.time = time;
    }
}
