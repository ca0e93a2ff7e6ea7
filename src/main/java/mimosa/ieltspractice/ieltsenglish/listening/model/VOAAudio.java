/*
 * Holds one audio article in public fields for ids, images, title, audio URLs, counters,
 * timestamps, word data and lesson text, marked @Keep so code shrinking leaves it intact. It can
 * be sent through a Parcel. getSafeAudio chooses the audio URL to play and routes it through a
 * proxy host for listed countries.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import mimosa.ieltspractice.ieltsenglish.listening.util.LocationUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.UriUtils;

@Keep
public class VOAAudio implements Parcelable {

    public String ObjectId;

    public long audioId;

    public String previewImg;
    public String coverHq;
    public String coverHqDesc;

    public String title;
    public String subtitle;

    public String audio;
    public String audioHq;

    public int viewCount;
    public int likeCount;

    public long publishedAt;
    public long duration;
    public long cateId;

    public String html;
    public String words;

    public String ipalist;
    public String lema;
    public String datatime;
    public String gptlesson;
    /**
     * These are tri-state flags where null means unknown. The Parcel stores them as 0 for null, 1
     * for true and 2 for false.
     */
    public Boolean gptdone;
    public String ieltslesson;
    public Boolean ieltsdone;

    public VOAAudio() { }

    protected VOAAudio(Parcel in) {
        ObjectId = in.readString();

        audioId = in.readLong();

        previewImg = in.readString();
        coverHq = in.readString();
        coverHqDesc = in.readString();


        title = in.readString();
        subtitle = in.readString();

        // audioHq is read before audio, matching writeToParcel even though the fields are declared
        // in the other order. Both methods must keep this Parcel order instead of following the
        // declarations.
        audioHq = in.readString();
        audio = in.readString();


        viewCount = in.readInt();
        likeCount = in.readInt();

        publishedAt = in.readLong();
        duration = in.readLong();
        cateId = in.readLong();

        html = in.readString();
        words = in.readString();

        ipalist = in.readString();
        lema = in.readString();
        datatime = in.readString();
        gptlesson = in.readString();
        byte tmpGptdone = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and 2 or any other value gives
        // false.
        gptdone = tmpGptdone == 0 ? null : tmpGptdone == 1;
        ieltslesson = in.readString();
        byte tmpIeltsdone = in.readByte();
        ieltsdone = tmpIeltsdone == 0 ? null : tmpIeltsdone == 1;
    }

    public static final Creator<VOAAudio> CREATOR = new Creator<VOAAudio>() {
        @Override
        public VOAAudio createFromParcel(Parcel in) {
            return new VOAAudio(in);
        }

        @Override
        public VOAAudio[] newArray(int size) {
            return new VOAAudio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Returns audio unchanged unless the device country code, uppercased, appears in the remote
     * config string voa_apply_country_code; in that case the URL's scheme and host are replaced
     * with voa_proxy_server. The match is a substring test, so with "US,CA" a code of "us" becomes
     * "US" and matches. If audio is null or the rewrite gives null, the original audio value is
     * returned.
     */
    public String getSafeAudio(Context context) {
        String countryCode = LocationUtils.getCountryCode(context).toUpperCase();
        String proxyServer = FirebaseRemoteConfig.getInstance().getString("voa_proxy_server");
        String applyCountryCodes = FirebaseRemoteConfig.getInstance().getString("voa_apply_country_code");

        if (audio != null && applyCountryCodes.contains(countryCode)) {
            String result = UriUtils.replaceSchemeAndHost(audio, proxyServer);
            if (result != null) {
                return result;
            }
        }

        return audio;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ObjectId);

        dest.writeLong(audioId);

        dest.writeString(previewImg);
        dest.writeString(coverHq);
        dest.writeString(coverHqDesc);

        dest.writeString(title);
        dest.writeString(subtitle);

        dest.writeString(audioHq);
        dest.writeString(audio);

        dest.writeInt(viewCount);
        dest.writeInt(likeCount);

        dest.writeLong(publishedAt);
        dest.writeLong(duration);
        dest.writeLong(cateId);

        dest.writeString(html);
        dest.writeString(words);

        dest.writeString(ipalist);
        dest.writeString(lema);
        dest.writeString(datatime);
        dest.writeString(gptlesson);
        // Writes the tri-state byte that the Parcel constructor decodes: 0 for null, 1 for true, 2
        // for false.
        dest.writeByte((byte) (gptdone == null ? 0 : gptdone ? 1 : 2));
        dest.writeString(ieltslesson);
        dest.writeByte((byte) (ieltsdone == null ? 0 : ieltsdone ? 1 : 2));
    }

}
