/*
 * Holds one chat line: its text, a time value, a numeric sender id, and highlight and mine flags
 * that both default to false.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage;

public class ChatMessage {
    public String text;
    public int time;
    public int sender;
    public boolean highlighted = false;
    public boolean mine = false;

    public ChatMessage(String text, int time, int sender) {
        this.text = text;
        this.time = time;
        this.sender = sender;
        // This constructor derives mine from the sender: sender 1 gives true, and any other id,
        // such as 2, gives false.
        this.mine = sender == 1;
    }

    /**
     * Sets mine and highlighted directly, so mine need not match sender == 1 here.
     */
    public ChatMessage(String text, int time, int sender, boolean mine, boolean highlighted) {
        this.text = text;
        this.time = time;
        this.sender = sender;
        this.highlighted = highlighted;
        this.mine = mine;
    }

    public int getSender() {
        return sender;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }
}
