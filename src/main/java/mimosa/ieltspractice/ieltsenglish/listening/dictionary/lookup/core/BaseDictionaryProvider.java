/*
 * Abstract base extended by the Cambridge and WordReference parsers; it adds nothing to
 * DictionaryLookup.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core;

public abstract class BaseDictionaryProvider implements DictionaryLookup {}
