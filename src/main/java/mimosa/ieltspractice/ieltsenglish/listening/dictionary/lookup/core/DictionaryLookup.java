package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core;

import app.dictionary.model.QueryParams;

/**
 * Interface class to define dictionary site provider.
 */
public interface DictionaryLookup {
    /**
     * The parsers shown fill parsed fields into the given queryParams and return that same object.
     */
    QueryParams lookup(QueryParams queryParams, String htmlText) throws LookupException;
}
