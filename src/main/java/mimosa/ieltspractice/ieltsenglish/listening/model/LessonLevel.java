/*
 * Holds one lesson level: its ids, ordering, display text, image, question count and a progress
 * string. Setters fill it, and a Parcel copies every field in a fixed order. sortOrder and
 * questionCount have setters and travel through the parcel, but neither has a getter.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonLevel implements Parcelable {
    public static final Creator<LessonLevel> CREATOR = new Creator<LessonLevel>() {
        @Override
        public LessonLevel createFromParcel(Parcel in) {
            return new LessonLevel(in);
        }

        @Override
        public LessonLevel[] newArray(int size) {
            return new LessonLevel[size];
        }
    };
    /**
     * The field is declared before lessonId, yet lessonId is written and read first. What matters
     * is the parcel order in the constructor and in writeToParcel, not the order of declarations.
     */
    private int sortOrder;
    private int lessonId;
    private String title;
    private String subtitle;
    private String imageUrl;
    private int questionCount;
    private String description;
    /**
     * Defaults to "0" only through the no-arg constructor. A parceled copy takes whatever string
     * was written, including null.
     */
    private String progress = "0";

    /**
     * The reads follow writeToParcel exactly: lessonId, sortOrder, three strings, imageUrl,
     * questionCount, then progress. If the two leading ints were swapped on one side only,
     * lessonId and sortOrder would trade values.
     */
    public LessonLevel(Parcel in) {
        lessonId = in.readInt();
        sortOrder = in.readInt();
        title = in.readString();
        subtitle = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        questionCount = in.readInt();
        progress = in.readString();
    }

    /**
     * Leaves the ints at 0, the strings null and progress at "0".
     */
    public LessonLevel() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getProgress() {
        return progress;
    }

    public int getLessonId() {
        return lessonId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setQuestionCount(int questionCount) {
        this.questionCount = questionCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the contract the Parcel constructor reads against.
        dest.writeInt(lessonId);
        dest.writeInt(sortOrder);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeInt(questionCount);
        dest.writeString(progress);
    }
}
