/*
 * Declares the watch_history operations: insert one record, fetch by urls or by type, and count
 * the rows.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface WatchHistoryDao {
    public void insert(WatchHistory record);

    public List<WatchHistory> getByUrls(String[] urls);

    public List<WatchHistory> getByType(int type);

    public abstract int count();
}
