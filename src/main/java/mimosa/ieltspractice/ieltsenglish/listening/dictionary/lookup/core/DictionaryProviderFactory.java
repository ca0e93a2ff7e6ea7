/*
 * Maps a provider name to a parser. An exact "en-zh-TW-cambridge" gives CambridgeParser, and an
 * exact "en-en-wordreference" gives WordReferenceEnglishParser. Any other name containing
 * "wordreference" gives WordReferenceParser, and every other name gives null, so callers must
 * check the result.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core;

/**
 * Factory class for dictionary site.
 */
public class DictionaryProviderFactory {
    /**
     * Create dictionary site provider.
     *
     * @param providerName dictionary site name
     * @return {@link DictionaryLookup}
     */
    public static DictionaryLookup create(String providerName) {
        DictionaryLookup dictionaryProvider = null;
        // The exact "en-en-wordreference" test must stay before the contains test, because that
        // name also contains "wordreference" and would otherwise get the general parser. A null
        // providerName throws NullPointerException here.
        if (providerName.equals("en-zh-TW-cambridge")) {
            dictionaryProvider = new mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.cambridge.parser.CambridgeParser();
        } else if (providerName.equals("en-en-wordreference")) {
            dictionaryProvider = new mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.wordreference.parser.WordReferenceEnglishParser();
        } else if (providerName.contains("wordreference")) {
            dictionaryProvider = new mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.wordreference.parser.WordReferenceParser();
        }
        return dictionaryProvider;
    }
}
