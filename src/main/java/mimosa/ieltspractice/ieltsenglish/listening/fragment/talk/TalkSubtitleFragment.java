/*
 * Lists a talk's captions and lets the user pick one or translate a single word from one. The host
 * activity must implement SubtitleFragmentListener, which onAttach enforces. A tap on a row only
 * forwards its position to that listener, while highlightCaption and scrollToCaption let the host
 * check and scroll to a row from outside. setCaptions replaces the adapter's list and decides
 * whether long presses translate. A long press splits the caption into words and shows a
 * single-choice dialog. The chosen word opens a bottom sheet that requests a translation over HTTP
 * through Volley and shows either the result or a no-network label.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment.talk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity;
import mimosa.ieltspractice.ieltsenglish.listening.encrypt.JNIUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3;
import mimosa.ieltspractice.ieltsenglish.listening.util.TranslationParser;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.model.Caption;

public class TalkSubtitleFragment extends Fragment {
    
    /**
     * Set in onAttach and cleared in onDetach, so selectCaption does nothing while the fragment is
     * detached.
     */
    private SubtitleFragmentListener subtitleListener;
    ListView captionListView;
    /**
     * Stays false until setCaptions passes true; until then long presses show nothing.
     */
    boolean translateEnabled = false;
    ArrayList<Caption> captions = new ArrayList<Caption>();
    /**
     * The adapter exists from construction, so setCaptions can be called before the view is
     * created; setupList attaches it to the list later.
     */
    CaptionAdapter captionAdapter = new CaptionAdapter(getActivity(), captions);
    /**
     * Kept in a field so the next long press can dismiss a dialog still open from the previous
     * one.
     */
    public AlertDialog translateDialog;



    /**
     * Single choice mode lets highlightCaption keep exactly one row checked at a time.
     */
    private void setupList() {
        captionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        captionListView.setAdapter(captionAdapter);
        captionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                selectCaption(position);
            }
        });

        setupLongClickListener();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        captionListView = view.findViewById(R.id.caption_list_view);

        setupList();
    }

    /**
     * captionListView is only assigned in onViewCreated, so this does nothing if called earlier.
     */
    public void setupLongClickListener() {
        if (captionListView != null) {
            captionListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    String transcriptCaption = null;

                    // Dismiss any translate dialog that is still open
                    if (translateDialog != null) {
                        translateDialog.dismiss();
                        translateDialog = null;
                    }

                    // Text of the long-pressed caption, only when translation is enabled
                    if(captionAdapter != null && translateEnabled) {
                        transcriptCaption = ((Caption) captionAdapter.getItem(position)).getText();
                    }

                    // Preparing the Words to show in word type dialog
                    if(translateEnabled && transcriptCaption != null && !transcriptCaption.equals("")){

                        // Splits on runs of non-word characters, so "Hello, world!" gives "Hello"
                        // and "world". A leading symbol, as in "...so", yields an empty first
                        // entry, which the bottom-sheet step skips through its isEmpty check.
                        final String[] words = transcriptCaption.split("\\W+");
                        if(words.length > 0) {
                            translateDialog = new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.select_word_to_translate)
                                    .setSingleChoiceItems(words, 0, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialogInterface, int j) {
                                            // Getting the new Word
                                            final String word = words[j];

                                            // The sheet is posted 10 ms later on the long-pressed
                                            // row's view, so the word dialog's dismiss call below
                                            // runs first.
                                            view.postDelayed(new Runnable() {
                                                public void run() {
                                                    if (!word.isEmpty()) {
                                                        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog;
                                                        bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(getActivity());
                                                        View bottomSheetView = getLayoutInflater().inflate(R.layout.translate_fragment_bottom_sheet, null);

                                                        bottomSheetDialog.setContentView(bottomSheetView);

                                                        final TextView
                                                                tvInput = (TextView) bottomSheetView.findViewById(R.id.tvInput),
                                                                tvOutput = (TextView) bottomSheetView.findViewById(R.id.tvOutput),
                                                                tvOption = (TextView) bottomSheetView.findViewById(R.id.tvOption),
                                                                tvMore = (TextView) bottomSheetView.findViewById(R.id.tvMore),
                                                                tvOutputLanguage = (TextView) bottomSheetView.findViewById(R.id.tvOutputLanguage),
                                                                tvNoNetwork = (TextView) bottomSheetView.findViewById(R.id.tvNoNetwork);

                                                        ProgressBar progressBar = bottomSheetView.findViewById(R.id.progressBar);

                                                        // opens the translation settings
                                                        tvOption.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                bottomSheetDialog.dismiss();
                                                                startActivity(new Intent(getActivity(), ConfigTranslateActivity.class));
                                                            }
                                                        });

                                                        tvInput.setText(word);
                                                        // Display name of the target language, shown as a
                                                        // label. The code sent in the request is read from a
                                                        // separate preference with default "hi".
                                                        tvOutputLanguage.setText(AppPreferences.getString(getActivity(), "PREF_TRANSLATE_LANGUAGE", "Hindi"));

                                                        final String LANGUAGE_CODE;

                                                        if (NetworkUtils3.isNetworkAvailable(getActivity())) {

                                                            LANGUAGE_CODE = AppPreferences.getString(getActivity(), "PREF_TRANSLATE_CODE", "hi");

                                                            // A one-element array lets the anonymous response
                                                            // listener store the parsed text.
                                                            final String[] postingResult = {""};
                                                            try {
                                                                String encodeURL = FileUtils.urlEncode(word);
                                                                // The word is URL-encoded so spaces or symbols
                                                                // cannot break the query. The source is fixed to
                                                                // English, the target comes from preferences, and
                                                                // format=text asks for plain text.
                                                                String url = "https://translation.googleapis.com/language/translate/v2" + "?key=" + JNIUtils.getTranslateAPIkey(getActivity()) + "&source=en&format=text&target=" + LANGUAGE_CODE + "&q=" + encodeURL;
                                                                // Building a URL object throws MalformedURLException
                                                                // for an invalid string. That is caught below, where
                                                                // it is only logged, and the sheet still opens.
                                                                url = new URL(url).toString();

                                                                // Queue the translation request
                                                                Volley.newRequestQueue(getActivity()).add(new StringRequest(Request.Method.GET, url,
                                                                        new Response.Listener<String>() {
                                                                            @Override
                                                                            public void onResponse(String response) {
                                                                                postingResult[0] = TranslationParser.parseTranslation(response);

                                                                                // A null or empty parse result shows the no-network
                                                                                // label and leaves the output text unchanged.
                                                                                if (postingResult[0] == null || postingResult[0].isEmpty()) {
                                                                                    tvNoNetwork.setVisibility(View.VISIBLE);
                                                                                } else {
                                                                                    tvOutput.setText(postingResult[0]);
                                                                                }
                                                                                progressBar.setVisibility(View.GONE);
                                                                            }

                                                                        },
                                                                        new Response.ErrorListener() {
                                                                            @Override
                                                                            public void onErrorResponse(VolleyError volleyError) {
                                                                                // Logged, and the no-network label is shown in place
                                                                                // of a translation.
                                                                                Log.e("asdf", "onErrorResponse: " + volleyError.toString());
                                                                                tvNoNetwork.setVisibility(View.VISIBLE);
                                                                                progressBar.setVisibility(View.GONE);
                                                                            }
                                                                        }
                                                                ));
                                                            } catch (MalformedURLException e) {
                                                                Log.e("asdf", "callGoogleToTranslate: ", e);
                                                            }
                                                        } else {
                                                            // Without a network no request is made, and the
                                                            // label replaces the spinner at once.
                                                            tvNoNetwork.setVisibility(View.VISIBLE);
                                                            progressBar.setVisibility(View.GONE);
                                                        }
                                                        // Shown in every branch with whatever the views hold
                                                        // at that moment; the translation fills in later
                                                        // when the response arrives.
                                                        bottomSheetDialog.show();
                                                    }
                                                }
                                            }, 10);

                                            // dismiss the Dialog
                                            dialogInterface.dismiss();

                                        }
                                    }).show();
                        }

                    }
                // The long press is reported as not consumed.
                return false;
                }
            });
        }
    }

    /**
     * Only reports the position; checking the row is left to the host through highlightCaption.
     */
    public void selectCaption(int i) {
        if (subtitleListener != null) {
            subtitleListener.onCaptionSelected(i);
        }
    }

    public void highlightCaption(int i) {
        if (captionListView != null) {
            captionListView.setItemChecked(i, true);
        }
    }

    /**
     * Scrolls so that row i settles 200 px below the list's top, animated over 300 ms.
     */
    public void scrollToCaption(int i) {
        if (captionListView != null) {
            captionListView.smoothScrollToPositionFromTop(i, 200, 300);
        }
    }



    /**
     * The adapter stores the given list itself and redraws. The flag takes effect on the next long
     * press.
     */
    public void setCaptions(ArrayList<Caption> captions, boolean translatonEnabled) {
        captionAdapter.updateCaptions(captions);
        this.translateEnabled = translatonEnabled;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SubtitleFragmentListener) {
            subtitleListener = ((SubtitleFragmentListener) context);
        } else {
            // Attaching to a host that lacks the listener fails at once, rather than leaving taps
            // unreported.
            throw new RuntimeException(context.toString() + " must implement OnSubsitleFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_talk_subtitle, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        subtitleListener = null;
    }

    public interface SubtitleFragmentListener {
        void onCaptionSelected(int i);
    }

    /**
     * Reads whichever list was passed last. getCount and getItem index into it directly, so
     * positions must lie within its size.
     */
    private class CaptionAdapter extends BaseAdapter {
        ArrayList<Caption> captions;

        public void updateCaptions(ArrayList<Caption> captions) {
            this.captions = captions;
            notifyDataSetChanged();
        }


        public CaptionAdapter(Context context, ArrayList<Caption> captions) {
            this.captions = captions;
        }

        @Override
        public int getCount() {
            return captions.size();
        }

        @Override
        public Object getItem(int i) {
            return captions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates with the enclosing fragment's context.
            LayoutInflater inflater = LayoutInflater.from(getContext());
            Caption c = (Caption) getItem(i);

            // Reuses the row view the ListView hands back and inflates a new one only when none is
            // given.
            if (view == null) {
                view = inflater.inflate(R.layout.caption_list_item_layout, null);
            }

            // Newlines become spaces so a caption shows as one run of text, e.g. "Hello\nthere"
            // becomes "Hello there".
            String curCaptionText = c.getText().replace("\n", " ");
            ((TextView) view.findViewById(R.id.caption)).setText(curCaptionText);
            
            return view;
        }
    }
}
