/*
 * Holds one caption as its text, its start time and its duration, and copies it through an Android
 * Parcel. writeToParcel and the Parcel constructor must use the same layout: the text comes first,
 * then duration and startTime, each written as a presence byte that is followed by a long only
 * when the value is non-null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Caption implements Parcelable {

    public static final Creator<Caption> CREATOR = new Creator<Caption>() {
        @Override
        public Caption createFromParcel(Parcel in) {
            return new Caption(in);
        }

        @Override
        public Caption[] newArray(int size) {
            return new Caption[size];
        }
    };
    private String text;
    private Long duration;
    private Long startTime;

    /**
     * The reads must follow the write order in writeToParcel exactly. If the two Long blocks were
     * swapped on one side only, duration and startTime would trade values.
     */
    protected Caption(Parcel in) {
        text = in.readString();
        if (in.readByte() == 0) {
            duration = null;
        } else {
            duration = in.readLong();
        }
        if (in.readByte() == 0) {
            startTime = null;
        } else {
            startTime = in.readLong();
        }
    }

    public Caption(String text, Long duration, Long startTime) {
        this.text = text;
        this.duration = duration;
        this.startTime = startTime;
    }

    public String getText() {
        return text;
    }

    public Long getStartTime() {
        return startTime;
    }

    /**
     * The end time is derived rather than stored, for example start 1000 plus duration 2500 gives
     * 3500. Both Longs are unboxed, so a null in either throws NullPointerException.
     */
    public Long getEndTime() {
        return startTime + duration;
    }

    public Long getDuration() {
        return duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        // Byte 0 marks null and stands alone. Byte 1 is followed by the long, which lets the
        // reader tell a null from a value of 0.
        if (duration == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(duration);
        }
        if (startTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(startTime);
        }
    }
}
