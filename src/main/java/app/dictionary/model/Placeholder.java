/*
 * Holds no state and exposes only the getValue accessor.
 */
package app.dictionary.model;

public final class Placeholder {

    public final String getValue() {
        throw null;
    }

}
