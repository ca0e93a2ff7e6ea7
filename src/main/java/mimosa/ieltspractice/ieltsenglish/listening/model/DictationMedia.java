/*
 * Holds one dictation item's metadata together with its list of Span sentences, in public fields.
 * It copies them through a Parcel, with the scalar fields first and the list last.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class DictationMedia implements Parcelable {
    public static final Creator<DictationMedia> CREATOR = new Creator<DictationMedia>() {
        @Override
        public DictationMedia createFromParcel(Parcel in) {
            return new DictationMedia(in);
        }

        @Override
        public DictationMedia[] newArray(int size) {
            return new DictationMedia[size];
        }
    };
    public List<Span> sentences;
    public String id;
    public String coverImgUrl;
    public String title;
    public String program;
    public String section;
    public int viewCount;
    public int likeCount;
    public int lengthInSeconds;
    public int noOfSentences;
    public int noOfWords;
    public long cate;

    /**
     * Leaves every reference null and every number 0 until the caller fills in the public fields.
     */
    public DictationMedia() {
    }

    /**
     * The field order must mirror writeToParcel. readArrayList returns a raw ArrayList, and it
     * resolves each element with the class loader of Span.
     */
    protected DictationMedia(Parcel in) {
        id = in.readString();
        coverImgUrl = in.readString();
        title = in.readString();
        program = in.readString();
        section = in.readString();
        viewCount = in.readInt();
        likeCount = in.readInt();
        lengthInSeconds = in.readInt();
        noOfSentences = in.readInt();
        noOfWords = in.readInt();
        cate = in.readLong();
        sentences = in.readArrayList(Span.class.getClassLoader());
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(coverImgUrl);
        dest.writeString(title);
        dest.writeString(program);
        dest.writeString(section);
        dest.writeInt(viewCount);
        dest.writeInt(likeCount);
        dest.writeInt(lengthInSeconds);
        dest.writeInt(noOfSentences);
        dest.writeInt(noOfWords);
        dest.writeLong(cate);
        // writeList writes each element with writeValue, so every element must be a type that
        // Parcel can write, such as a Parcelable.
        dest.writeList(sentences);
    }
}
