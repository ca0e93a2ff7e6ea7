/*
 * Carries one timed text unit with nullable start and end times and makes it Parcelable. The
 * parcel layout is the text string, then for each time a flag byte, followed by a long only when
 * the flag is 1.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkmodel;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class Sentence implements Parcelable {

    private String text;
    private Long startTime;
    private Long endTime;

    /**
     * Reading must follow writeToParcel's order exactly, or every later field shifts and decodes
     * as the wrong value.
     */
    protected Sentence(Parcel in) {
        text = in.readString();
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
        if (in.readByte() == 0) {
            endTime = null;
        } else {
            endTime = in.readLong();
        }
    }

    public static final Creator<Sentence> CREATOR = new Creator<Sentence>() {
        @Override
        public Sentence createFromParcel(Parcel in) {
            return new Sentence(in);
        }

        @Override
        public Sentence[] newArray(int size) {
            return new Sentence[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // A null time writes only the 0 flag, because unboxing a null Long for writeLong would
        // throw.
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
        if (endTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(endTime);
        }
    }
}
