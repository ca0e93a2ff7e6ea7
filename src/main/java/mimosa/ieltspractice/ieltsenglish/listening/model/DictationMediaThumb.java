/*
 * Holds the short listing form of a dictation item, which is its id, cover, title, counts and
 * category, plus a _key string. These travel through a Parcel in one fixed order, with _key
 * written and read last.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class DictationMediaThumb implements Parcelable {
    public static final Creator<DictationMediaThumb> CREATOR = new Creator<DictationMediaThumb>() {
        @Override
        public DictationMediaThumb createFromParcel(Parcel in) {
            return new DictationMediaThumb(in);
        }

        @Override
        public DictationMediaThumb[] newArray(int size) {
            return new DictationMediaThumb[size];
        }
    };
    public String id;
    public String coverImgUrl;
    public String title;
    public String program;
    public int viewCount;
    public int likeCount;
    public int lengthInSeconds;
    public int noOfSentences;
    public long cate;
    /**
     * None of the constructors sets this field; only direct assignment or parceling fills it. It
     * is still carried through the parcel.
     */
    public String _key;

    public DictationMediaThumb() {
    }

    /**
     * Sets nine of the ten fields. _key stays null until someone assigns it.
     */
    public DictationMediaThumb(String id, String coverImgUrl, String title, String program, int viewCount, int likeCount, int lengthInSeconds, int noOfSentences, long cate) {
        this.id = id;
        this.coverImgUrl = coverImgUrl;
        this.title = title;
        this.program = program;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.lengthInSeconds = lengthInSeconds;
        this.noOfSentences = noOfSentences;
        this.cate = cate;
    }

    /**
     * The reads must match writeToParcel one for one. Strings may come back null, while the ints
     * and the long come back as written.
     */
    protected DictationMediaThumb(Parcel in) {
        id = in.readString();
        coverImgUrl = in.readString();
        title = in.readString();
        program = in.readString();
        viewCount = in.readInt();
        likeCount = in.readInt();
        lengthInSeconds = in.readInt();
        noOfSentences = in.readInt();
        cate = in.readLong();
        _key = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the layout that the Parcel constructor reads: four strings, four
        // ints, a long, and finally _key.
        dest.writeString(id);
        dest.writeString(coverImgUrl);
        dest.writeString(title);
        dest.writeString(program);
        dest.writeInt(viewCount);
        dest.writeInt(likeCount);
        dest.writeInt(lengthInSeconds);
        dest.writeInt(noOfSentences);
        dest.writeLong(cate);
        dest.writeString(_key);
    }
}
