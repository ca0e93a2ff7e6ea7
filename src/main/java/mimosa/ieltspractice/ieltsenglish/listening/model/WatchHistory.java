/*
 * Holds one watch_history record: eight values set in the constructor and read through getters,
 * with equals, hashCode and toString built over all eight. WatchHistoryDaoImpl creates instances
 * from cursor rows and reads the getters back when it binds an insert.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import kotlin.jvm.internal.Intrinsics;

public final class WatchHistory {
    private final int type;

    /**
     * Both WatchHistoryDaoImpl queries sort on this value in descending order, so records with
     * larger values come earlier in their lists.
     */
    private final long openTime;

    private final String title;

    private final String desc;

    private String rtId;

    private final String url;

    private final String imageUrl;

    private final String metadataJSON;

    public WatchHistory(int type, long openTime, String title, String desc, String rtID, String url, String imageUrl, String metadataJSON) {
        this.type = type;
        this.openTime = openTime;
        this.title = title;
        this.desc = desc;
        this.rtId = rtID;
        this.url = url;
        this.imageUrl = imageUrl;
        this.metadataJSON = metadataJSON;
    }

    public String getDesc() {
        return desc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMetadataJSON() {
        return metadataJSON;
    }

    public long getOpenTime() {
        return openTime;
    }

    public String getRtId() {
        return rtId;
    }

    @Override
    public boolean equals(Object other) {
        // Strings are compared with Intrinsics.areEqual, which treats two nulls as equal, so
        // records whose string fields are null can still be equal.
        if (this == other) return true;
        if (!(other instanceof WatchHistory))
            return false;
        WatchHistory that = (WatchHistory) other;
        // The primitive fields are compared first, and the first field that differs returns false.
        if (type != that.type) return false;
        if (openTime != that.openTime) return false;
        if (!Intrinsics.areEqual(title, that.title)) return false;
        if (!Intrinsics.areEqual(desc, that.desc)) return false;
        if (!Intrinsics.areEqual(rtId, that.rtId)) return false;
        if (!Intrinsics.areEqual(url, that.url)) return false;
        if (!Intrinsics.areEqual(imageUrl, that.imageUrl)) return false;
        if (!Intrinsics.areEqual(metadataJSON, that.metadataJSON)) return false;

        return true;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Starts from type and folds in each field with multiplier 31, over the same eight fields
        // as equals; for example, type 1 and openTime 0 give 31 * 1 + 0 = 31 before title is
        // added.
        int result = type;
        result = 31 * result + Long.hashCode(openTime);
        result = 31 * result + title.hashCode();
        result = 31 * result + desc.hashCode();
        result = 31 * result + rtId.hashCode();
        result = 31 * result + url.hashCode();
        result = 31 * result + imageUrl.hashCode();
        result = 31 * result + metadataJSON.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "WatchHistory(type=" + type + ", openTime=" + openTime + ", title=" + title + ", desc=" + desc + ", rtID=" + rtId + ", url=" + url + ", imageUrl=" + imageUrl + ", metadataJSON=" + metadataJSON + ")";
    }
}
