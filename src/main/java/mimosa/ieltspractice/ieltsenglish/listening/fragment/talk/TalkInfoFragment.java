/*
 * Shows a talk's title, its presenter line and two labelled text sections. Title and presenter
 * arrive through the argument bundle built by newInstance, which onCreate reads back into fields.
 * onCreateView looks up the six text views, and onViewCreated fills them through onTalkViewCreated
 * and bindTalkInfo. bindTalk may be called at any point: it overwrites the four stored strings
 * from a Talk and writes them into whichever views already exist, so data given before the view
 * exists is still shown once onViewCreated binds it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment.talk;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.Talk;

public class TalkInfoFragment extends Fragment {
    private String talkTitle;
    private String presentorTitle;
    /**
     * These two have no argument source, so they stay empty strings until bindTalk sets them.
     */
    private String presentorContainer = "";
    private String talkContent = "";

    /**
     * Null until onCreateView runs, which is why bindTalk checks them before use.
     */
    TextView presenterContainerText;
    TextView presenterTitleText;
    TextView talkContentText;
    TextView aboutTalkTitleText;
    TextView talkTitleText;
    TextView talkPresenterText;

    /**
     * Needs the views found in onCreateView. The two headings come from string resources and the
     * other four texts from the stored fields.
     */
    private void bindTalkInfo() {
        talkTitleText.setText(talkTitle);
        talkPresenterText.setText(presentorTitle);
        aboutTalkTitleText.setText(getResources().getString(R.string.about_the_talk));
        talkContentText.setText(talkContent);
        presenterTitleText.setText(getResources().getString(R.string.about_presenter));
        presenterContainerText.setText(presentorContainer);
    }

    public static TalkInfoFragment newInstance(String talkTitle, String presentorTitle) {
        TalkInfoFragment f = new TalkInfoFragment();
        Bundle args = new Bundle();
        // These keys must match the ones read back in onCreate.
        args.putString("talkTitle", talkTitle);
        args.putString("presentorTitle", presentorTitle);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        onTalkViewCreated(view, savedInstanceState);
    }

    /**
     * Fields are mapped as follows: the translation becomes the presenter section, the English
     * title the talk content, and the record path the title. The presenter line joins IPA and
     * lemma with a space, so "tɔːk" and "talk" give "tɔːk talk".
     */
    public void bindTalk(Talk talk) {
        presentorContainer = talk.getTranslation();
        talkContent = talk.getEnglishTitle();
        talkTitle = talk.getRecordPath();
        presentorTitle = talk.getIpa() + " " + talk.getLemma();

        //If exists
        if (presenterContainerText != null) {
            talkContentText.setText(talkContent);
        }
        if (presenterContainerText != null) {
            presenterContainerText.setText(presentorContainer);
        }
        if(talkTitleText != null) {
            talkTitleText.setText(talkTitle);
        }
        if(talkPresenterText != null) {
            talkPresenterText.setText(presentorTitle);
        }
    }

    /**
     * Hook run from onViewCreated once the views are set; by default it binds every stored value.
     */
    protected void onTalkViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bindTalkInfo();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no argument bundle, title and presenter keep whatever bindTalk set, or null.
        if (getArguments() != null) {
            talkTitle = getArguments().getString("talkTitle");
            presentorTitle = getArguments().getString("presentorTitle");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_talk_info, container, false);

        //Stick subviews
        presenterContainerText = view.findViewById(R.id.about_presenter_container_tv);
        presenterTitleText = view.findViewById(R.id.about_presenter_title_tv);
        talkContentText = view.findViewById(R.id.about_talk_content_tv);
        aboutTalkTitleText = view.findViewById(R.id.about_talk_title_tv);
        talkTitleText = view.findViewById(R.id.talk_title_tv);
        talkPresenterText = view.findViewById(R.id.talk_presenter_tv);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
