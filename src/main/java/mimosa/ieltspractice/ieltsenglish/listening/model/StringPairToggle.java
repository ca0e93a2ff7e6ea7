/*
 * Holds two strings and a separate checked flag; getBooleanValue compares the strings in one of
 * two ways, depending on its argument.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public class StringPairToggle {
    private final String first;
    private String second;

    public StringPairToggle(String first, String second) {
        this.first = first;
        this.second = second;
    }

    // true: first equals second; false: second equals "1"
    public boolean getBooleanValue(boolean is_live) {
        // Example: first "a" and second "a" give true for true; second "1" gives true for false.
        // The string on the left must not be null.
        return (is_live ? first:second).equals(is_live? second: "1");
    }

    public String getFirst() {
        return first;
    }

    public boolean isChecked() {
        return enabled;
    }

    public void setChecked(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Declared after the methods, but still starts as false.
     */
    private boolean enabled;
}
