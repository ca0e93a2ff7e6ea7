/*
 * Holds one video's metadata and its several URL variants, and passes it between Android
 * components as a Parcel. The full constructor sets all fourteen fields, and they are written and
 * read in one fixed order. When a field is added, the constructor, writeToParcel and the Parcel
 * constructor must change together.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class VOAVideo implements Parcelable{
    public String ObjectId;
    public String title;
    public String subtitle;
    public long publishedAt;
    public long duration;
    public int viewCount;
    public int likeCount;
    public String videoUrl;
    public String videoMobile;
    public long cateId;
    public String previewImg;
    /**
     * A numeric id kept alongside the string ObjectId; both are parceled.
     */
    public long videoID;
    public String videoHq;
    public String youtubeUrl;


    /**
     * Parameters follow the Parcel order, not the field declaration order, so positional callers
     * must pass videoID second and pass videoHq, videoMobile, videoUrl and youtubeUrl before the
     * counts.
     */
    public VOAVideo(String ObjectId, long videoID, String previewImg, String title, String subtitle,
                    String videoHq, String videoMobile, String videoUrl, String youtubeUrl,
                    int viewCount, int likeCount, long publishedAt, long duration, long cateId) {
        this.ObjectId = ObjectId;
        this.videoID = videoID;
        this.previewImg = previewImg;
        this.title = title;
        this.subtitle = subtitle;
        this.videoHq = videoHq;
        this.videoMobile = videoMobile;
        this.videoUrl = videoUrl;
        this.youtubeUrl = youtubeUrl;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.publishedAt = publishedAt;
        this.duration = duration;
        this.cateId = cateId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these values back in exactly this order; any mismatch would
        // put values into the wrong fields.
        dest.writeString(this.ObjectId);
        dest.writeLong(this.videoID);
        dest.writeString(this.previewImg);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.videoHq);
        dest.writeString(this.videoMobile);
        dest.writeString(this.videoUrl);
        dest.writeString(this.youtubeUrl);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.publishedAt);
        dest.writeLong(this.duration);
        dest.writeLong(this.cateId);
    }

    /**
     * Leaves every field null or zero, for callers that assign the public fields directly.
     */
    public VOAVideo() {
    }

    protected VOAVideo(Parcel in) {
        this.ObjectId = in.readString();
        this.videoID = in.readLong();
        this.previewImg = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.videoHq = in.readString();
        this.videoMobile = in.readString();
        this.videoUrl = in.readString();
        this.youtubeUrl = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.publishedAt = in.readLong();
        this.duration = in.readLong();
        this.cateId = in.readLong();
    }

    /**
     * Android finds this static CREATOR field by name to rebuild VOAVideo objects and arrays from
     * a Parcel.
     */
    public static final Parcelable.Creator<VOAVideo> CREATOR = new Parcelable.Creator<VOAVideo>() {
        @Override
        public VOAVideo createFromParcel(Parcel source) {
            return new VOAVideo(source);
        }

        @Override
        public VOAVideo[] newArray(int size) {
            return new VOAVideo[size];
        }
    };
}
