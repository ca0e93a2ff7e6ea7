/*
 * Builds the default-size YouTube thumbnail address by inserting videoId into a fixed template.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

public class YoutubeThumbnails {
    public static String getThumbnailUrl(String videoId) {
        return String.format("https://img.youtube.com/vi/%s/default.jpg", videoId);
    }
}
