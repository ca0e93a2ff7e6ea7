/*
 * A checked IOException subtype, with no added fields, that DictionaryLookup.lookup declares it
 * may throw.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core;

import java.io.IOException;

public class LookupException extends IOException {
}
