/*
 * Mutable carrier for a dictionary query: a word, phonetic and definition, plus an open-ended map
 * of extra parameters. Only setWord, setPhonetic and setDefinitionText store their argument in a
 * field that a getter returns. The parameter map is created with the object and is never null, so
 * hasParam, putParam and getParams are usable straight after construction.
 */
package app.dictionary.model;

import java.util.HashMap;

public final class QueryParams {
    /**
     * Uses containsKey, so a key stored with a null value still counts as present.
     */
    public final boolean hasParam(String searchKey) {
        return this.params.containsKey(searchKey);
    }

    private HashMap<String, Object> params = new HashMap<>();

    /**
     * Returns the live map, so entries added or removed through it are seen by hasParam and
     * putParam.
     */
    public final HashMap<String, Object> getParams() {
        return this.params;
    }

    public final String getWord() {
        return this.word;
    }

    public final String getPhonetic() {
        return this.phonetic;
    }

    public final String getDefinition() {
        return this.definition;
    }

    /**
     * A repeated key replaces its earlier value; HashMap also accepts a null value.
     */
    public final void putParam(String key, Object value) {
        this.params.put(key, value);
    }

    public final void setCreatedAt(Long createdAt) {
    }

    public final void setWord(String word) {
        this.word = word;
    }

    public final void setTitle(String title) {
    }

    public final void setSubtitle(String subtitle) {
    }

    public final void setPhonetic(String phonetic) {
        this.phonetic = phonetic;
    }

    public final void setSource(String source) {
    }

    public final void setAuthor(String author) {
    }

    public final void setCopyright(String copyright) {
    }

    public final void setUpdatedAt(Long updatedAt) {
    }

    public final void setVersion(int version) {
    }

    public final void setLicense(String license) {
    }

    public final void setSite(String site) {
    }

    public final void setRegion(String region) {
    }

    public final void setCountry(String country) {
    }

    public final void setSize(Long size) {
    }

    public final void setLength(Long length) {
    }

    /**
     * This is the setter behind getDefinition.
     */
    public final void setDefinitionText(String value) {
        this.definition = value;
    }

    private String word;
    private String phonetic;
    private String definition;
}
