/*
 * Gson-mapped item exposing the id and title read from JSON keys of the same names; it has no
 * setters.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import com.google.gson.annotations.SerializedName;

public class ListeningItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
