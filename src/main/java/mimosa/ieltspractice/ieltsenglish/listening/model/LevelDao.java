/*
 * Saves a Level and looks one up by its integer key.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public interface LevelDao {
    void save(Level level);
    Level findById(int level);
}
