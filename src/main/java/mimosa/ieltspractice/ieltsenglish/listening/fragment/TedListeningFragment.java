/*
 * Lists TED talks that are fetched page by page from a JSON search endpoint or, when a global flag
 * is off, a fixed list of YouTube videos read from string arrays. initData starts a TalkLoader,
 * and initListeners picks the source, binds the matching adapter and wires the floating filter
 * menu. A TalkLoader builds a query from the language, duration and topic indices and the current
 * page, and posts it off the main thread. It appends the parsed hits to fetchedTalks, then on the
 * main thread copies them into displayedTalks and switches the progress and empty-state views.
 * Scrolling near the end advances page and loads more; the filter dialogs set page to "0" and
 * reload, and the shared isLoading and reachedEnd flags gate both paths.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppConstants;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TedListeningActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.YoutubePlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseFragment;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.adapter.ItemListAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.data.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.YoutubeVideo;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils;
import mimosa.ieltspractice.ieltsenglish.listening.util.TimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TedListeningFragment extends BaseFragment {
    private FloatingActionMenu fabMenu;

    private FloatingActionButton languageFab;

    private ListView listView;

    private FloatingActionButton durationFab;

    private FloatingActionButton topicFab;

    /**
     * fetchedTalks collects parsed talks on the background thread, across pages; displayedTalks is
     * the list the adapter shows and is refilled from fetchedTalks only in onPostExecute, on the
     * main thread.
     */
    public ArrayList<TalkThumb> fetchedTalks = new ArrayList<TalkThumb>();
    public ArrayList<TalkThumb> displayedTalks = new ArrayList<TalkThumb>();

    public ItemListAdapter<TalkThumb> talkAdapter;
    public ItemListAdapter<YoutubeVideo> youtubeAdapter;

    /**
     * The scroll listener sets this just before it starts a page load, and onPostExecute clears
     * it; while it is true, onPreExecute keeps fetchedTalks so the new page is appended instead of
     * replacing the list.
     */
    Boolean isLoading = false;
    /**
     * Zero-based result page held as text; an empty value means no page has been requested yet and
     * is treated as "0".
     */
    String page = "";
    /**
     * Default only; initData overwrites it with the stored preference before the first load.
     */
    int languageIndex = 27;
    int durationIndex = 0;
    int topicIndex = 0;
    String searchQuery = "";
    /**
     * Once set, the scroll listener stops asking for pages; a fresh load that is not a scroll
     * page-in clears it in onPreExecute.
     */
    boolean reachedEnd;

    RelativeLayout noInternetLayout, noContentLayout;

    TextView noInternetButton;
    public ProgressBar progressBar;

    /**
     * Chooses between TED search results and the bundled YouTube list; initListeners sets it from
     * GlobalApplication.initialized.
     */
    private Boolean useTedSource = true;

    // TED's search API; a test points it at a local server.
    static String searchUrl = "https://zenith-prod-alt.ted.com/api/search";

    public ArrayList<YoutubeVideo> youtubeVideos = new ArrayList<YoutubeVideo>();


    @Override
    public void initViews() {

        this.listView = findChildView(R.id.listview);
        this.fabMenu = findChildView(R.id.menu_red);
        this.languageFab = findChildView(R.id.language_fab);
        this.durationFab = findChildView(R.id.duration_fab);
        this.topicFab = findChildView(R.id.topic_fab);

        this.noInternetLayout = findChildView(R.id.noInternetFound);
        this.noInternetButton = findChildView(R.id.noInternetFoundButton);
        this.noContentLayout = findChildView(R.id.noContentAvailable);
        this.progressBar = findChildView(R.id.progress_bar);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.fragment_ted_listening;
    }

    @Override
    public void initData() {
        // The preference is read before the loader starts, so the first query already uses the
        // saved language.
        languageIndex = AppPreferences.getLanguageCodeIndex(getActivity());
        TalkLoader talkLoader = new TalkLoader(context);
        talkLoader.execute();
    }

    @Override
    public void initListeners() {

        // The source is chosen on every call, including the retry button's call, so the adapter
        // that gets bound follows the current flag.
        useTedSource = GlobalApplication.initialized;

        fabMenu.setClosedOnTouchOutside(true);
        fabMenu.showMenuButton(true);
        fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.toggle(true);
            }
        });
        languageFab.setOnClickListener(fabClickListener);
        durationFab.setOnClickListener(fabClickListener);
        topicFab.setOnClickListener(fabClickListener);
        noInternetButton.setOnClickListener(fabClickListener);

        // Each label indexes its parallel AppConstants array with the current filter index, so
        // these arrays must be at least as long as the lists the dialogs offer.
        durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + AppConstants.DURATION_LABELS[durationIndex]);
        languageFab.setLabelText(getResources().getString(R.string.language) + ": " + AppConstants.LANGUAGE_NAMES[languageIndex]);
        topicFab.setLabelText(getResources().getString(R.string.topic) + ": " + AppConstants.TOPIC_LABELS[topicIndex]);

        Log.d("locationCheck","isTEDReal: " + useTedSource);

        if (useTedSource) {
            initTedAdapter();
        }
        else {
            fabMenu.setVisibility(View.GONE);

            // The two resource arrays are paired by index, so the title array needs at least as
            // many entries as the id array or the loop throws.
            String[] videosId = getResources().getStringArray(R.array.ted_talk_youtube_id);
            String[] videoTitles = getResources().getStringArray(R.array.ted_talk_youtube_title);

            for (int i = 0; i < videosId.length; i++) {
                YoutubeVideo youtubeVideo = new YoutubeVideo(videoTitles[i], videosId[i]);
                youtubeVideos.add(youtubeVideo);
            }
            initYoutubeAdapter();
        }


        // Both empty-state layouts start hidden; onPostExecute shows one of them only after a load
        // returns nothing.
        noInternetLayout.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.GONE);

    }

    /**
     * An AsyncTask can run only once, so each load creates a new TalkLoader: onPreExecute and
     * onPostExecute run on the main thread, and fetchTalks runs in doInBackground.
     */
    private class TalkLoader extends AsyncTask<Void, Void, Void> {

        private TalkLoader(Context context) {
        }

        /**
         * Sends the JSON body as UTF-8 in a POST and returns the whole response as one string, or
         * null if any IOException occurs while connecting, writing or reading.
         */
        private String postJson(String urlString, String jsonInputString) {
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Host", "zenith-prod-alt.ted.com");

                urlConnection.setDoOutput(true);

                try (OutputStream os = urlConnection.getOutputStream()) {
                    byte[] input = jsonInputString.getBytes("utf-8");
                    os.write(input, 0, input.length);
                }

                try (BufferedReader br = new BufferedReader(
                        new InputStreamReader(urlConnection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Lines are trimmed and joined with no separator, which is harmless for JSON,
                    // where line breaks between tokens carry no meaning.
                    StringBuilder response = new StringBuilder();
                    String responseLine = null;
                    while ((responseLine = br.readLine()) != null) {
                        response.append(responseLine.trim());
                    }
                    return response.toString();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Builds the search request for the current filters and page, then parses each hit into a
         * TalkThumb appended to fetchedTalks. A JSONException stops parsing, but talks already
         * added stay in the list.
         */
        private void fetchTalks() {
            try {
                JSONObject jsonObject;
                if (page.equals("")) {
                    page = "0";
                }
                String querry = "";
                // Topic index 0 adds no tag filter. An entry that starts with "[" is inserted
                // as-is, and any other entry becomes a lowercased tag filter: an entry Science
                // yields ["tags:science"], followed by a comma.
                if (topicIndex != 0) {
                    querry = querry + (AppConstants.TOPIC_TAGS[topicIndex].startsWith("[") ? (AppConstants.TOPIC_TAGS[topicIndex]) + "," :
                            "[\"tags:" + ((AppConstants.TOPIC_TAGS[topicIndex])).toLowerCase() + "\"],");
                }
                // The language filter is always the last facet, which is why a topic filter ends
                // with a comma. The duration entry is pasted just before "page", so it must be
                // empty or end with a comma for the body to stay valid JSON.
                String sendJson = "[{\"indexName\":\"newest\",\"params\":{\"facetFilters\":[" +
                        querry +
                        "[\"subtitle_languages:" + AppConstants.LANGUAGE_NAMES[languageIndex].toLowerCase() + "\"]],\"hitsPerPage\":24,\"maxValuesPerFacet\":500," +
                        AppConstants.DURATION_FILTERS[durationIndex] +
                        "\"page\":" + page + "}}]";

                int count = 0;
                // File name made from the language code, page, duration code and the search text
                // with spaces as "+"; it is used only to delete that file when a page comes back
                // empty.
                String cacheName = AppConstants.LANGUAGE_CODES[languageIndex] + page + AppConstants.DURATION_CODES[durationIndex] + searchQuery.replace(" ", "+") + ".html";
                String responseData = postJson(searchUrl, sendJson);

                // A failed request counts as the end, so scrolling stops asking for pages until a
                // new load resets the flag.
                if (responseData == null) {
                    reachedEnd = true;
                    return;
                }

                jsonObject = new JSONObject(responseData);
                // Only the first element of "results" is read, matching the single query sent in
                // the array.
                jsonObject = jsonObject.getJSONArray("results").getJSONObject(0);
                JSONArray talks = jsonObject.getJSONArray("hits");
                for (int i = 0; i < talks.length(); i++) {
                    jsonObject = talks.getJSONObject(i);
                    // The thumbnail is the first size of the last photo entry; a hit with an empty
                    // photos array makes the index -1 and throws JSONException.
                    String media = jsonObject.getJSONArray("photos").getJSONObject(jsonObject.getJSONArray("photos").length() - 1).getJSONArray("photo_sizes").getJSONObject(0).getString("url");
                    String duration = jsonObject.getString("duration");
                    String speaker = jsonObject.getString("speakers");
                    String url = "https://www.ted.com/talks/" + jsonObject.getString("slug") + "?language=" + AppConstants.LANGUAGE_CODES[languageIndex];
                    String title = jsonObject.getString("title");
                    // The duration arrives as a numeric string of seconds, parsed as a float
                    // before formatting; a non-numeric value throws NumberFormatException, which
                    // this catch does not handle.
                    String formattedDuration = TimeFormatter.formatSeconds(Float.parseFloat(duration));
                    TalkThumb talkThumb = new TalkThumb(url, title, media, "", formattedDuration, speaker);
                    fetchedTalks.add(talkThumb);
                    count++;
                }
                if (talks.length() <= 0) {
                    File file = new File(getActivity().getCacheDir(), cacheName);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                // The request asks for 24 hits per page, so a shorter page is taken as the last
                // one; for example, 17 hits set reachedEnd.
                if (count < 24) {
                    reachedEnd = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            fetchTalks();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is rebuilt on the main thread from everything fetched so far, so a paged
            // load shows earlier pages plus the new one.
            displayedTalks.clear();
            displayedTalks.addAll(fetchedTalks);
            if (talkAdapter != null) {
                talkAdapter.setItems(displayedTalks);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            // isAdded guards requireActivity, which throws when the fragment is detached; with a
            // network present an empty result shows the no-content view, and without one it shows
            // the no-internet view.
            if (fetchedTalks.size() == 0 && isAdded()) {
                RelativeLayout layoutToDisplay = (NetworkUtils.isNetworkConnected(requireActivity())) ? noContentLayout : noInternetLayout;
                layoutToDisplay.setVisibility(View.VISIBLE);
            } else if (fetchedTalks.size() > 0) {
                noInternetLayout.setVisibility(View.GONE);
                noContentLayout.setVisibility(View.GONE);
            }
            isLoading = false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skipped when a scroll page-in is running, so paging appends; a filter change or
            // retry starts from an empty list.
            if (!isLoading) {
                fetchedTalks.clear();
                reachedEnd = false;

                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Binds displayedTalks to the list view and adds the click and infinite-scroll listeners; it
     * does nothing if the fragment is not attached.
     */
    private void initTedAdapter() {
        if (TedListeningFragment.this.isAdded()) {
            talkAdapter = new ItemListAdapter<TalkThumb>(getActivity(), displayedTalks, R.layout.item_category_list) {
                @Override
                public void convert(ItemViewHolder holder, TalkThumb model, int position) {
                    if (TedListeningFragment.this.isAdded()) {
                        CardView cardview = holder.getView(R.id.cardview_normal);
                        cardview.setVisibility(View.VISIBLE);

                        ImageView ivIcon = holder.getView(R.id.iv_icon);

                        TextView tvTitle = holder.getView(R.id.tv_title);
                        TextView tvAuthor = holder.getView(R.id.tv_presenter);
                        TextView tvDuration = holder.getView(R.id.tv_duration);
                        TextView tvDate = holder.getView(R.id.tv_post_date);

                        tvTitle.setText(model.getTitle());
                        tvAuthor.setVisibility(View.GONE);
                        tvDuration.setText(model.getDuration());
                        tvDate.setText(model.getPostDate());

                        // An empty or null image URL clears the icon, so a recycled row does not
                        // keep the previous talk's picture.
                        if (model.getImageUrl() != null && model.getImageUrl().length() > 0) {
                            Picasso.get().load(model.getImageUrl()).into(ivIcon);
                        } else {
                            ivIcon.setImageResource(android.R.color.transparent);
                        }


                    }
                }
            };

            listView.setAdapter(talkAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TedListeningFragment.this.getContext(), TedListeningActivity.class);
                    // The bounds check keeps a tap from failing if the list shrank; out of range,
                    // the activity starts without a talk extra.
                    if (position < displayedTalks.size()) {
                        intent.putExtra("extra_talk_thumb", displayedTalks.get(position));
                    }
                    TedListeningFragment.this.startActivity(intent);
                }
            });

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Request the next page when the list is 10 items from its end
                    if (firstVisibleItem + visibleItemCount >= totalItemCount - 10 && totalItemCount != 0 && !isLoading && !reachedEnd) {
                        // Setting the flag first stops further onScroll calls from starting a
                        // second loader before this one ends. totalItemCount != 0 stops an empty
                        // list from triggering, since 0 + 0 >= -10 is true. For example, 24 rows
                        // with the first visible at 8 and 6 visible give 14 >= 14, so the next
                        // page loads.
                        isLoading = true;
                        // After the first load has set page to "0", this gives "1", then "2", and
                        // so on.
                        page = page.equals("") ? "0" : String.valueOf(Integer.valueOf(page) + 1);
                        TalkLoader talkLoader = new TalkLoader(context);
                        talkLoader.execute();
                    }
                }
            });
        }
    }

    private void initYoutubeAdapter() {
        if (TedListeningFragment.this.isAdded()) {
            youtubeAdapter = new ItemListAdapter<YoutubeVideo>(getActivity(), youtubeVideos, R.layout.item_category_list) {
                @Override
                public void convert(ItemViewHolder holder, YoutubeVideo model, int position) {
                    if (TedListeningFragment.this.isAdded()) {
                        CardView cardview = holder.getView(R.id.cardview_normal);
                        cardview.setVisibility(View.VISIBLE);

                        ImageView ivIcon = holder.getView(R.id.iv_icon);

                        TextView tvTitle = holder.getView(R.id.tv_title);
                        TextView tvAuthor = holder.getView(R.id.tv_presenter);
                        TextView tvDuration = holder.getView(R.id.tv_duration);
                        TextView tvDate = holder.getView(R.id.tv_post_date);

                        tvTitle.setText(model.getTitle());
                        tvAuthor.setVisibility(View.GONE);
                        tvDuration.setVisibility(View.GONE);
                        tvDate.setVisibility(View.GONE);

                        if (model.getThumbnailUrl() != null && model.getThumbnailUrl().length() > 0) {
                            Picasso.get().load(model.getThumbnailUrl()).into(ivIcon);
                        } else {
                            ivIcon.setImageResource(android.R.color.transparent);
                        }

                    }
                }
            };

            listView.setAdapter(youtubeAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(TedListeningFragment.this.getContext(), YoutubePlayerActivity.class);
                    if (position < youtubeVideos.size()) {
                        intent.putExtra("YOUTUBE_INPUT_ID_KEY", youtubeVideos.get(position).getVideoId());
                    }
                    TedListeningFragment.this.startActivity(intent);
                }
            });
        }
    }

    /**
     * Shared by the three filter buttons and the retry button; each filter dialog's onConfirm
     * stores the choice, updates the label, sets page to "0" and starts a fresh load.
     */
    private View.OnClickListener fabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.language_fab:
                    DialogFactory.showListDialog(getActivity(), getResources().getString(R.string.select_language), AppConstants.LANGUAGE_NAMES, new DialogFactory.OnOkListener() {
                        @Override
                        public void onConfirm(int selectedIndex) {
                            languageIndex = selectedIndex;
                            // Setting page to "0" restarts paging under the new filter; the loader
                            // clears fetchedTalks and reachedEnd unless a scroll page-in is still
                            // marked as loading.
                            page = "0";
                            AppPreferences.setLanguageCodeIndex(getActivity(), languageIndex);
                            languageFab.setLabelText(getResources().getString(R.string.language) + ": " + AppConstants.LANGUAGE_NAMES[languageIndex]);
                            AppPreferences.setLanguageCodeIndex(getActivity(), languageIndex);

                            TalkLoader talkLoader = new TalkLoader(getActivity());
                            talkLoader.execute();
                        }
                    });
                    break;

                case R.id.topic_fab:
                    DialogFactory.showListDialog(getActivity(), getResources().getString(R.string.choose_topic), AppConstants.TOPIC_LABELS, new DialogFactory.OnOkListener() {
                        @Override
                        public void onConfirm(int selectedIndex) {
                            topicIndex = selectedIndex;
                            page = "0";
                            topicFab.setLabelText(getResources().getString(R.string.topic) + ": " + AppConstants.TOPIC_LABELS[topicIndex]);

                            TalkLoader talkLoader = new TalkLoader(getActivity());
                            talkLoader.execute();
                        }
                    });
                    break;

                case R.id.duration_fab:
                    DialogFactory.showListDialog(getActivity(), getResources().getString(R.string.choose_duration_time), AppConstants.DURATION_LABELS, new DialogFactory.OnOkListener() {
                        @Override
                        public void onConfirm(int selectedIndex) {
                            durationIndex = selectedIndex;
                            page = "0";
                            durationFab.setLabelText(getResources().getString(R.string.duration) + ": " + AppConstants.DURATION_LABELS[durationIndex]);

                            TalkLoader talkLoader = new TalkLoader(getActivity());
                            talkLoader.execute();
                        }
                    });
                    break;

                // Retry re-reads the language preference, starts a load and rebuilds the adapter
                // and listeners; it returns early so the menu toggle below does not run.
                case R.id.noInternetFoundButton:
                    initData();
                    initListeners();
                    return;

                default:
                    return;
            }
            // Reached only after one of the three filter buttons opens its dialog; the dialog
            // choice is handled later in its onConfirm.
            fabMenu.toggle(true);
        }
    };

}
