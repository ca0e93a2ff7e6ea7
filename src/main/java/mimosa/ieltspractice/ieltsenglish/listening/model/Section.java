/*
 * Mutable record for one numbered section of a test, holding its remote address, a downloaded
 * indicator and the local address once saved. SectionDao_Impl fills it from the dev_ielts table
 * and writes it back by id. The id is set separately through setId and is left out of equals,
 * hashCode and toString, so two rows with identical content compare equal.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import kotlin.jvm.internal.Intrinsics;

public final class Section {
    private final int testNum;

    private final int section;

    private final String downloadUrl;

    /**
     * Stored as an int, not a boolean, and passed through getDownloaded and setDownloaded
     * unchanged.
     */
    private int downloadedInt;

    private String downloadedUrl;

    /**
     * Zero until setId runs; the update statement matches rows by this value.
     */
    private int id;

    public Section(int test, int section, String download_url, int downloaded, String downloadedUrl) {
        this.testNum = test;
        this.section = section;
        this.downloadUrl = download_url;
        this.downloadedInt = downloaded;
        this.downloadedUrl = downloadedUrl;
    }

    public final String getDownloadUrl() {
        return this.downloadUrl;
    }

    public final String getDownloadedUrl() {
        return this.downloadedUrl;
    }

    public final int getId() {
        return this.id;
    }

    public final int getSection() {
        return this.section;
    }

    public final int getTestNum() {
        return this.testNum;
    }

    public final int getDownloaded() {
        return this.downloadedInt;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof Section)) {
            return false;
        } else {
            Section that = (Section) other;
            if (this.testNum != that.testNum) {
                return false;
            } else if (this.section != that.section) {
                return false;
            } else if (!Intrinsics.areEqual(this.downloadUrl, that.downloadUrl)) {
                return false;
            } else if (this.downloadedInt != that.downloadedInt) {
                return false;
            } else {
                return Intrinsics.areEqual(this.downloadedUrl, that.downloadedUrl);
            }
        }
    }

    public final void setDownloaded(int downloaded) {
        this.downloadedInt = downloaded;
    }

    public final void setDownloadedUrl(String downloadedUrl) {
        this.downloadedUrl = downloadedUrl;
    }

    /**
     * Combines the same five fields as equals, so calling setDownloaded or setDownloadedUrl
     * changes the result; an instance held in a hash-based collection must not be changed through
     * them.
     */
    public int hashCode() {
        return ((((this.testNum * 31 + this.section) * 31 + (this.downloadUrl == null ? 0 : this.downloadUrl.hashCode())) * 31 + this.downloadedInt) * 31 + (this.downloadedUrl == null ? 0 : this.downloadedUrl.hashCode()));
    }

    public final void setId(int id) {
        this.id = id;
    }

    public String toString() {
        return "Section(testNum=" + this.testNum + ", section=" + this.section + ", downloadUrl=" + this.downloadUrl + ", isDownloaded=" + this.downloadedInt + ", downloadedUrl=" + this.downloadedUrl + ")";
    }
}
