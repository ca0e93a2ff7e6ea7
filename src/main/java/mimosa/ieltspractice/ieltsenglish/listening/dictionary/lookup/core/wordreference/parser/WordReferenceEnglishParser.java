/*
 * Parses WordReference English-English pages by overriding the three parse steps of
 * WordReferenceParser. The inherited lookup still drives them in the same order and stores the
 * results the same way. Each override walks the #centercolumn > #article > div.superentry >
 * div.entry path of the page. parseWord also updates the inherited headword field; the definitions
 * override here does not read it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core.wordreference.parser;

import android.util.Log;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Dictionary site parser for English-English WordReference.
 */
public class WordReferenceEnglishParser extends WordReferenceParser {
    /**
     * Returns part-of-speech labels mapped to numbered sense text, in page order. Only the first
     * div.entry is read.
     */
    @Override
    public Map<String, String> parseDefinitions(Document document) {
        String pos;
        String definitionText;
        Map<String, String> definitionMap = new LinkedHashMap<String, String>();

        try {
            Elements superentry = document.select("#centercolumn")
                    .select("#article").select("div.superentry")
                    .select("div.entry").first().select("span.gramcat");
            for (int i = 0; i < superentry.size(); i++) {
                Element item = superentry.get(i);
                // A gramcat without span.subjarea throws here. The catch then ends the whole loop,
                // keeping only the entries already added.
                pos = item.select("span.subjarea").first().text();
                pos = pos.trim();

                Elements children = item.select("ol.senses").select("li.sense");
                StringBuilder building = new StringBuilder();
                for (int j = 0; j < children.size(); j++) {
                    Element li = children.get(j);
                    definitionText = li.select("span.definition").text();
                    definitionText = definitionText.trim();
                    if(!definitionText.equals("")) {
                        // j counts every li.sense, including those with empty text, so numbering
                        // can skip. Senses "" and "run" give "2. run".
                        building.append((j + 1)).append(". ").append(definitionText).append(" ");
                    }
                }
                // An "informal" marker is removed from the label, so "informal verb" is stored as
                // "verb".
                pos = pos.replaceAll("informal", "");
                pos = pos.trim();
                definitionText = building.toString().trim();
                // Entries need both a label and some text. A repeated label replaces the earlier
                // text and keeps its original position in the LinkedHashMap.
                if(!pos.equals("") && !definitionText.equals("")) {
                    definitionMap.put(pos, definitionText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(WordReferenceEnglishParser.class.getSimpleName(), "*** definitions = " + definitionMap);
        return definitionMap;
    }

    /**
     * Parse word phonetics elements.
     *
     * @param document Document
     * @return Map String - String
     */
    @Override
    public Map<String, String> parsePhonetics(Document document) {
        // Stores only the first span.pron found, always under the key "UK", with slashes removed.
        Map<String, String> phoneticSymbol = new HashMap<String, String>();

        try {
            Element element = document.select("#centercolumn")
                    .select("#article").select("div.superentry")
                    .select("div.entry").select("span.hwblk")
                    .select("span.prongrp").select("span.pron").first();
            if (element == null) return phoneticSymbol;
            String phontics = element.text();
            phontics = phontics.trim();
            phontics = phontics.replaceAll("/", "");

            if (!phontics.equals("")) {
                phoneticSymbol.put("UK", phontics);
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
    @Override
    public String parseWord(Document document) {
        String word = "";
        try {
            // Reads the first strong.hw inside the headword block.
            Element element = document.select("#centercolumn")
                    .select("#article").select("div.superentry")
                    .select("div.entry").select("span.hwblk")
                    .select("strong.hw").first();
            // When the element is absent, this early return leaves headword holding whatever value
            // it had before.
            if (element == null) return word;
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
            // Any parse failure clears headword, so later comparisons start from "".
            headword = "";
        }
        return word;
    }
}
