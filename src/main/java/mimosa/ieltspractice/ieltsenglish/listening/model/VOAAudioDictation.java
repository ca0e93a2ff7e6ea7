/*
 * Holds one audio lesson with its metadata, transcript text, word and lesson data and sentence
 * spans, and passes it between Android components as a Parcel. getSafeAudio picks the audio URL to
 * play and rewrites it to a proxy taken from Firebase Remote Config when the device's country
 * appears in a configured list. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order, and CREATOR ties the two together.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.util.LocationUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.UriUtils;

@Keep
public class VOAAudioDictation implements Parcelable{
    public long audioId;
    public String title;
    public String coverHq;
    public String previewImg;
    public String coverHqDesc;
    public String audio;
    public long publishedAt;
    public long duration;
    public long cateId;
    public int viewCount;
    public int likeCount;
    public String ObjectId;
    public String datatime;

    public String audioHq;
    public String subtitle;
    public String html;
    public String words;
    public String ipalist;
    /**
     * Each Span is Serializable, so writeList stores these entries as serialized values.
     */
    public List<Span> sentences;
    public String lema;
    public String gptlesson;
    /**
     * A nullable Boolean, so parceling uses a three-state byte rather than a plain boolean;
     * ieltsdone works the same way.
     */
    public Boolean gptdone;
    public String ieltslesson;
    public Boolean ieltsdone;

    public String getSafeAudio(Context context) {
        // The device code is upper-cased, so the configured list must hold upper-case codes to
        // match.
        String country = LocationUtils.getCountryCode(context).toUpperCase();
        String VOA_PROXY = FirebaseRemoteConfig.getInstance().getString("voa_proxy_server");
        String VOA_APPLY_COUNTRY_CODE = FirebaseRemoteConfig.getInstance().getString("voa_apply_country_code");
        // Stays null unless the rewrite runs, so the original audio URL is the fallback.
        String rewriteUrl = null;

        // Route the audio through the configured proxy for the listed countries
        if (audio != null && VOA_APPLY_COUNTRY_CODE.contains(country)) {
            // The membership test is a substring check on the raw config string, so country VN
            // matches the value VN,TH without any parsing.
            rewriteUrl = UriUtils.replaceSchemeAndHost(audio, VOA_PROXY);
        }

        // Also falls back to audio if the rewrite returns null; a null audio is returned as null.
        return rewriteUrl != null ? rewriteUrl : audio;
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire format; the Parcel constructor reads the same 24 values in
        // the same order, so a new field must go at the same position in both.
        dest.writeString(this.ObjectId);
        dest.writeLong(this.audioId);
        dest.writeString(this.previewImg);
        dest.writeString(this.coverHq);
        dest.writeString(this.coverHqDesc);
        dest.writeString(this.title);
        dest.writeString(this.subtitle);
        dest.writeString(this.audioHq);
        dest.writeString(this.audio);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.likeCount);
        dest.writeLong(this.publishedAt);
        dest.writeLong(this.duration);
        dest.writeLong(this.cateId);
        dest.writeString(this.html);
        dest.writeString(this.words);
        dest.writeString(this.ipalist);
        dest.writeString(this.lema);
        dest.writeString(this.datatime);
        dest.writeString(this.gptlesson);
        // Encodes null as 0, true as 1 and false as 2.
        dest.writeByte((byte) (null == this.gptdone ? 0 : this.gptdone? 1 : 2));
        dest.writeString(this.ieltslesson);
        dest.writeByte((byte) (null == this.ieltsdone ? 0 : this.ieltsdone? 1 : 2));
        dest.writeList(this.sentences);
    }

    public VOAAudioDictation() {
    }

    protected VOAAudioDictation(Parcel in) {
        this.ObjectId = in.readString();
        this.audioId = in.readLong();
        this.previewImg = in.readString();
        this.coverHq = in.readString();
        this.coverHqDesc = in.readString();
        this.title = in.readString();
        this.subtitle = in.readString();
        this.audioHq = in.readString();
        this.audio = in.readString();
        this.viewCount = in.readInt();
        this.likeCount = in.readInt();
        this.publishedAt = in.readLong();
        this.duration = in.readLong();
        this.cateId = in.readLong();
        this.html = in.readString();
        this.words = in.readString();
        this.ipalist = in.readString();
        this.lema = in.readString();
        this.datatime = in.readString();
        this.gptlesson = in.readString();
        byte tmpGptdone = in.readByte();
        // 0 restores null, 1 restores true, and any other byte (2 as written) restores false.
        this.gptdone = tmpGptdone == 0 ? null : tmpGptdone == 1;

        this.ieltslesson = in.readString();
        byte tmpIeltsdone = in.readByte();
        this.ieltsdone = tmpIeltsdone == 0 ? null : tmpIeltsdone == 1;
        // Span's class loader is needed to deserialize the list entries; the result is an
        // ArrayList.
        this.sentences = in.readArrayList(Span.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances and typed arrays from a
     * Parcel.
     */
    public static final Creator<VOAAudioDictation> CREATOR = new Creator<VOAAudioDictation>() {
        @Override
        public VOAAudioDictation createFromParcel(Parcel in) {
            return new VOAAudioDictation(in);
        }

        @Override
        public VOAAudioDictation[] newArray(int size) {
            return new VOAAudioDictation[size];
        }
    };
}
