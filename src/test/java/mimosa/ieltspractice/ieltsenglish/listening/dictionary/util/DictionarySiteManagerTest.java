/*
 * Checks how DictionarySiteManager picks a site from res/raw/dicts for a source and target
 * language pair. A pair with its own entry gets that entry. Any other pair gets a copy of the
 * wildcard "*","*" entry with $sourceLang and $targetLang replaced in the URL template held in the
 * language field. In that copy, baseUrl and description carry the source and target codes.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.dictionary.model.DictionarySite;
import mimosa.english.ieltpractice.listening.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DictionarySiteManagerTest {
    private final DictionarySiteManager manager =
            new DictionarySiteManager(RuntimeEnvironment.getApplication(), R.raw.dicts);

    @Test
    public void pairWithItsOwnSiteGetsIt() {
        DictionarySite site = manager.lookup("en", "zh-TW");
        assertEquals("en-zh-TW-cambridge", site.getSiteName());
        assertEquals("get", site.getIcon());
    }

    @Test
    public void otherPairFallsBackToWildcardSiteWithLanguagesFilledIn() {
        // No entry exists for de to ja, so the wildcard entry is used: "de" replaces $sourceLang
        // and "ja" replaces $targetLang.
        DictionarySite site = manager.lookup("de", "ja");
        assertEquals("google-translate", site.getSiteName());
        assertEquals("de", site.getBaseUrl());
        assertEquals("ja", site.getDescription());
        assertEquals("https://translate.google.com/?sl=de&tl=ja&text=$search", site.getLanguage());
        // The stored entry is not changed by the fallback copy.
        assertEquals("https://translate.google.com/?sl=$sourceLang&tl=$targetLang&text=$search",
                manager.lookup("*", "*").getLanguage());
    }
}
