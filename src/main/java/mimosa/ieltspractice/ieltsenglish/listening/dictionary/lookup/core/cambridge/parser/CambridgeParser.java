/*
 * Parses a Cambridge dictionary HTML page with jsoup and writes the results into a QueryParams.
 * lookup parses the text once, then runs parseWord, parsePhonetics and parseDefinitions on the
 * same Document. Each of these catches its own exceptions and returns an empty string or an empty
 * map when the expected elements are absent. Non-empty results are copied into setDefinitionText
 * (headword), setCopyright (phonetics as Gson JSON) and setWord (joined definitions). When no
 * definitions are found, the word first read from getDefinition is written back instead.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.cambridge.parser;

import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.BaseDictionaryProvider;
import mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.LookupException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import app.dictionary.model.QueryParams;

/**
 * Dictionary site parser for English-Chinese Cambridge.
 */
public class CambridgeParser extends BaseDictionaryProvider {
    /**
     * Mutates and returns the same QueryParams instance. getDefinition is read before any setter
     * runs, so the caller's original value survives for the fallback branch.
     */
    @Override
    public QueryParams lookup(QueryParams queryParams, String htmlText) throws LookupException {
        // load html string to jsoup document object
        Document document = Jsoup.parse(htmlText);
        // looupkup word
        String originalWord = queryParams.getDefinition();
        // An empty result means no h2.di-title was found, and the existing definition text is then
        // left untouched.
        String word = parseWord(document);
        if (!word.equals("")) {
            queryParams.setDefinitionText(word);
        }
        // looup up phonetics
        Map<String, String> phoneticSymbol = parsePhonetics(document);
        // For example, {UK=kæt, US=kæt} is stored as a JSON object string; the key order in that
        // JSON follows the HashMap and is not fixed.
        if (phoneticSymbol.size() > 0) {
            Log.d(CambridgeParser.class.getSimpleName(), "*** phoneticSymbol *** = " + phoneticSymbol);
            queryParams.setCopyright(new Gson().toJson(phoneticSymbol));
        }
        // loopup up definitions
        Map<String, String> definitions = parseDefinitions(document);
        if (definitions.size() > 0) {
            StringBuilder definition = new StringBuilder();
            for (Map.Entry<String, String> entry : definitions.entrySet()) {
                String pos = entry.getKey();
                String text = entry.getValue();
                text = text.trim();
                // An empty part-of-speech key, which is the only key parseDefinitions here
                // produces, adds no "[pos]" prefix. So {"" -> "1. a 2. b "} becomes "1. a 2. b".
                if (!pos.equals("")) {
                    definition.append("[").append(pos).append("]");
                }
                definition.append(text).append(" ");
            }
            String text = definition.toString();
            text = text.trim();
            queryParams.setWord(text);
        } else {
            // Runs after the headword step, so it replaces any word parsed from the page with the
            // original query word.
            queryParams.setDefinitionText(originalWord);
        }
        return queryParams;
    }

    /**
     * Parse definitions elements.
     *
     * @param document Document
     * @return Map String - String
     */
    public Map<String, String> parseDefinitions(Document document) {
        // Holds at most one entry, under the key "", or none when parsing fails.
        Map<String, String> definitionMap = new LinkedHashMap<String, String>();

        try {
            // Only the first div.sense-block is read. If there is none, first() yields null, the
            // select call throws, and the catch leaves the map empty.
            Elements elements = document.select("div.sense-block").first().select("span.sense-body > div.def-block");

            StringBuilder definition = new StringBuilder();
            for (int i = 0; i < elements.size(); i++) {
                Element defBlock = elements.get(i);
                // Takes the first span.trans of each block. A block without one throws before the
                // put below, so the whole result is empty rather than partial.
                String text = defBlock.select("span.def-body").select("span.trans").first().text();
                // Numbers are added only when there is more than one block. Two blocks "a" and "b"
                // give "1. a 2. b ", while a single block gives "a ".
                if (elements.size() > 1) {
                    definition.append((i + 1)).append(". ");
                }
                definition.append(text).append(" ");
            }
            definitionMap.put("", definition.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(CambridgeParser.class.getSimpleName(), "*** definition = " + definitionMap);
        return definitionMap;
    }

    /**
     * Parse word phonetics elements.
     *
     * @param document Document
     * @return Map String - String
     */
    public Map<String, String> parsePhonetics(Document document) {
        // Keys are region labels: "US-UK" for a single pronunciation, otherwise "UK" for the first
        // and "US" for the second.
        Map<String, String> phoneticSymbol = new HashMap<String, String>();

        try {
            Elements pronsEle = document.select("span.pron");
            if (pronsEle == null) return phoneticSymbol;
            for (int i = 0; i < pronsEle.size(); i++) {
                String text = pronsEle.get(i).text();
                text = text.trim();
                // Slashes are stripped, so "/kæt/" is stored as "kæt".
                text = text.replaceAll("/", "");
                String pronsRegional = "";

                // Pronunciations after the second one, and any whose text is empty, reach the
                // continue below and are dropped.
                if (pronsEle.size() == 1 && i == 0 && !text.equals("")) {
                    pronsRegional = "US-UK";
                } else if (pronsEle.size() > 1 && i == 0 && !text.equals("")) {
                    pronsRegional = "UK";
                } else if (i == 1 && !text.equals("")) {
                    pronsRegional = "US";
                } else {
                    continue;
                }
                phoneticSymbol.put(pronsRegional, text);
            }
            Log.d(getClass().getSimpleName(), "*** phoneticSymbol = " + phoneticSymbol);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneticSymbol;
    }

    /**
     * Parse word elements.
     *
     * @param document Document
     * @return String
     */
    public String parseWord(Document document) {
        String word = "";
        try {
            // A missing heading makes first() return null, and the resulting exception is caught
            // so the method returns "".
            word = document.select("h2.di-title").first().text();
            word = word.trim();

            // debug
            try {
                Log.d(getClass().getSimpleName(), "*** word = " + word);
            } catch (Exception ignored) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return word;
    }
}
