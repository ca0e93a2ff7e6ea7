/*
 * Holds twelve values that describe one downloaded item: a type, an open time, display text, URLs,
 * metadata, and the stored directory, JSON and media of the download. The values are set only in
 * the constructor and read through getters. equals, hashCode and toString all cover the same
 * twelve fields, so two objects with equal values compare equal and hash alike.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import kotlin.jvm.internal.Intrinsics;

public final class WatchDownloaded {

    private final int type;

    private final long openTime;

    private final String title;

    private final String desc;

    /**
     * Unlike the other fields, rtID is not final, though this class assigns it only in the
     * constructor.
     */
    private String rtID;

    private final String url;

    private final String imageUrl;

    private final String metadataJSON;

    private final String downloadedDir;

    private final String downloadedObjectJson;

    private final String downloadedTransJson;

    private final String downloadedMedia;

    /**
     * Parameters are stored as given, with no null checks and no copying.
     */
    public WatchDownloaded(int type, long openTime, String title, String desc, String rtID, String url, String imageUrl, String metadataJSON, String downloadedDir, String downloadedObjectJson, String downloadedTransJson, String downloadedMedia) {
        this.type = type;
        this.openTime = openTime;
        this.title = title;
        this.desc = desc;
        this.rtID = rtID;
        this.url = url;
        this.imageUrl = imageUrl;
        this.metadataJSON = metadataJSON;
        this.downloadedDir = downloadedDir;
        this.downloadedObjectJson = downloadedObjectJson;
        this.downloadedTransJson = downloadedTransJson;
        this.downloadedMedia = downloadedMedia;
    }

    public final String getDesc() {
        return this.desc;
    }

    public final String getDownloadedDir() {
        return this.downloadedDir;
    }

    public final String getDownloadedMedia() {
        return this.downloadedMedia;
    }

    public final String getDownloadedObjectJson() {
        return this.downloadedObjectJson;
    }

    public final String getDownloadedTransJson() {
        return this.downloadedTransJson;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other)
            return true;
        // instanceof also rejects null, so equals(null) returns false.
        if (!(other instanceof WatchDownloaded))
            return false;
        WatchDownloaded that = (WatchDownloaded)other;
        if (this.type != that.type)
            return false;
        if (this.openTime != that.openTime)
            return false;
        if (!Intrinsics.areEqual(this.title, that.title))
            return false;
        if (!Intrinsics.areEqual(this.desc, that.desc))
            return false;
        if (!Intrinsics.areEqual(this.rtID, that.rtID))
            return false;
        if (!Intrinsics.areEqual(this.url, that.url))
            return false;
        if (!Intrinsics.areEqual(this.imageUrl, that.imageUrl))
            return false;
        if (!Intrinsics.areEqual(this.metadataJSON, that.metadataJSON))
            return false;
        if (!Intrinsics.areEqual(this.downloadedDir, that.downloadedDir))
            return false;
        if (!Intrinsics.areEqual(this.downloadedObjectJson, that.downloadedObjectJson))
            return false;
        if (!Intrinsics.areEqual(this.downloadedTransJson, that.downloadedTransJson))
            return false;
        if (!Intrinsics.areEqual(this.downloadedMedia, that.downloadedMedia))
            return false;
        return true;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final String getMetadataJSON() {
        return this.metadataJSON;
    }

    public final long getOpenTime() {
        return this.openTime;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash, covering
        // the same fields equals checks. For example, type 1 and openTime 0 give 1 * 31 + 0 = 31
        // before the title's hash is added. Long.hashCode folds the high and low 32 bits of
        // openTime into one int.
        int result = (((((((this.type * 31 + Long.hashCode(this.openTime)) * 31 + this.title.hashCode()) * 31 + this.desc.hashCode()) * 31 + this.rtID.hashCode()) * 31 + this.url.hashCode()) * 31 + this.imageUrl.hashCode()) * 31 + this.metadataJSON.hashCode()) * 31;
        // The four downloaded fields each add 0 when null, so null values there hash without
        // error.
        result = (result + (this.downloadedDir == null ? 0 : this.downloadedDir.hashCode())) * 31;
        result = (result + (this.downloadedObjectJson == null ? 0 : this.downloadedObjectJson.hashCode())) * 31;
        result = (result + (this.downloadedTransJson == null ? 0 : this.downloadedTransJson.hashCode())) * 31;
        return result + (this.downloadedMedia != null ? this.downloadedMedia.hashCode() : 0);
    }


    public final String getRtID() {
        return this.rtID;
    }

    public final String getTitle() {
        return this.title;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public String toString() {
        // Lists all twelve fields in declaration order, printing null for absent ones.
        return "WatchDownloaded(type=" + this.type + ", openTime=" + this.openTime + ", title=" + this.title + ", desc=" + this.desc + ", rtID=" + this.rtID
                + ", url=" + this.url + ", imageUrl=" + this.imageUrl + ", metadataJSON=" + this.metadataJSON + ", downloadedDir=" + this.downloadedDir
                + ", downloadedObjectJson=" + this.downloadedObjectJson + ", downloadedTransJson=" + this.downloadedTransJson + ", downloadedMedia=" + this.downloadedMedia + ")";
    }


}
