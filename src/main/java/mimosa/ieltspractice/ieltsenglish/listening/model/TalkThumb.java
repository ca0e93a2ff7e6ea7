/*
 * Parcelable value object for one talk in a list, carried between screens as an intent extra.
 * Fields come from the six-argument constructor or from setters, and getLink falls back to
 * shortUrl when url is unset. The Parcel constructor reads the seven strings in exactly the order
 * writeToParcel writes them.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One TED talk in a list, passed to TedListeningActivity as the extra "extra_talk_thumb". The
 * description line holds the presenter. A talk from a push has only a short URL, which then
 * serves as its link.
 */
public class TalkThumb implements Parcelable {
    /**
     * Full link; when it is null, getLink uses shortUrl instead.
     */
    private String url;
    private String shortUrl;
    private String title;
    private String imageUrl;
    private String postDate;
    private String duration;
    /**
     * Description line; setDesc and setPresenter both write it, and so does the constructor's
     * speaker argument.
     */
    private String desc;

    public TalkThumb() {
    }

    /**
     * Leaves shortUrl null, so getLink returns url as given.
     */
    public TalkThumb(String url, String title, String imageUrl, String postDate, String duration, String speaker) {
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.postDate = postDate;
        this.duration = duration;
        this.desc = speaker;
    }

    public String getLink() {
        // url wins whenever it is non-null, even if it is empty; a thumb with neither value
        // returns null.
        return url != null ? url : shortUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getPostDate() {
        return postDate;
    }

    public String getDuration() {
        return duration;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setPresenter(String presenter) {
        this.desc = presenter;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setShortUrl(String shortUrl) {
        this.shortUrl = shortUrl;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; adding or reordering a field
     * means changing both together, or every later field is shifted.
     */
    protected TalkThumb(Parcel in) {
        url = in.readString();
        shortUrl = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        postDate = in.readString();
        duration = in.readString();
        desc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(shortUrl);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(postDate);
        dest.writeString(duration);
        dest.writeString(desc);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<TalkThumb> CREATOR = new Creator<TalkThumb>() {
        @Override
        public TalkThumb createFromParcel(Parcel in) {
            return new TalkThumb(in);
        }

        @Override
        public TalkThumb[] newArray(int size) {
            return new TalkThumb[size];
        }
    };
}
