/*
 * Declares the lookups and batch insert for translated Thing text, keyed by thing id and language
 * code.
 */
package mimosa.ieltspractice.ieltsenglish.listening.model;

import java.util.List;

public interface ThingTransDao {

    ThingTrans findTrans(int thingId, String lang);


    void insertAll(List<ThingTrans> trans);

    List<ThingTrans> findByLang(String lang);


}
