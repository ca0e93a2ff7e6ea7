/*
 * Puts one dictation into the database under ielts_dictation_real, shows DictationPreviewFragment
 * in a plain FragmentActivity, and checks the row it lists and the intent a tap on that row
 * starts. The data is written before the fragment is added, so the fragment's first read already
 * finds it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.HashMap;
import java.util.Map;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.model.DictationMediaThumb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictationPreviewFragmentTest {

    @Test
    public void listShowsTheDictationsAndOpensTheTappedOne() {
        Map<String, Object> item = new HashMap<>();
        item.put("id", "d17");
        item.put("title", "Booking a room");
        item.put("program", "Section 1");
        // 95 seconds must be shown as 01:35, that is one minute and 35 seconds.
        item.put("lengthInSeconds", 95);
        Map<String, Object> all = new HashMap<>();
        all.put("k1", item);
        FirebaseDatabase.getInstance().getReference().child("ielts_dictation_real").setValue(all);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DictationPreviewFragment fragment = new DictationPreviewFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Runs the tasks posted to the main looper, which is where the database results reach the
        // adapter.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.recycler_view);
        // A RecyclerView creates and binds rows only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would find no row.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Booking a room", ((TextView) row.itemView.findViewById(R.id.item_title)).getText().toString());
        assertEquals("01:35", ((TextView) row.itemView.findViewById(R.id.item_writing_dis)).getText().toString());

        row.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictationDetailsActivity.class.getName(), intent.getComponent().getClassName());
        DictationMediaThumb opened = intent.getParcelableExtra("VOA_AUDIO_EXTRA_KEY");
        // The opened item carries the map key k1 as _key, next to its own id d17.
        assertEquals("k1", opened._key);
        assertEquals("d17", opened.id);
    }
}
