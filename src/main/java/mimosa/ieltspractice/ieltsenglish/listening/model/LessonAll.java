/*
 * Holds one lesson entry, meaning its id, text, cover, display order and a progress value kept as
 * a String. The data is reached through getters and setters and copied through a Parcel in a fixed
 * order.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LessonAll implements Parcelable {
    public static final Creator<LessonAll> CREATOR = new Creator<LessonAll>() {
        @Override
        public LessonAll createFromParcel(Parcel in) {
            return new LessonAll(in);
        }

        @Override
        public LessonAll[] newArray(int size) {
            return new LessonAll[size];
        }
    };
    private int lessonId;
    private String title;
    private String description;
    private String coverUrl;

    private int order;
    /**
     * Progress starts as the string "0" for objects built with the no-arg constructor. The Parcel
     * constructor overwrites it with whatever was written, which may be null.
     */
    private String progress = "0";

    /**
     * The field order must match writeToParcel: lessonId, title, description, coverUrl, order,
     * then progress.
     */
    public LessonAll(Parcel in) {
        lessonId = in.readInt();
        title = in.readString();
        description = in.readString();
        coverUrl = in.readString();
        order = in.readInt();
        progress = in.readString();
    }

    /**
     * Leaves the ints at 0, the other strings null and progress at "0" until the setters run.
     */
    public LessonAll() {
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getDescription() {
        return description;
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

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(lessonId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(coverUrl);
        dest.writeInt(order);
        // Progress is written last, so a null set through setProgress arrives as null on the other
        // side.
        dest.writeString(progress);
    }
}
