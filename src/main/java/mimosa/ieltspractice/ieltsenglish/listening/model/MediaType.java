/*
 * Three media kinds, each with a fixed int code, 0, 1 or 2, in declaration order.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public enum MediaType {
    VOA_VIDEO(0),
    VOA_AUDIO(1), TED_VIDEO(2);

    private final int code;

    MediaType(int code) {
        this.code = code;
    }

    public final int getCode() {
        return code;
    }
}
