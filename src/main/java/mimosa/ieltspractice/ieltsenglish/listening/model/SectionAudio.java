/*
 * Holds one audio section record in public fields: its keys, HTML content, word data, timing
 * strings, ints, a storage URL, and two lesson strings each paired with a nullable done flag.
 * Everything is copied through a Parcel in one fixed order, and each flag is packed into a single
 * byte.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SectionAudio implements Parcelable {
    public static final Creator<SectionAudio> CREATOR = new Creator<SectionAudio>() {
        @Override
        public SectionAudio createFromParcel(Parcel in) {
            return new SectionAudio(in);
        }

        @Override
        public SectionAudio[] newArray(int size) {
            return new SectionAudio[size];
        }
    };
    public String ObjectId;
    public String key;
    public String html_content;
    public String word;
    public String lema;
    public String start_times;
    public String end_times;
    public String hilids;
    public int transcript;
    public int family;
    public String space_url;

    public String gptlesson;
    /**
     * This flag and ieltsdone are nullable Booleans, which makes them three-state: unknown, done,
     * or not done.
     */
    public Boolean gptdone;

    public String ieltslesson;
    public Boolean ieltsdone;


    public SectionAudio() {
    }

    /**
     * Reads strictly in writeToParcel order. Each done flag is one byte read right after its
     * lesson string.
     */
    protected SectionAudio(Parcel in) {
        ObjectId = in.readString();
        key = in.readString();
        html_content = in.readString();
        word = in.readString();
        lema = in.readString();
        start_times = in.readString();
        end_times = in.readString();
        hilids = in.readString();
        transcript = in.readInt();
        family = in.readInt();
        space_url = in.readString();

        gptlesson = in.readString();
        byte gptdoneByte = in.readByte();

        // 0 = null, 1 = true, 2 = false
        gptdone = gptdoneByte == 0 ? null : gptdoneByte == 1;

        ieltslesson = in.readString();
        byte ieltsdoneByte = in.readByte();

        // Any byte other than 0 or 1 decodes as false, so the reader accepts more values than the
        // writer ever produces.
        ieltsdone = ieltsdoneByte == 0 ? null : ieltsdoneByte == 1;


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ObjectId);
        dest.writeString(key);
        dest.writeString(html_content);
        dest.writeString(word);
        dest.writeString(lema);
        dest.writeString(start_times);
        dest.writeString(end_times);
        dest.writeString(hilids);
        dest.writeInt(transcript);
        dest.writeInt(family);
        dest.writeString(space_url);

        dest.writeString(gptlesson);
        // A nullable Boolean cannot use writeValue here without changing the layout, so it is
        // packed into one byte that the Parcel constructor decodes.
        dest.writeByte((byte) (gptdone == null ? 0 : gptdone ? 1 : 2));


        dest.writeString(ieltslesson);
        dest.writeByte((byte) (ieltsdone == null ? 0 : ieltsdone ? 1 : 2));


    }
}
