/*
 * Exposes one fixed integer default, zero, through a static getter.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

public final class PreviewDefaults {
    private static final int DEFAULT_VALUE = 0;

    public static final int getDefaultValue() {
        return DEFAULT_VALUE;
    }
}
