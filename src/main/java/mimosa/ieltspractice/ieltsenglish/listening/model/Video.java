/*
 * A plain holder for one video's record: ids, playlist details, three preview image variants,
 * counts and timestamps. It implements no Parcel support, unlike the thumb and VOA classes.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import androidx.annotation.Keep;

@Keep
public class Video {
    public String videoId;
    public String ytId;
    public int channelNum;
    public String playlistTitle;
    public String playlistId;
    public String title;
    public int duration;
    public long publishedAt;
    public int viewCount;
    public int likeCount;
    public String previewM;
    public String previewH;
    public String previewD;
    public long updatedAt;
    public long createdAt;
    /**
     * Held as a String, not a boolean, so checks on it compare text.
     */
    public String isPremium;

    public Video() {
    }

    /**
     * The argument order differs from the field order (channelNum comes second, ytId after
     * playlistId), so positional calls must follow this list.
     */
    public Video(String videoId, int channelNum, String title, String playlistTitle, String playlistId, String ytId, String previewM, String previewH, String previewD, int duration, long publishedAt, int viewCount, int likeCount, String isPremium, long updatedAt, long createdAt) {
        this.videoId = videoId;
        this.channelNum = channelNum;
        this.title = title;
        this.playlistTitle = playlistTitle;
        this.playlistId = playlistId;
        this.ytId = ytId;
        this.previewM = previewM;
        this.previewH = previewH;
        this.previewD = previewD;
        this.duration = duration;
        this.publishedAt = publishedAt;
        this.viewCount = viewCount;
        this.likeCount = likeCount;
        this.isPremium = isPremium;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
    }
}
