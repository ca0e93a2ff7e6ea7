/*
 * Parses WordReference translation pages and fills a QueryParams, in the same way as the Cambridge
 * parser but with different setters. lookup parses the HTML once and calls parseWord,
 * parsePhonetics and parseDefinitions in that order. parseWord must run first because it sets the
 * headword field, which parseDefinitions then compares against. Definitions are grouped by part of
 * speech, with translations under the same part of speech joined by " / ". When nothing is found,
 * the original query word is written back.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.wordreference.parser;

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
 * Dictionary site parser for WordReference.
 */
public class WordReferenceParser extends BaseDictionaryProvider {
    /**
     * Per-instance state shared between parseWord and parseDefinitions, so an instance reused
     * across lookups carries the last value over.
     */
    protected String headword = "";

    @Override
    public QueryParams lookup(QueryParams queryParams, String htmlText) throws LookupException {
        // load html string to jsoup document object
        Document document = Jsoup.parse(htmlText);
        // looupkup word
        String originalWord = queryParams.getDefinition();
        String word = parseWord(document);
        if (!word.equals("")) {
            // Unlike CambridgeParser, the parsed headword is stored through setPhonetic.
            queryParams.setPhonetic(word);
        }
        // looup up phonetics
        Map<String, String> phoneticSymbol = parsePhonetics(document);
        if (phoneticSymbol.size() > 0) {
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
                if (!pos.equals("")) {
                    definition.append("[").append(pos).append("]");
                }
                definition.append(text).append(" ");
            }
            String text = definition.toString();
            text = text.trim();
            queryParams.setWord(text);
        } else {
            // With no definitions, the query word from getDefinition overwrites any headword set
            // above.
            queryParams.setPhonetic(originalWord);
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
        String pos;
        Map<String, String> definitionMap = new LinkedHashMap<String, String>();

        try {
            // Reads every row of the first table.WRD. A page without that table throws, and the
            // catch returns an empty map.
            Elements elements = document
                    .select("#articleWRD").select("table.WRD")
                    .first().select("tr");
            boolean sameWord = false;
            pos = "";
            for (int i = 0; i < elements.size(); i++) {
                Element element = elements.get(i);
                // Section header rows carry the class "wrtopsection". The condition below reduces
                // to breaking at the "Additional Translations" header, so only rows before that
                // section are read.
                if (element.attr("class").equalsIgnoreCase("wrtopsection")) {
                    if (!element.select("td").attr("title").equalsIgnoreCase("Principal Translations")
                            && element.select("td").attr("title").equalsIgnoreCase("Additional Translations")) {
                        break;
                    }
                } else if (element.hasAttr("id") && element.hasAttr("class")) {
                    String word = "";
                    if (element.select("td.FrWrd") != null && !element.select("td.FrWrd").isEmpty()) {
                        Element tdFrWrd = element.select("td.FrWrd").select("strong").first();
                        word = tdFrWrd.text();
                        word = word.trim();
                        Log.d(WordReferenceParser.class.getSimpleName(), "*** word[" + (i + 1) + "] = " + word);

                        // sameWord lets headword change at most once per call, and only to a
                        // non-empty word that differs from the current one.
                        if (sameWord == false && !headword.equals(word) && !word.equals("")) {
                            headword = word;
                            sameWord = true;
                        }

                        // The part of speech is taken as HTML and cut at the first span, em or a
                        // tag, so "n<span>…</span>" on one line becomes "n". A row without em.POS2
                        // throws, and the catch keeps what has been collected.
                        pos = element.select("td.FrWrd").select("em.POS2").first().clone().html();
                        pos = pos.replaceAll("(<span|<em|<a).*$", "");
                        pos = pos.trim();
                        Log.d(WordReferenceParser.class.getSimpleName(), "*** pos = " + pos);
                    }

                    // Rows without td.FrWrd keep the pos from the previous row, so continuation
                    // rows add to that same part of speech.
                    String sense = "";
                    if (element.select("span.dsense") != null && !element.select("span.dsense").isEmpty()) {
                        sense = element.select("span.dsense").first().text();
                        sense = sense.trim();
                    }
                    String definition = "";
                    if (element.select("td.ToWrd") != null && !element.select("td.ToWrd").isEmpty()) {
                        Element tdToWrd = element.select("td.ToWrd").first();
                        // The translation is kept as HTML up to its first span, em or a tag, so
                        // entities and plain markup before that point stay in the text.
                        definition = tdToWrd.clone().html();
                        definition = definition.replaceAll("(<span|<em|<a).*$", "");
                        definition = definition.trim();

                        if (!sense.equals("") && !definition.equals("")) {
                            // The sense is joined directly to the translation with no separator,
                            // for example "(animal)" and "gato" give "(animal)gato".
                            definition = sense + definition;
                        }

                        Log.d(WordReferenceParser.class.getSimpleName(), "*** definition = " + definition);
                        // Same-pos translations are appended, so "gato" then "felino" under "n"
                        // become "gato / felino". Empty translations add nothing.
                        if (definitionMap.containsKey(pos)) {
                            String prevDefinition = definitionMap.get(pos);
                            if (!definition.equals("")) {
                                definition = prevDefinition + " / " + definition;
                                definitionMap.put(pos, definition);
                            }
                        } else if (!definition.equals("")) {
                            definitionMap.put(pos, definition);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(getClass().getSimpleName(), "*** definitions = " + definitionMap);
        return definitionMap;
    }

    /**
     * Parse word phonetics elements.
     *
     * @param document Document
     * @return Map String - String
     */
    public Map<String, String> parsePhonetics(Document document) {
        // Stores the #pronWR text, stripped of slashes, under the key "US" only.
        Map<String, String> phoneticSymbol = new HashMap<String, String>();

        try {
            Element element = document.select("#centercolumn")
                    .select("#articleHead").select("#pronWR").first();
            if (element == null) return phoneticSymbol;
            String phontics = element.text();
            phontics = phontics.trim();
            phontics = phontics.replaceAll("/", "");

            if (!phontics.equals("")) {
                phoneticSymbol.put("US", phontics);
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
            // If h3.headerWord is missing, element is null, the text() call throws, and the catch
            // returns "" and clears headword.
            Element element = document.select("#centercolumn")
                    .select("#articleHead").select("h3.headerWord")
                    .first();

            word = element.text();
            word = word.trim();
            // debug
            try {
                Log.d(getClass().getSimpleName(), "*** word = " + word);
            } catch (Exception ignored) {
            }
            headword = word;
        } catch (Exception e) {
            e.printStackTrace();
            headword = "";
        }

        return word;
    }
}
