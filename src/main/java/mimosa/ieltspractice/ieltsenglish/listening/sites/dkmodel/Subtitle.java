/*
 * Groups a list of captions and a list of sentences into one Parcelable object so that both travel
 * together. Each list is written as a flag byte, 0x01 when the list is present, followed by its
 * elements through Parcel's list support. The reading constructor mirrors that order and restores
 * an absent list as null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkmodel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class Subtitle implements Parcelable {

    /**
     * Both lists start empty, so an instance made with the no-argument constructor writes two 0x01
     * flags and two empty lists.
     */
    private ArrayList<Caption> captions = new ArrayList<Caption>();
    private ArrayList<Sentence> sentences = new ArrayList<Sentence>();

    public Subtitle() {
    }

    protected Subtitle(Parcel in) {
        if (in.readByte() == 0x01) {
            captions = new ArrayList<Caption>();
            // readList needs a class loader that can find the element type, so the element class's
            // own loader is passed.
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

    public static final Creator<Subtitle> CREATOR = new Creator<Subtitle>() {
        @Override
        public Subtitle createFromParcel(Parcel in) {
            return new Subtitle(in);
        }

        @Override
        public Subtitle[] newArray(int size) {
            return new Subtitle[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (captions == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(captions);
        }
        if (sentences == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(sentences);
        }
    }

}
