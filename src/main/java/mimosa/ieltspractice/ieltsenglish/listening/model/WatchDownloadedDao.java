/*
 * Declares lookups, counts, insert and delete for WatchDownloaded records, keyed by type or rtId.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface WatchDownloadedDao {
    List<WatchDownloaded> findByType(int type);

    WatchDownloaded findByRtId(String rtId);

    int countByRtId(String rtId);

    int count();

    void insert(WatchDownloaded watch);

    void deleteByRtId(String rtId);
}
