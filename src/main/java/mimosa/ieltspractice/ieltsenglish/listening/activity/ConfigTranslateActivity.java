/*
 * Lets the user pick the translation target language from a spinner and stores the choice in
 * preferences. initData splits two parallel newline-separated strings, one of codes and one of
 * display names, so index i in each refers to the same language. Names fill the spinner, and codes
 * are matched against the saved PREF_TRANSLATE_CODE to preselect an entry. Each selection writes
 * both the name and the code under PREF_TRANSLATE_LANGUAGE and PREF_TRANSLATE_CODE. initData needs
 * initViews to have run first, because it uses the spinner that initViews looks up.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.model.LanguageCode;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

public class ConfigTranslateActivity extends BaseActivity {

    Spinner languageSpinner;
    /**
     * Filled in initData with one LanguageCode per display name, pairing code and name by
     * position.
     */
    List<LanguageCode> languageItems = new ArrayList<>();

    /**
     * Codes in the same order as languageNamesText; both strings must keep the same count and
     * order, since every lookup pairs them by index.
     */
    String languageCodesText = "af\nsq\nam\nar\nhy\naz\neu\nbe\nbn\nbs\nbg\nca\nceb\nzh-CN\nzh-TW\nco\nhr\ncs\nda\nnl\nen\neo\net\nfi\nfr\nfy\ngl\nka\nde\nel\ngu\nht\nha\nhaw\nhe\nhi\nhmn\nhu\nis\nig\nid\nga\nit\nja\njv\nkn\nkk\nkm\nrw\nko\nku\nky\nlo\nla\nlv\nlt\nlb\nmk\nmg\nms\nml\nmt\nmi\nmr\nmn\nmy\nne\nno\nny\nor\nps\nfa\npl\npt\npa\nro\nru\nsm\ngd\nsr\nst\nsn\nsd\nsi\nsk\nsl\nso\nes\nsu\nsw\nsv\ntl\ntg\nta\ntt\nte\nth\ntr\ntk\nuk\nur\nug\nuz\nvi\ncy\nxh\nyi\nyo\nzu";

    /**
     * Display names shown in the spinner; entry i matches code i in languageCodesText, so index 0
     * pairs Afrikaans with af and index 20 pairs English with en.
     */
    String languageNamesText = "Afrikaans\n" +
            "Albanian\n" +
            "Amharic\n" +
            "Arabic\n" +
            "Armenian\n" +
            "Azerbaijani\n" +
            "Basque\n" +
            "Belarusian\n" +
            "Bengali\n" +
            "Bosnian\n" +
            "Bulgarian\n" +
            "Catalan\n" +
            "Cebuano\n" +
            "Chinese (Simplified)\n" +
            "Chinese (Traditional)\n" +
            "Corsican\n" +
            "Croatian\n" +
            "Czech\n" +
            "Danish\n" +
            "Dutch\n" +
            "English\n" +
            "Esperanto\n" +
            "Estonian\n" +
            "Finnish\n" +
            "French\n" +
            "Frisian\n" +
            "Galician\n" +
            "Georgian\n" +
            "German\n" +
            "Greek\n" +
            "Gujarati\n" +
            "Haitian Creole\n" +
            "Hausa\n" +
            "Hawaiian\n" +
            "Hebrew\n" +
            "Hindi\n" +
            "Hmong\n" +
            "Hungarian\n" +
            "Icelandic\n" +
            "Igbo\n" +
            "Indonesian\n" +
            "Irish\n" +
            "Italian\n" +
            "Japanese\n" +
            "Javanese\n" +
            "Kannada\n" +
            "Kazakh\n" +
            "Khmer\n" +
            "Kinyarwanda\n" +
            "Korean\n" +
            "Kurdish\n" +
            "Kyrgyz\n" +
            "Lao\n" +
            "Latin\n" +
            "Latvian\n" +
            "Lithuanian\n" +
            "Luxembourgish\n" +
            "Macedonian\n" +
            "Malagasy\n" +
            "Malay\n" +
            "Malayalam\n" +
            "Maltese\n" +
            "Maori\n" +
            "Marathi\n" +
            "Mongolian\n" +
            "Myanmar (Burmese)\n" +
            "Nepali\n" +
            "Norwegian\n" +
            "Nyanja (Chichewa)\n" +
            "Odia (Oriya)\n" +
            "Pashto\n" +
            "Persian\n" +
            "Polish\n" +
            "Portuguese (Portugal, Brazil)\n" +
            "Punjabi\n" +
            "Romanian\n" +
            "Russian\n" +
            "Samoan\n" +
            "Scots Gaelic\n" +
            "Serbian\n" +
            "Sesotho\n" +
            "Shona\n" +
            "Sindhi\n" +
            "Sinhala (Sinhalese)\n" +
            "Slovak\n" +
            "Slovenian\n" +
            "Somali\n" +
            "Spanish\n" +
            "Sundanese\n" +
            "Swahili\n" +
            "Swedish\n" +
            "Tagalog (Filipino)\n" +
            "Tajik\n" +
            "Tamil\n" +
            "Tatar\n" +
            "Telugu\n" +
            "Thai\n" +
            "Turkish\n" +
            "Turkmen\n" +
            "Ukrainian\n" +
            "Urdu\n" +
            "Uyghur\n" +
            "Uzbek\n" +
            "Vietnamese\n" +
            "Welsh\n" +
            "Xhosa\n" +
            "Yiddish\n" +
            "Yoruba\n" +
            "Zulu";

    /**
     * Kept as a field so the selection listener can map a spinner position back to its name.
     */
    String[] languageNames;

    @Override
    public void initViews() {
        languageSpinner = findViewById(R.id.spinnerOut);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_config_translate;
    }

    @Override
    public void initData() {
        languageNames = languageNamesText.split("\n");

        String[] languageCodes = languageCodesText.split("\n");

        // The loop is bounded by the name count, so the code string must have at least as many
        // entries.
        for (int i = 0; i < languageNames.length; ++i) {
            LanguageCode item = new LanguageCode();
            item.setCode(languageCodes[i]);
            item.setLanguage(languageNames[i]);
            languageItems.add(item);
        }
        // Set up the Spinner with a simple adapter
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, languageNames);
        // Closed rows use the platform simple list item layout, and the open list uses the
        // platform spinner dropdown item layout.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        languageSpinner.setAdapter(adapter);

        // Preselects the entry whose code matches the saved code, ignoring case, with hi as the
        // default when nothing was saved; if no code matches, the spinner keeps its first entry.
        for (int i = 0; i < languageCodes.length; ++i) {
            if (languageCodes[i].equalsIgnoreCase(AppPreferences.getString(this, "PREF_TRANSLATE_CODE", "hi"))) {
                languageSpinner.setSelection(i);
            }
        }


        // Handle language selection
        languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Name and code are saved under separate keys from the same position, so the two
                // stored values always describe the same language.
                AppPreferences.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_LANGUAGE", languageNames[position]);
                AppPreferences.putString(ConfigTranslateActivity.this, "PREF_TRANSLATE_CODE", languageCodes[position]);

                LanguageCode lang = new LanguageCode();
                lang.setCode(languageCodes[position]);
                lang.setLanguage(languageNames[position]);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
    }

    /**
     * Selection handling is attached in initData, so nothing is added here.
     */
    @Override
    public void initListeners() {

    }
}
