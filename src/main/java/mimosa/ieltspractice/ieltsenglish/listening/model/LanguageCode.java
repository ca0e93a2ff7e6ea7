/*
 * Holds a code and a language name set through setters; toString prints both, e.g. "code = en===
 * language = English".
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public class LanguageCode{
    String code;
    String language;

    public void setCode(String code) {
        this.code = code;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
    @Override
    public String toString() {
        return "code = "+this.code+"=== language = "+this.language;
    }

}
