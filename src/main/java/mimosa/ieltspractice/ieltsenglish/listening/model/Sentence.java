/*
 * Holds one sentence as its text and its start and end times, and copies it through a Parcel.
 * Unlike Caption, it stores the end time and derives the duration. The parcel layout is the text,
 * then startTime and endTime, each written as a presence byte with a long following only when the
 * value is non-null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Sentence implements Parcelable {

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
    private String text;
    private Long endTime;
    private Long startTime;

    /**
     * The reads must follow writeToParcel: startTime before endTime, each guarded by its own
     * presence byte.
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

    /**
     * The parameters come in (text, startTime, endTime) order, unlike Caption's constructor, which
     * takes (text, duration, startTime).
     */
    public Sentence(String text, Long startTime, Long endTime) {
        this.text = text;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getText() {
        return text;
    }

    /**
     * For example, start 1000 and end 3500 give 2500. Both Longs are unboxed, so a null in either
     * throws NullPointerException. An end before the start yields a negative duration.
     */
    public Long getDuration() {
        return endTime - startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Byte 0 alone marks null. Byte 1 is followed by the long, so a time of 0 is still
        // distinguishable from null.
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
