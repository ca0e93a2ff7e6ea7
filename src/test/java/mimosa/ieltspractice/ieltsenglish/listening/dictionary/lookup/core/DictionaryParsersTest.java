/*
 * Feeds small HTML fragments to the dictionary parsers that DictionaryProviderFactory chooses by
 * site name. Each test then checks the fields that lookup() filled in. The searched word goes in
 * as definitionText. Cambridge returns the headword in definition and numbered translations in
 * word. WordReference returns the headword in phonetic and the formatted senses in word. A site
 * with no parser makes the factory return null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.lookup.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.dictionary.model.QueryParams;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DictionaryParsersTest {

    /**
     * The searched word is set first so that a parser finding no entry still leaves it in place,
     * as the "zzz" case shows.
     */
    private static QueryParams lookup(String site, String searched, String html) throws LookupException {
        QueryParams params = new QueryParams();
        params.setDefinitionText(searched);
        return DictionaryProviderFactory.create(site).lookup(params, html);
    }

    @Test
    public void cambridgeGivesHeadwordAndNumberedTranslations() throws Exception {
        String html = "<h2 class='di-title'>cat</h2><span class='pron'>/kæt/</span>"
                + "<div class='sense-block'><span class='sense-body'>"
                + "<div class='def-block'><span class='def-body'><span class='trans'>貓</span></span></div>"
                + "<div class='def-block'><span class='def-body'><span class='trans'>貓科動物</span></span></div>"
                + "</span></div>";
        QueryParams result = lookup("en-zh-TW-cambridge", "cats", html);
        assertEquals("cat", result.getDefinition());
        // Each trans span inside a def-block is numbered from 1 and joined with single spaces: "1.
        // 貓 2. 貓科動物".
        assertEquals("1. 貓 2. 貓科動物", result.getWord());
    }

    @Test
    public void cambridgeWithoutEntryKeepsSearchedWord() throws Exception {
        QueryParams result = lookup("en-zh-TW-cambridge", "zzz", "<p>No results</p>");
        assertEquals("zzz", result.getDefinition());
        // With no di-title in the page, definition keeps the searched "zzz" and word is never set.
        assertNull(result.getWord());
    }

    @Test
    public void wordReferenceJoinsTranslationsUntilAdditionalSection() throws Exception {
        // The first row gives the part of speech "[vi]" from POS2, then the sense "(move fast)",
        // then "courir" without its em tag. The continuation row a2 adds " / filer". Row a3 comes
        // after the Additional Translations marker, so "course" must not appear.
        String html = "<div id='centercolumn'><div id='articleHead'><h3 class='headerWord'>run</h3></div></div>"
                + "<div id='articleWRD'><table class='WRD'>"
                + "<tr id='a1' class='even'><td class='FrWrd'><strong>run</strong> <em class='POS2'>vi</em></td>"
                + "<td><span class='dsense'>(move fast)</span></td><td class='ToWrd'>courir <em>vi</em></td></tr>"
                + "<tr id='a2' class='even'><td class='ToWrd'>filer</td></tr>"
                + "<tr class='wrtopsection'><td title='Additional Translations'></td></tr>"
                + "<tr id='a3' class='odd'><td class='FrWrd'><strong>run</strong> <em class='POS2'>n</em></td>"
                + "<td class='ToWrd'>course</td></tr>"
                + "</table></div>";
        QueryParams result = lookup("en-fr-wordreference", "running", html);
        assertEquals("run", result.getPhonetic());
        assertEquals("[vi](move fast)courir / filer", result.getWord());
    }

    @Test
    public void wordReferenceEnglishListsSensesPerCategory() throws Exception {
        String html = "<div id='centercolumn'><div id='article'><div class='superentry'><div class='entry'>"
                + "<span class='hwblk'><strong class='hw'>run</strong></span>"
                + "<span class='gramcat'><span class='subjarea'>vi informal</span><ol class='senses'>"
                + "<li class='sense'><span class='definition'>go quickly on foot</span></li>"
                + "<li class='sense'><span class='definition'>flee</span></li></ol></span>"
                + "</div></div></div></div>";
        // Only "vi" from the subjarea "vi informal" appears in brackets. The senses inside that
        // category are numbered "1." and "2.".
        QueryParams result = lookup("en-en-wordreference", "runs", html);
        assertEquals("run", result.getPhonetic());
        assertEquals("[vi]1. go quickly on foot 2. flee", result.getWord());
    }

    @Test
    public void otherSitesHaveNoParser() {
        assertNull(DictionaryProviderFactory.create("google-translate"));
    }
}
