/*
 * Turns text into lists of ClickableTextView.Token through two static methods that share no state.
 * tokenizeSpans hands the text to OpenNLP's SimpleTokenizer and records each token's start and end
 * offsets. tokenize reads the text word by word and marks tokens with the attributes
 * START_OF_SENTENCE, END_OF_SENTENCE, TAG_ID, START_SYMBOL and END_SYMBOL. Inside tokenize, one
 * working token collects attributes until it is added and then replaced, while insideTag and
 * tagBuilder carry an open tag across words. Both methods return an empty list for null input.
 */
package app.dictionary.text;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mimosa.ieltspractice.ieltsenglish.listening.sites.duckywidget.text.ClickableTextView;

import opennlp.tools.tokenize.SimpleTokenizer;
import opennlp.tools.util.Span;

public final class TextTokenizer {

    /**
     * Both methods are static and the constructor is private, so this instance is not needed to
     * call them.
     */
    public static final TextTokenizer INSTANCE = new TextTokenizer();
    private static final Pattern TAG_END_PATTERN;
    private static final Pattern TAG_START_PATTERN;
    private static final Pattern TAG_PAIR_PATTERN;
    private static final Pattern SENTENCE_END_PATTERN;
    private static final Pattern SENTENCE_START_PATTERN;
    private static final Pattern TRAILING_PUNCT_PATTERN;
    private static final Pattern LEADING_PUNCT_PATTERN;

    public static final List<ClickableTextView.Token> tokenizeSpans(String text) {
        List<ClickableTextView.Token> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }

        // SimpleTokenizer splits where the character class changes, so punctuation becomes its own
        // token; for "Hi, you" the spans are [0,2) "Hi", [2,3) "," and [4,7) "you".
        for (Span span : SimpleTokenizer.INSTANCE.tokenizePos(text)) {
            String token = text.substring(span.getStart(), span.getEnd());
            tokens.add(new ClickableTextView.Token(token, span.getStart(), span.getEnd()));
        }

