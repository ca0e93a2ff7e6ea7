/*
 * Shows a lesson's multiple-choice quiz in an expandable list and scores it on demand. initData
 * takes the LessonLevel from the intent, creates empty question and answer collections, hands them
 * to QuizAdapter, then parses the lesson description as markup on a background task. onPostExecute
 * copies the parsed results into those same collections and refreshes the adapter, so the activity
 * and the adapter share one set of lists. The floating button opens a dialog with the score, after
 * which the user either reveals the results or clears every answer and hides them.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;

import com.github.clans.fab.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.adapter.quiz.QuizAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.model.LessonLevel;
import mimosa.ieltspractice.ieltsenglish.listening.model.StringPairToggle;
import mimosa.ieltspractice.ieltsenglish.listening.util.DialogFactory;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class LessonQuizActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the extra_lesson_level extra in initData; its description holds the quiz markup
     * and its title names the action bar.
     */
    LessonLevel lessonLevel;

    ExpandableListView expandableListView;
    ProgressBar loadingProgressBar;
    FloatingActionButton finishQuizFab;
    private AlertDialog dialog;

    /**
     * Number of questions elements found by the loader, used as the denominator in the score
     * message.
     */
    private int questionCount;
    /**
     * Keyed by question text; each list holds that question's answers in document order, together
     * with their checked state.
     */
    private HashMap<String, List<StringPairToggle>> answersByQuestion;
    /**
     * Question texts in display order; the adapter reads this same list instance, so it must be
     * filled in place, not replaced.
     */
    private List<String> questionTexts;
    private QuizAdapter adapter;

    private void showSubmitDialog() {
        try {
            // Returns early while an earlier dialog is still showing, so repeated taps do not
            // stack dialogs.
            if (this.dialog != null && this.dialog.isShowing()) {
                return;
            }
            // Counts answers that are both checked and report true from getBooleanValue(false),
            // summed over all questions; with two questions, each having its right answer checked
            // and one also having a wrong answer checked, the message reads 2 out of 2.
            int answersCorrect = 0;
            for (String questionText : this.questionTexts) {
                for (StringPairToggle answer : this.answersByQuestion.get(questionText)) {
                    if (answer.isChecked() && answer.getBooleanValue(false)) {
                        answersCorrect++;
                    }
                }
            }
            // Locale.US keeps the number formatting the same whatever the device locale.
            dialog = DialogFactory.showChoiceDialog(this, getString(R.string.dialog_quiz_title),
                    String.format(Locale.US, getString(R.string.dialog_quiz_message_format), answersCorrect, this.questionCount),
                    new DialogFactory.OnChoiceListener() {
                        @Override
                        public void onChoice(int choice) {
                            // Any choice other than -1 reveals the results; -1 clears the answers
                            // instead.
                            if (choice != -1) {
                                adapter.setShowResult(true);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                            // Unchecks every answer of every question, then hides the results so
                            // the quiz can be taken again.
                            try {
                                Iterator it = LessonQuizActivity.this.questionTexts.iterator();
                                while (it.hasNext()) {
                                    ListIterator list = ((List)LessonQuizActivity.this.answersByQuestion.get((String)it.next())).listIterator();
                                    while (list.hasNext()) {
                                        StringPairToggle answer = (StringPairToggle)list.next();
                                        answer.setChecked(false);
                                        list.set(answer);
                                    }
                                }
                                adapter.setShowResult(false);
                                adapter.notifyDataSetChanged();
                            } catch(Exception ignored) {
                            }
                        }
                    });
            this.dialog.show();
        } catch (Exception ignored){}
    }

    @Override
    public void initViews() {
        this.expandableListView = (ExpandableListView)findViewById(R.id.expandable_listview);
        this.loadingProgressBar = (ProgressBar)findViewById(R.id.loading_empty_pb);
        this.finishQuizFab = (FloatingActionButton)findViewById(R.id.finish_quiz_fab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_quiz;
    }

    @Override
    public void initData() {
        if (adsEnabled) {
            FullScreenAdManager.getInstance().showFullScreenAd(this);
        }
        this.lessonLevel = (LessonLevel)getIntent().getParcelableExtra("extra_lesson_level");
        // The empty collections are created before the adapter, so it holds the same instances
        // that onPostExecute later fills.
        this.questionTexts = new ArrayList();
        this.answersByQuestion = new HashMap();
        this.adapter = new QuizAdapter(this, this.questionTexts, this.answersByQuestion, false);
        this.expandableListView.setAdapter(this.adapter);
        // While the question list is empty the progress bar is shown in its place, acting as the
        // loading indicator.
        this.expandableListView.setEmptyView(this.loadingProgressBar);
        // Parsing runs off the main thread, with the lesson description as its only parameter.
        new LoadQuestionsTask().execute(new String[]{this.lessonLevel.getDescription()});

        this.finishQuizFab.setOnClickListener(this);

    }

    @Override
    public void initListeners() {
        // Titles the action bar with the lesson title followed by Quiz; this reads lessonLevel, so
        // initData must have run first.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(this.lessonLevel.getTitle() + " Quiz");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.finish_quiz_fab) {
            showSubmitDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the ad manager's callbacks when this screen is destroyed, since the manager is a
        // shared instance that outlives it.
        FullScreenAdManager.getInstance().clearCallbacks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Collects results into its own fields on the background thread and copies them into the
     * activity's collections only in onPostExecute on the main thread, so the adapter never sees
     * half-filled data.
     */
    private class LoadQuestionsTask extends AsyncTask<String, Void, ArrayList<JSONObject>> {
        private final List<String> loadedTexts = new ArrayList();
        private final HashMap<String, List<StringPairToggle>> loadedAnswers = new HashMap();
        private int loadedCount;

        @Override
        protected ArrayList<JSONObject> doInBackground(String... params) {
            try {
                // Each questions element is one question: its first question child gives the text,
                // and every answer child becomes a StringPairToggle of its text and value
                // attribute; a questions element holding question Q and answers A and B yields the
                // key Q mapped to two toggles.
                ArrayList<Element> questionSets = Jsoup.parse(params[0]).select("questions");
                this.loadedCount = questionSets.size();
                for (Element questionSet : questionSets) {
                    Element question = (Element)questionSet.select("question").first();
                    this.loadedTexts.add(question.text());
                    List<StringPairToggle> answers = new ArrayList();
                    Iterator it2 = questionSet.select("answer").iterator();
                    while (it2.hasNext()) {
                        Element answerElement = (Element)it2.next();
                        answers.add(new StringPairToggle(answerElement.text(), answerElement.attr("value")));
                    }
                    // Answers are keyed by question text, so two questions with identical text
                    // share one entry, with the later list replacing the earlier one.
                    this.loadedAnswers.put(question.text(), answers);
                }
            } catch (Exception ex) {
                // A parse failure is only printed; whatever was collected before it is still
                // delivered, and an empty result leaves the progress bar showing.
                ex.printStackTrace();
            }
            // The return value carries nothing; the results reach onPostExecute through the task's
            // fields.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> result) {
            LessonQuizActivity.this.questionCount = this.loadedCount;
            LessonQuizActivity.this.questionTexts.addAll(this.loadedTexts);
            LessonQuizActivity.this.answersByQuestion.putAll(this.loadedAnswers);
            LessonQuizActivity.this.adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }
}
