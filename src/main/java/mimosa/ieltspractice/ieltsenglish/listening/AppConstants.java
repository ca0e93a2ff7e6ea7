/*
 * Holds fixed option tables as parallel arrays. A screen shows a labels array in a picker and uses
 * the chosen index to read the value array at the same position, so each pair has to be edited
 * together. The language codes and names pair up the same way. The duration labels, query
 * fragments and short codes form a triple indexed together. Nothing here changes at run time.
 */
package mimosa.ieltspractice.ieltsenglish.listening;

/**
 * Option lists shared by the players and the TED screens. Arrays that share an index (the
 * language arrays; speeds and their labels) must keep the same length and order. Index 27 of the
 * language arrays is English, the fallback of LanguageUtils.
 */
public final class AppConstants {

    /** Playback speeds; index 2 (1.0) is the default of every player. */
    public static final float[] PLAYBACK_SPEEDS = {0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    /**
     * Label i names PLAYBACK_SPEEDS[i]; for example index 3 shows "1.25x" for 1.25f. A new speed
     * needs its label inserted at the same position.
     */
    public static final String[] PLAYBACK_SPEED_LABELS = {"0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x"};

    /** Slots of a talk's media as read by FileUtils.pickTalkValue (0-3). */
    public static final String[] VIDEO_QUALITIES = {"Low", "Medium", "High", "Highest"};

    /**
     * Codes pair with LANGUAGE_NAMES by index, 78 entries each. For example index 27 is "en" here
     * and "English" there. Some codes carry a region suffix, such as "pt-br" at index 13, which
     * matches "Brazilian".
     */
    public static final String[] LANGUAGE_CODES = {
            "af", "sq", "am", "ar", "hy", "as", "ast", "az", "eu", "be",
            "bn", "bi", "bs", "pt-br", "bg", "my", "ca", "ceb", "zh-cn", "zh-tw",
            "zh-yue", "ht", "hr", "cs", "da", "fa-af", "nl", "en", "eo", "et",
            "fil", "fi", "fr", "fr-ca", "gl", "ka", "de", "el", "gu", "he",
            "hi", "hu", "is", "id", "it", "ja", "kk", "km", "ko", "ku",
            "lo", "lv", "lt", "mk", "ms", "mr", "mn", "ne", "nb", "fa",
            "pl", "pt", "ro", "ru", "sr", "sk", "sl", "es", "sw", "sv",
            "ta", "te", "th", "tr", "uk", "ur", "uz", "vi"};
    /**
     * Also shown in the TED language filter (lower-cased, its subtitle_languages facet) and as the
     * second caption choice of the TED player.
     */
    public static final String[] LANGUAGE_NAMES = {
            "Afrikaans", "Albanian", "Amharic", "Arabic", "Armenian", "Assamese", "Asturian", "Azerbaijani", "Basque", "Belarusian",
            "Bengali", "Bislama", "Bosnian", "Brazilian", "Bulgarian", "Burmese", "Catalan", "Cebuano", "Chinese, Simplified", "Chinese, Traditional",
            "Chinese, Yue", "Creole, Haitian", "Croatian", "Czech", "Danish", "Dari", "Dutch", "English", "Esperanto", "Estonian",
            "Filipino", "Finnish", "French", "French, Canadian", "Galician", "Georgian", "German", "Greek", "Gujarati", "Hebrew",
            "Hindi", "Hungarian", "Icelandic", "Indonesian", "Italian", "Japanese", "Kazakh", "Khmer", "Korean", "Kurdish",
            "Lao", "Latvian", "Lithuanian", "Macedonian", "Malay", "Marathi", "Mongolian", "Nepali", "Norwegian Bokmal", "Persian",
            "Polish", "Portuguese", "Romanian", "Russian", "Serbian", "Slovak", "Slovenian", "Spanish", "Swahili", "Swedish",
            "Tamil", "Telugu", "Thai", "Turkish", "Ukrainian", "Urdu", "Uzbek", "Vietnamese"};

    /** Index 0 adds no topic filter. */
    public static final String[] TOPIC_LABELS = {"All topics", "Technology", "Entertainment", "Design", "Business",
            "Science", "Education", "Health", "Culture", "Psychology", "Environment", "Global issues"};
    /**
     * Tag i filters for TOPIC_LABELS[i]. The tags equal their labels except at index 0, whose
     * empty string means no topic.
     */
    public static final String[] TOPIC_TAGS = {"", "Technology", "Entertainment", "Design", "Business",
            "Science", "Education", "Health", "Culture", "Psychology", "Environment", "Global issues"};

    /** Index 0 adds no duration filter; each other filter ends with the comma the query needs. */
    public static final String[] DURATION_LABELS = {"Any length", "0-6 minutes", "6-12 minutes", "12-18 minutes", "18+ minutes"};
    /**
     * Each fragment is JSON text meant to be spliced into a larger request body, hence the escaped
     * quotes and the trailing comma. Bounds are in seconds, so "6-12 minutes" at index 2 becomes
     * duration>=360 and duration<=720 (6 x 60 and 12 x 60). Index 4 has only a lower bound.
     */
    public static final String[] DURATION_FILTERS = {"",
            "\"numericFilters\":[\"duration>=0\",\"duration<=360\"],",
            "\"numericFilters\":[\"duration>=360\",\"duration<=720\"],",
            "\"numericFilters\":[\"duration>=720\",\"duration<=1080\"],",
            "\"numericFilters\":[\"duration>=1080\"],"};
    /**
     * One short code per duration choice, at the same index as DURATION_LABELS and
     * DURATION_FILTERS. Index 0 is empty like the other two.
     */
    public static final String[] DURATION_CODES = {"", "d1", "d2", "d3", "d4"};

    /**
     * Private, so the class only serves its static arrays and is never instantiated.
     */
    private AppConstants() {
    }
}
