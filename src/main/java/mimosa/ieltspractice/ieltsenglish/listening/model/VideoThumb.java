/*
 * Carries the summary fields of one video for list display and passes them between Android
 * components as a Parcel. The constructor sets eight fields and leaves _key null. writeToParcel
 * and the Parcel constructor handle all nine fields in the same order, with _key last.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class VideoThumb implements Parcelable {

    /**
     * Set separately from the constructor; a null value is parceled and restored as null.
     */
    public String _key;
    public String videoId;
    public long publishedAt;
    public int channelNum;
    public String title;
    public int duration;
    public int viewCount;
    public int likeCount;
    public String previewH;


    public VideoThumb(String videoId, String title, String previewH, int channelNum, int duration,
                      int viewCount, int likeCount, long publishedAt) {
        this.videoId = videoId;
        this.title = title;
        this.previewH = previewH;
        this.channelNum = channelNum;
        this.duration = duration;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.publishedAt = publishedAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor mirrors this exact sequence, so a new field must be added at the
        // same position in both.
        dest.writeString(this.videoId);
        dest.writeString(this.title);
        dest.writeString(this.previewH);
        dest.writeInt(this.channelNum);
        dest.writeInt(this.duration);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.publishedAt);
        dest.writeString(this._key);
    }

    /**
     * Leaves fields null or zero, for callers that assign them directly.
     */
    public VideoThumb() {
    }

    protected VideoThumb(Parcel in) {
        this.videoId = in.readString();
        this.title = in.readString();
        this.previewH = in.readString();
        this.channelNum = in.readInt();
        this.duration = in.readInt();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.publishedAt = in.readLong();
        this._key = in.readString();
    }

    public static final Parcelable.Creator<VideoThumb> CREATOR = new Parcelable.Creator<VideoThumb>() {
        @Override
        public VideoThumb createFromParcel(Parcel source) {
            return new VideoThumb(source);
        }

        @Override
        public VideoThumb[] newArray(int size) {
            return new VideoThumb[size];
        }
    };
}
