/*
 * Declares a lookup of levels by level number with their translations in one language.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface LevelWithTransDao {
    public List<LevelWithTrans> getLevelsWithTrans(int level, String langCode);
}
