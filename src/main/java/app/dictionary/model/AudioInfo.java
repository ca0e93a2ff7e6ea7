/*
 * Serializable record of an audio item's duration, title, artist, album and file path, exposed
 * only through getters; no code in the class assigns these fields.
 */
package app.dictionary.model;

import java.io.Serializable;

public final class AudioInfo implements Serializable {

    public final long getDuration() {
        return this.duration;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getArtist() {
        return this.artist;
    }

    public final String getAlbum() {
        return this.album;
    }

    public final String getPath() {
        return this.path;
    }

    private long duration;
    private String title;
    private String artist;
    private String album;
    private String path;
}
