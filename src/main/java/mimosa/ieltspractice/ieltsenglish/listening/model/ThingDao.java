/*
 * Declares three reads returning lists of Thing and one insert of a single Thing.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface ThingDao {
    List<Thing> getAllThings();

    List<Thing> getThings();

    void insertThing(Thing thing);

    List<Thing> getThingsById(int id);
}
