/*
 * Rule-based English suffix stripper behind OpenNLP's Stemmer interface. Each word is tested
 * against a fixed sequence of end-anchored regexes, and the first one that matches decides the
 * stem. Plural endings are tried before past-tense ones, and a word that matches no rule is
 * returned unchanged. The patterns are lowercase only, so "CATS" stays "CATS".
 */
package mimosa.ieltspractice.ieltsenglish.listening.common.utils.stemmer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WordStemmer implements opennlp.tools.stemmer.Stemmer {
    /**
     * After these stems the e belongs to the word, so only the final d is removed: "baked" gives
     * "bake".
     */
    private final Pattern edPatternAfterE = Pattern.compile("([aeiou]de|[aeiou]ge|[aeiou]ke|[aeiou]le|[aiou]re|[aeiou]se|[imnr]ate|[aeiou]ve|ue)(d)$");
    /**
     * Removes the whole "ed" after these endings: "walked" gives "walk".
     */
    private final Pattern edPattern = Pattern.compile("(a|o|y|k|ll|m|n|t|ch|sh|ew|ver|ess)(ed)$");
    private final Pattern iedPattern = Pattern.compile("(i)(ed)$");
    /**
     * "fixes" gives "fix".
     */
    private final Pattern esAfterSibilantPattern = Pattern.compile("(ss|sh|ch|x)(es)$");
    private final Pattern iesPattern = Pattern.compile("(i)(es)$");
    /**
     * "cats" gives "cat"; the e-endings handle words like "places", which gives "place".
     */
    private final Pattern sPattern = Pattern.compile("(b|c|d|f|g|l|m|n|p|r|t|w|y|ce|ge|le|me|ne|re|se|te|th|love|sive|tive)(s)$");
    /**
     * "knives" matches neither earlier rule and becomes "knife".
     */
    private final Pattern niveSPattern = Pattern.compile("(nive)(s)$");

    @Override
    public CharSequence stem(CharSequence word) {
        // Converts the input to a String and delegates to the String overload.
        return (CharSequence)this.stem(String.valueOf(word));
    }

    // Strips plural and past-tense endings; the order of the checks matters.
    public final String stem(String inputWord) {
        Matcher matcher;
        Matcher subStem;
        Matcher esAfterSibilantMatcher = this.esAfterSibilantPattern.matcher(inputWord);
        String result;
        // This runs before sPattern, because sPattern would turn "classes" into "classe"; here it
        // becomes "class".
        if (esAfterSibilantMatcher.find()) {
            result = inputWord.substring(0, esAfterSibilantMatcher.start(2));
            return result;
        } else {
            Matcher qualifiers = this.sPattern.matcher(inputWord);
            if (qualifiers.find()) {
                result = inputWord.substring(0, qualifiers.start(2));
                return result;
            } else {
                Matcher subPrefix = this.iesPattern.matcher(inputWord);
                if (subPrefix.find()) {
                    // start() is the start of the whole match, so the i is dropped before y is
                    // added: "cities" gives "city".
                    result = inputWord.substring(0, subPrefix.start());
                    return result + "y";
                } else {
                    subStem = this.niveSPattern.matcher(inputWord);
                    if (subStem.find()) {
                        result = inputWord.substring(0, subStem.start());
                        return result + "nife";
                    } else {
                        // This runs before edPattern, which would cut "baked" to "bak".
                        matcher = this.edPatternAfterE.matcher(inputWord);
                        if (matcher.find()) {
                            result = inputWord.substring(0, matcher.start(2));
                            return result;
                        } else {
                            matcher = this.edPattern.matcher(inputWord);
                            if (matcher.find()) {
                                result = inputWord.substring(0, matcher.start(2));
                                return result;
                            } else {
                                matcher = this.iedPattern.matcher(inputWord);
                                if (!matcher.find()) {
                                    return inputWord;
                                } else {
                                    // "carried" gives "carry".
                                    result = inputWord.substring(0, matcher.start());
                                    return result + "y";
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
