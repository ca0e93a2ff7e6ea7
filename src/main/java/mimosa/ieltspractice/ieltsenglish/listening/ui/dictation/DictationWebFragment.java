/*
 * Builds one web page from the html/template.html asset, putting the sentence JSON from the
 * arguments in place of the {{ words_data }} marker, and loads the result with JavaScript on.
 * newInstance only stores the JSON; the page is rebuilt each time the view is created.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationDetailsBinding;
import mimosa.ieltspractice.ieltsenglish.listening.model.Span;

/**
 * One dictation sentence as a page: assets html/template.html with {{ words_data }} replaced by
 * the sentence's JSON, as the dictation screens fill it.
 */
public class DictationWebFragment extends Fragment {
    private static final String ARG_SENTENCE_JSON = "sentence_json";

    public static Fragment newInstance(Span span, String sentenceJson) {
        DictationWebFragment fragment = new DictationWebFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SENTENCE_JSON, sentenceJson);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DictationDetailsBinding binding = DictationDetailsBinding.inflate(inflater, container, false);
        binding.webView.getSettings().setJavaScriptEnabled(true);
        // Stays empty if the asset cannot be read, and the view then loads an empty page.
        String html = "";
        try (InputStream in = requireContext().getAssets().open("html/template.html")) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer);
            html = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Missing arguments and a missing key both fall back to "{}", an empty JSON object.
        String json = getArguments() != null ? getArguments().getString(ARG_SENTENCE_JSON, "{}") : "{}";
        // Every occurrence of the marker is replaced. With a null base URL the page loads as
        // about:blank, so relative paths in the template do not resolve.
        binding.webView.loadDataWithBaseURL(null, html.replace("{{ words_data }}", json), "text/html", "utf-8", null);
        return binding.getRoot();
    }
}
