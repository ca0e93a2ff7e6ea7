/*
 * Supplies a fixed catalogue of languages, each with an English name, a short code and a name in
 * that language, plus a parallel array of display labels built from it. getLanguages builds a new
 * list in a set order on every call, and getDisplayNames derives its labels from that list, so
 * label i and language i always describe the same entry. Callers can use a position from the label
 * array to index the language list.
 */
package mimosa.ieltspractice.ieltsenglish.listening.view.language

/**
 * Plain holder with no equals or hashCode overrides, so two Language objects from separate
 * getLanguages calls are never equal by ==, even with the same code; compare by langCode instead.
 */
class Language {
    /**
     * English label, used as the first part of each display label and as the sort key the
     * catalogue is ordered by.
     */
    val name: String
    /**
     * Mostly two-letter codes; a few entries use three letters (ceb, haw, hmn) or a region suffix
     * (zh-CN, zh-TW), so code must not assume a fixed length.
     */
    val langCode: String
    /**
     * Name in the language itself, shown in parentheses after the English name in display labels.
     */
    val nativeName: String

    /**
     * Every field is a val assigned only here, so an instance never changes after construction.
     */
    constructor(name: String, langCode: String, nativeName: String) {
        this.name = name
        this.langCode = langCode
        this.nativeName = nativeName
    }


