/*
 * Looks up one LevelTrans by its integer translation id.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

public interface TransDao {
    LevelTrans findTrans(int translateId);
}
