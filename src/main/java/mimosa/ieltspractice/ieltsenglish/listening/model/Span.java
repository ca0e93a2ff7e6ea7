package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.io.Serializable;

/**
 * Start and end have getters only, so callers cannot change them.
 */
public class Span implements Serializable {
    private int start;
    private int end;

    /**
     * Getter for end.
     *
     * @return value
     */
    public int getEnd() {
        return end;
    }

    /**
     * Getter for start.
     *
     * @return value
     */
    public int getStart() {
        return start;
    }

}
