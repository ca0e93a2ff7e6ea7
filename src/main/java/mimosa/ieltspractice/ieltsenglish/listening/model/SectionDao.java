/*
 * Declares reading the sections of one test and writing one section back.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface SectionDao {
    void updateSection(Section section);

    List<Section> getSectionsByTest(int test);
}
