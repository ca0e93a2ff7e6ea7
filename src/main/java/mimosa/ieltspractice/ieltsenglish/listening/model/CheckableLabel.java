/*
 * Pairs a fixed text label with a checked flag that callers can change after construction.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public class CheckableLabel {
    /**
     * Mutable, unlike the label, which is set once in the constructor.
     */
    private boolean checked;
    private final String label;

    public CheckableLabel(boolean checked, String label) {
        this.checked = checked;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
