/*
 * Carries the summary fields of one media item for list display and passes them between Android
 * components as a Parcel. The eight-argument constructor fills every field except _key, which the
 * caller sets separately. writeToParcel and the Parcel constructor handle all nine fields in one
 * shared order, with _key last.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class VOAMediaThumb implements Parcelable {

    /**
     * Not set by the full constructor, so it stays null until assigned; it still round-trips
     * through the Parcel.
     */
    public String _key;
    public String ObjectId;
    public long publishedAt;
    public long duration;
    public long cateId;
    public String title;
    public int viewCount;
    public int likeCount;
    public String previewImg;

    public VOAMediaThumb(String ObjectId, String previewImg, String title, int viewCount,
                         int likeCount, long publishedAt, long duration, long cateId) {
        this.ObjectId = ObjectId;
        this.previewImg = previewImg;
        this.title = title;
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
        // The order differs from the field declarations; the Parcel constructor must mirror
        // exactly this sequence, or values land in the wrong fields.
        dest.writeString(this.ObjectId);
        dest.writeString(this.previewImg);
        dest.writeString(this.title);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.publishedAt);
        dest.writeLong(this.duration);
        dest.writeLong(this.cateId);
        dest.writeString(this._key);
    }

    /**
     * Leaves strings null and numbers zero, for callers that fill the public fields directly.
     */
    public VOAMediaThumb() {
    }

    protected VOAMediaThumb(Parcel in) {
        this.ObjectId = in.readString();
        this.previewImg = in.readString();
        this.title = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.publishedAt = in.readLong();
        this.duration = in.readLong();
        this.cateId = in.readLong();
        this._key = in.readString();
    }

    public static final Parcelable.Creator<VOAMediaThumb> CREATOR = new Parcelable.Creator<VOAMediaThumb>() {
        @Override
        public VOAMediaThumb createFromParcel(Parcel source) {
            return new VOAMediaThumb(source);
        }

        @Override
        public VOAMediaThumb[] newArray(int size) {
            return new VOAMediaThumb[size];
        }
    };

}