    /**
     * Static-style access point; both functions are stateless and keep nothing between calls.
     */
    companion object {
        @JvmStatic
        fun getLanguages(): List<Language> {
            // Entries are appended in alphabetical order of the English name; that order is what
            // display positions depend on, so a new language inserted mid-list shifts the index of
            // every entry after it.
            val languages: MutableList<Language> = java.util.ArrayList()
            languages.add(Language("Afrikaans", "af", "Aan Afrikaans"))
            languages.add(Language("Albanian", "sq", "Shqiptar"))
            languages.add(Language("Amharic", "am", "አማርኛ"))
            languages.add(Language("Arabic", "ar", "عربي"))
            languages.add(Language("Armenian", "hy", "հայերեն"))
            languages.add(Language("Azerbaijani", "az", "Azərbaycanlı"))
            languages.add(Language("Basque", "eu", "Euskara"))
            languages.add(Language("Belarusian", "be", "Беларускі"))
            languages.add(Language("Bengali", "bn", "বাংলা"))
            languages.add(Language("Bosnian", "bs", "Bosanski"))
            languages.add(Language("Bulgarian", "bg", "български"))
            languages.add(Language("Catalan", "ca", "Català"))
            languages.add(Language("Cebuano", "ceb", "Cebuano"))
            languages.add(Language("Chinese (Simplified)", "zh-CN", "简体中文）"))
            languages.add(Language("Chinese (Traditional)", "zh-TW", "中國傳統的）"))
            languages.add(Language("Corsican", "co", "Corsu"))
            languages.add(Language("Croatian", "hr", "Hrvatski"))
            languages.add(Language("Czech", "cs", "čeština"))
            languages.add(Language("Danish", "da", "dansk"))
            languages.add(Language("Dutch", "nl", "Nederlands"))
            languages.add(Language("English", "en", "English"))
            languages.add(Language("Esperanto", "eo", "Esperanto"))
            languages.add(Language("Estonian", "et", "Eesti keel"))
            languages.add(Language("Finnish", "fi", "Suomalainen"))
            languages.add(Language("French", "fr", "français"))
            languages.add(Language("Frisian", "fy", "Frysk"))
            languages.add(Language("Galician", "gl", "Galego"))
            languages.add(Language("Georgian", "ka", "ქართული"))
            languages.add(Language("German", "de", "Deutsch"))
            languages.add(Language("Greek", "el", "Ελληνικά"))
            languages.add(Language("Gujarati", "gu", "ગુજરાતી"))
            languages.add(Language("Haitian Creole", "ht", "Kreyòl ayisyen"))
            languages.add(Language("Hausa", "ha", "Hausa"))
            languages.add(Language("Hawaiian", "haw", "\u014clelo Hawai\u02bbi"))
            languages.add(Language("Hebrew", "he", "עִברִית"))
            languages.add(Language("Hindi", "hi", "हिंदी"))
            languages.add(Language("Hmong", "hmn", "Hmoob"))
            languages.add(Language("Hungarian", "hu", "Magyar"))
            languages.add(Language("Icelandic", "is", "Íslenskur"))
            languages.add(Language("Igbo", "ig", "Igbo"))
            languages.add(Language("Indonesian", "id", "bahasa Indonesia"))
            languages.add(Language("Irish", "ga", "Gaeilge"))
            languages.add(Language("Italian", "it", "italiano"))
            languages.add(Language("Japanese", "ja", "日本"))
            languages.add(Language("Javanese", "jv", "Jawa"))
            languages.add(Language("Kannada", "kn", "ಕನ್ನಡಕ"))
            languages.add(Language("Kazakh", "kk", "Қазақ"))
            languages.add(Language("Khmer", "km", "ខ្មែរ"))
            languages.add(Language("Kinyarwanda", "rw", "Kinyarwanda"))
            languages.add(Language("Korean", "ko", "한국인"))
            languages.add(Language("Kurdish", "ku", "Kurdî"))
            languages.add(Language("Kyrgyz", "ky", "Кыргызча"))
            languages.add(Language("Lao", "lo", "ພາສາລາວ"))
            languages.add(Language("Latvian", "lv", "Latviešu valoda"))
            languages.add(Language("Lithuanian", "lt", "Lietuviai"))
            languages.add(Language("Luxembourgish", "lb", "Lëtzebuergesch"))
            languages.add(Language("Macedonian", "mk", "Македонец"))
            languages.add(Language("Malagasy", "mg", "Malagasy"))
            languages.add(Language("Malay", "ms", "Bahasa Melayu"))
            languages.add(Language("Malayalam", "ml", "മലയാളം"))
            languages.add(Language("Maltese", "mt", "Maltiż"))
            languages.add(Language("Maori", "mi", "Maori"))
            languages.add(Language("Marathi", "mr", "मराठी"))
            languages.add(Language("Mongolian", "mn", "Монгол"))
            languages.add(Language("Myanmar (Burmese)", "my", "မြန်မာ (မြန်မာ)"))
            languages.add(Language("Nepali", "ne", "नेपाली"))
            languages.add(Language("Norwegian", "no", "norsk"))
            languages.add(Language("Nyanja (Chichewa)", "ny", "Nyanja (Chichewa)"))
            languages.add(Language("Odia (Oriya)", "or", "ଓଡିଆ (ଓଡିଆ)"))
            languages.add(Language("Pashto", "ps", "پښتو"))
            languages.add(Language("Persian", "fa", "فارسی"))
            languages.add(Language("Polish", "pl", "Polskie"))
            // Portugal and Brazil share one entry under the single code pt.
            languages.add(
                Language(
                    "Portuguese (Portugal, Brazil)",
                    "pt",
                    "Português (Portugal, Brasil)"
                )
            )
            languages.add(Language("Punjabi", "pa", "ਪੰਜਾਬੀ"))
            languages.add(Language("Romanian", "ro", "Română"))
            languages.add(Language("Russian", "ru", "русский"))
            languages.add(Language("Samoan", "sm", "Gagana Samoa"))
            languages.add(Language("Scots Gaelic", "gd", "Gàidhlig na h-Alba"))
            languages.add(Language("Serbian", "sr", "Српски"))
            languages.add(Language("Sesotho", "st", "Sesotho"))
            languages.add(Language("Shona", "sn", "Shona"))
            languages.add(Language("Sindhi", "sd", "سنڌي"))
            languages.add(Language("Sinhala (Sinhalese)", "si", "සිංහල (සිංහල)"))
            languages.add(Language("Slovak", "sk", "Slovenčina"))
            languages.add(Language("Slovenian", "sl", "Slovenščina"))
            languages.add(Language("Somali", "so", "Soomaali"))
            languages.add(Language("Spanish", "es", "Español"))
            languages.add(Language("Sundanese", "su", "Sundanese"))
            languages.add(Language("Swahili", "sw", "Kiswahili"))
            languages.add(Language("Swedish", "sv", "svenska"))
            languages.add(Language("Tagalog (Filipino)", "tl", "Tagalog (Filipino)"))
            languages.add(Language("Tajik", "tg", "Тоҷик"))
            languages.add(Language("Tamil", "ta", "தமிழ்"))
            languages.add(Language("Tatar", "tt", "Татар"))
            languages.add(Language("Telugu", "te", "తెలుగు"))
            languages.add(Language("Thai", "th", "ไทย"))
            languages.add(Language("Turkish", "tr", "Türk"))
            languages.add(Language("Turkmen", "tk", "Türkmenler"))
            languages.add(Language("Ukrainian", "uk", "Український"))
            languages.add(Language("Urdu", "ur", "اردو"))
            languages.add(Language("Uyghur", "ug", "ئۇيغۇر"))
            languages.add(Language("Uzbek", "uz", "O'zbek tili"))
            languages.add(Language("Vietnamese", "vi", "Tiếng Việt"))
            languages.add(Language("Welsh", "cy", "Cymraeg"))
            languages.add(Language("Xhosa", "xh", "isiXhosa"))
            languages.add(Language("Yiddish", "yi", "\u05d9\u05d9\u05d3\u05d9\u05e9"))
            languages.add(Language("Yoruba", "yo", "Yoruba"))
            languages.add(Language("Zulu", "zu", "IsiZulu"))
            // The result is returned as the read-only List type, but the object underneath is
            // still the mutable ArrayList built above.
            return languages
        }


        /**
         * Builds its labels from a fresh getLanguages call, so it repeats the whole construction
         * every time and stays in the same order as that list.
         */
        @JvmStatic
        fun getDisplayNames(): Array<CharSequence> {
            // Each label is "English name (native name)"; for example the entry English, en,
            // English gives "English (English)", and German, de, Deutsch gives "German (Deutsch)".
            // The resulting array has the same length and order as getLanguages, so index 0 is
            // Afrikaans and the last index is Zulu.
            return getLanguages().map { "${it.name} (${it.nativeName})" }.toTypedArray()
        }
    }

}
