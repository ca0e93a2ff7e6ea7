/*
 * Holds a subtitle as two lists, captions and sentences, and passes it between Android components
 * through a Parcel. Each list is written as a presence byte followed by its elements. The Parcel
 * constructor reads them back in the same order, so both sides must change together.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 字幕
 */
public class Subtitle implements Parcelable {
    /**
     * Both lists start empty, not null. A list becomes null only when null is set or when it is
     * read from a Parcel whose flag byte was not 0x01.
     */
    private ArrayList<Caption> captions = new ArrayList<>();
    private ArrayList<Sentence> sentences = new ArrayList<>();

    public ArrayList<Caption> getCaptions() {
        return captions;
    }

    public void setCaptions(ArrayList<Caption> captions) {
        this.captions = captions;
    }

    public void setSentences(ArrayList<Sentence> sentences) {
        this.sentences = sentences;
    }


    protected Subtitle(Parcel in) {
        // Any flag byte other than 0x01 leaves the list null. A list written empty reads back as
        // an empty list, and a null list stays null.
        if (in.readByte() == 0x01) {
            captions = new ArrayList<Caption>();
            in.readList(captions, Caption.class.getClassLoader());
        } else {
            captions = null;
        }
        if (in.readByte() == 0x01) {
            sentences = new ArrayList<Sentence>();
            in.readList(sentences, Sentence.class.getClassLoader());
        } else {
            sentences = null;
        }
    }

    public Subtitle() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag byte lets a null list survive the round trip. Captions must be written before
        // sentences to match the reading order.
        if (captions == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(captions);
        }
        if (sentences == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(sentences);
        }
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Subtitle> CREATOR = new Parcelable.Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };
}
