/*
 * Handles a tap on an entry in the language picker dialog. It shows the chosen language name in a
 * toast, stores the name and code in app preferences, and relabels the settings screen's language
 * button. For a signed-in user it also writes the code under that user's node in the Firebase
 * Realtime Database.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.content.DialogInterface;
import android.text.Html;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.view.language.Language;

class LanguageChoiceListener implements DialogInterface.OnClickListener {
    final SettingsActivity settingsActivity;
    /**
     * Indexed by the dialog's item position, so it must be in the same order as the labels the
     * dialog shows.
     */
    final List<Language> languages;

    LanguageChoiceListener(SettingsActivity settingsActivity, List<Language> languages) {
        this.settingsActivity = settingsActivity;
        this.languages = languages;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // i is the index position of the selected item
        Toast.makeText(settingsActivity, Html.fromHtml(String.format("Selected language: <big><b>%s</b></big>", languages.get(i).getName())), Toast.LENGTH_LONG).show();
        // SettingsActivity reads the name key back on creation, falling back to "Hindi" when it
        // was never stored.
        AppPreferences.putString(settingsActivity, "PREF_TRANSLATE_LANGUAGE", languages.get(i).getName());
        AppPreferences.putString(settingsActivity, "PREF_TRANSLATE_CODE", languages.get(i).getLangCode());
        settingsActivity.binding.primaryLanguageBtn.setText("Primary Language: " + languages.get(i).getName());

        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null){
            Map<String, Object> updates = new HashMap<>();
            // A slash path used as a key in updateChildren changes only the lang child and leaves
            // the user's other fields alone.
            updates.put("users/"+ user.getUid()+"/lang",  languages.get(i).getLangCode());
            FirebaseDatabase.getInstance().getReference().updateChildren(updates);
        }
    }
}
