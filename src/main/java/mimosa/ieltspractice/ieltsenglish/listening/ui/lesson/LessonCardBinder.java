/*
 * Binds one LevelWithTrans row to a lesson card. The card shows the content and translation text,
 * a 1-based lesson number, and a picture chosen from the row's finished flag and last-seen stage.
 * ItemAdapter asks getLayoutRes for the card layout and calls bind for each position.
 * LessonFragment creates it through the package-private constructor.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Objects;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.LevelWithTrans;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemAdapter;
import mimosa.ieltspractice.ieltsenglish.listening.ui.adapter.ItemViewHolder;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage.LessonStage;

public final class LessonCardBinder implements ItemAdapter.Binder<LevelWithTrans> {
    LessonCardBinder() {
    }

    @Override
    public int getLayoutRes(int viewType) {
        return R.layout.item_lesson_card_list;
    }

    @Override
    public void bind(LevelWithTrans item, ItemViewHolder helper, int itemType, int position) {


        TextView lessonCount = (TextView) helper.findView(R.id.count_tv);
        TextView title = (TextView) helper.findView(R.id.title_tv);
        TextView trans = (TextView) helper.findView(R.id.trans_tv);
        ImageView lessonImage = (ImageView) helper.findView(R.id.item_image);

        Object text = item.getContent();
        title.setText((CharSequence) text);
        text = item.getTrans_content();
        trans.setText((CharSequence) text);
        // Position is 0-based, so the card at position 0 reads "Lesson #1".
        lessonCount.setText("Lesson #" + (position + 1));
        Picasso picasso;
        // last_seen is cast to Integer and may be null. A null value matches no stage below, so an
        // unfinished row with no last-seen stage loads no picture.
        Integer currentLevel = (Integer) item.getLast_seen();
        // A finished row gets the same picture whatever its last-seen stage. Objects.equals treats
        // a null flag as not finished.
        if (Objects.equals(item.getFinished(), Boolean.TRUE)) {
            picasso = Picasso.get();
            picasso.load(R.drawable.cava_galaxy_4_small).into(lessonImage);
        } else {
            // Stages are tried in the order live, sent, exam, role. currentLevel is unboxed only
            // after its null check, so the comparison cannot throw. A value matching none of the
            // four loads nothing.
            int value = LessonStage.LESSON_LEVEL_LIVE.getValue();
            if (currentLevel != null && currentLevel == value) {
                picasso = Picasso.get();
                picasso.load(R.drawable.cava_galaxy_12_small).into(lessonImage);
            } else {
                value = LessonStage.LESSON_LEVEL_SENT.getValue();
                if (currentLevel != null && currentLevel == value) {
                    picasso = Picasso.get();
                    picasso.load(R.drawable.cava_galaxy_1_small).into(lessonImage);
                } else {
                    value = LessonStage.LESSON_LEVEL_EXAM.getValue();
                    if (currentLevel != null && currentLevel == value) {
                        picasso = Picasso.get();
                        picasso.load(R.drawable.cava_galaxy_15_small).into(lessonImage);
                    } else {
                        value = LessonStage.LESSON_LEVEL_ROLE.getValue();
                        if (currentLevel != null && currentLevel == value) {
                            picasso = Picasso.get();
                            picasso.load(R.drawable.cava_galaxy_11_small).into(lessonImage);
                        }
                    }
                }
            }
        }

    }

}