        return tokens;
    }

    // Splits on spaces; <s>/</s> mark sentence bounds, <t:id>...</t> groups words into one tagged token,
    // and leading/trailing punctuation of plain words becomes separate symbol tokens.
    public static final List<ClickableTextView.Token> tokenize(String text) {
        List<ClickableTextView.Token> tokens = new ArrayList<>();
        if (text == null) {
            return tokens;
        }

        // Runs of spaces yield no empty words, but tabs and newlines are not delimiters and stay
        // inside words.
        StringTokenizer tokenizer = new StringTokenizer(text, " ");
        StringBuilder tagBuilder = new StringBuilder();
        String tagId;
        // This working token is reused, so sentence attributes set by the first checks stay on
        // whichever token the word is finally added as.
        ClickableTextView.Token token = new ClickableTextView.Token();
        boolean insideTag = false;
        while (tokenizer.hasMoreTokens()) {
            String text1 = tokenizer.nextToken();
            token.setToken(text1);

            // set when the word carries sentence or tag markup
            boolean hasMarkup = false;
            // find() locates the first <s> anywhere in the word and keeps only the text after it,
            // so "<s>Hello" continues as "Hello".
            Matcher sentenceStartMatcher = SENTENCE_START_PATTERN.matcher(text1);
            if (sentenceStartMatcher.find()) {
                hasMarkup = true;
                text1 = sentenceStartMatcher.group(2);
                token.setToken(text1);
                token.setAttribute("START_OF_SENTENCE", true);
            }

            // The greedy group keeps everything before the last </s>, so "done.</s>" continues as
            // "done.". Because hasMarkup is now true, the period is not split off later.
            Matcher sentenceEndMatcher = SENTENCE_END_PATTERN.matcher(text1);
            if (sentenceEndMatcher.find()) {
                hasMarkup = true;
                text1 = sentenceEndMatcher.group(1);
                token.setToken(text1);
                token.setAttribute("END_OF_SENTENCE", true);
            }

            // Handles a tag opened and closed in one word: "<t:42>cat</t>" is added as "cat" with
            // TAG_ID "42". The id group is optional, so "<t:>cat</t>" gives a null TAG_ID.
            Matcher tagPairMatcher = TAG_PAIR_PATTERN.matcher(text1);
            if (tagPairMatcher.find()) {
                tagId = tagPairMatcher.group(1);
                token.setToken(tagPairMatcher.group(2));
                token.setAttribute("TAG_ID", tagId);
                tokens.add(token);
                tagBuilder = new StringBuilder();
                token = new ClickableTextView.Token();
                continue;
            }

            // Opens a tag spanning several words, and the text after the opening tag starts the
            // builder. For "<t:7>New York</t>", the word "<t:7>New" leaves the builder holding
            // "New".
            Matcher tagStartMatcher = TAG_START_PATTERN.matcher(text1);
            if (tagStartMatcher.find()) {
                tagId = tagStartMatcher.group(1);
                text1 = tagStartMatcher.group(2);
                token.setAttribute("TAG_ID", tagId);
                tagBuilder.append(text1);
                insideTag = true;
                hasMarkup = true;
            }
            Matcher tagEndMatcher = TAG_END_PATTERN.matcher(text1);
            // Closes the open tag. Continuing the example, "York</t>" appends " York", so a single
            // token "New York" with TAG_ID "7" is added. The reset builder and fresh token then
            // prepare the next word.
            if (tagEndMatcher.find()) {
                String text2 = tagEndMatcher.group(1);
                if (insideTag) {
                    tagBuilder.append(" ").append(text2);
                }
                token.setToken(tagBuilder.toString());
                tokens.add(token);
                tagBuilder = new StringBuilder();
                token = new ClickableTextView.Token();
                insideTag = false;
            } else if (insideTag && (!hasMarkup)) {
                tagBuilder.append(" ").append(text1);
                continue;
            } else if ((!insideTag) && hasMarkup) {
                tokens.add(token);
                token = new ClickableTextView.Token();
            } else if (!hasMarkup) {
                // A leading run of punctuation becomes its own START_SYMBOL token, and the rest of
                // the word goes on to the trailing check; "(hello" gives "(" and then "hello".
                Matcher leadingPunctMatcher = LEADING_PUNCT_PATTERN.matcher(text1);
                boolean foundLeadPunct = false;
                // set once the word has already been emitted as split tokens
                boolean handled = false;
                if (leadingPunctMatcher.find()) {
                    foundLeadPunct = true;
                    handled = true;
                    String leadPunct = leadingPunctMatcher.group(1);
                    text1 = leadingPunctMatcher.group(2);

                    token = new ClickableTextView.Token();
                    token.setAttribute("START_SYMBOL", true);
                    token.setToken(leadPunct);
                    tokens.add(token);
                }

                boolean foundTrailPunct = false;
                // The greedy first group ends at the last non-punctuation character, so "hello!?"
                // splits into "hello" and the END_SYMBOL token "!?". A word needs at least one
                // non-punctuation character to match.
                Matcher trailingPunctMatcher = TRAILING_PUNCT_PATTERN.matcher(text1);
                if (trailingPunctMatcher.find()) {
                    foundTrailPunct = true;
                    handled = true;
                    String word = trailingPunctMatcher.group(1);
                    String trailPunct = trailingPunctMatcher.group(2);

                    ClickableTextView.Token wordToken = new ClickableTextView.Token();
                    wordToken.setToken(word);
                    tokens.add(wordToken);

                    ClickableTextView.Token punctToken = new ClickableTextView.Token();
                    punctToken.setAttribute("END_SYMBOL", true);
                    punctToken.setToken(trailPunct);
                    tokens.add(punctToken);

                    token = new ClickableTextView.Token();
                }

                // Leading punctuation only: the remainder still has to be added, because the
                // trailing branch did not add it.
                if (foundLeadPunct && (!foundTrailPunct)) {
                    ClickableTextView.Token noPunctToken = new ClickableTextView.Token();
                    noPunctToken.setToken(text1);
                    tokens.add(noPunctToken);

                    token = new ClickableTextView.Token();
                    continue;
                } else if (handled) {
                    continue;
                }

                // Plain word: the working token already holds the word from the setToken call at
                // the top of the loop.
                tokens.add(token);
                token = new ClickableTextView.Token();
            }
        }
        return tokens;
    }

    static {
        // The punctuation set used by the symbol patterns is . ? ! , : " ' ( ) [ ]. A tag id may
        // not contain ':', '>' or whitespace.
        TAG_END_PATTERN = Pattern.compile("(.*)</t>");
        TAG_START_PATTERN = Pattern.compile("<t:([^:>\\s]+)?>(.*)");
        TAG_PAIR_PATTERN = Pattern.compile("<t:([^:>\\s]+)?>(.*)</t>");
        SENTENCE_END_PATTERN = Pattern.compile("(.*)(</s>)");
        SENTENCE_START_PATTERN = Pattern.compile("(<s>)(.*)");
        TRAILING_PUNCT_PATTERN = Pattern.compile("(.*[^\\.\\?!,:\"'\\(\\)\\[\\]]+)([\\.\\?!,:\"'\\(\\)\\[\\]]+)$");
        Pattern.compile("^[\\.\\?!,:\"'\\(\\)\\[\\]]+$");
        LEADING_PUNCT_PATTERN = Pattern.compile("^([\\.\\?!,:\"'\\(\\)\\[\\]]+)(.*)");
    }

    private TextTokenizer() {
    }
}
