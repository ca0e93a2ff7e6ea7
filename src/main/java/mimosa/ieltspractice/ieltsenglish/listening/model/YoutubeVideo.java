/*
 * Holds a video's title and id and builds a thumbnail address from the id the first time it is
 * asked for.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public class YoutubeVideo {

    private String title;
    private String videoId;
    private String thumbnailUrl;

    public YoutubeVideo(String title, String videoId) {
        this.title = title;
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * Formats the id into a fixed image address once and caches it; a null id yields the text
     * "null" inside the address.
     */
    public String getThumbnailUrl() {
        if (thumbnailUrl == null) {
            thumbnailUrl = String.format("https://img.youtube.com/vi/%s/default.jpg", videoId);
        }
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }
}
