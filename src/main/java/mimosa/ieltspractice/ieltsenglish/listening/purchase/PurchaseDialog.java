/*
 * Shows a full-screen pack picker and starts a billing purchase for the chosen pack. The four
 * radio buttons act as one group, selectedPack maps the checked one to an index into PRODUCT_IDS,
 * and startPurchase hands that product id to LocalBillingClient. The result arrives later in a
 * callback, which first checks that the fragment is still attached. On a paid result it writes the
 * membership record, sets the local premium flag and closes the dialog.
 */
package mimosa.ieltspractice.ieltsenglish.listening.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.HashMap;
import java.util.Map;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.PurchaseDialogBinding;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FeedbackMailer;
import playbilling.LocalBillingClient;

/**
 * Full-screen upgrade dialog: one of four packs is chosen and bought through the billing client.
 * A paid purchase writes users/<uid>/membership for the signed-in user and the local Plus flag.
 */
public class PurchaseDialog extends DialogFragment {
    public static final String TAG = "PurchaseDialog";
    /**
     * Index order matches selectedPack: radioPack1 is index 0, up to radioPack4 at index 3.
     */
    static final String[] PRODUCT_IDS = {"plus_pack_1", "plus_pack_2", "plus_pack_3", "plus_pack_4"};

    /**
     * Set in onCreateView; selectedPack and the click handlers read it, so they may only run after
     * the view exists.
     */
    PurchaseDialogBinding binding;

    public static void newInstance(FragmentManager fragmentManager) {
        new PurchaseDialog().show(fragmentManager, TAG);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen light theme without an action bar, in place of the default floating dialog
        // frame.
        setStyle(STYLE_NORMAL, android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = PurchaseDialogBinding.inflate(inflater, container, false);
        // The four packs are one choice: checking one unchecks the others.
        CompoundButton[] packs = {binding.radioPack1, binding.radioPack2, binding.radioPack3, binding.radioPack4};
        for (CompoundButton pack : packs) {
            pack.setOnClickListener(v -> {
                // Comparing by identity checks only the clicked button; clicking radioPack3, for
                // example, leaves packs 1, 2 and 4 unchecked.
                for (CompoundButton other : packs) other.setChecked(other == v);
            });
        }
        // Pack 1 starts checked, which matches selectedPack's fallback of index 0.
        binding.radioPack1.setChecked(true);
        // A click anywhere on the toolbar view closes the dialog.
        binding.getRoot().findViewById(R.id.toolbar).setOnClickListener(v -> dismiss());
        binding.issueContactButton.setOnClickListener(v -> FeedbackMailer.sendFeedback(requireContext()));
        binding.startPurchaseSubButton.setOnClickListener(v -> startPurchase());
        return binding.getRoot();
    }

    private void startPurchase() {
        String productId = PRODUCT_IDS[selectedPack()];
        LocalBillingClient.launchPurchase(productId, (id, paid) -> {
            // The result can arrive after the dialog is gone, and requireContext throws once the
            // fragment is detached. Such a result is ignored entirely, membership write included.
            if (!isAdded()) return;
            Toast.makeText(requireContext(), paid ? "Thank you! Your purchase is complete."
                    : "Purchase not completed.", Toast.LENGTH_SHORT).show();
            if (paid) {
                FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
                // With no signed-in user, only the local flag is set and the database record is
                // skipped.
                if (firebaseUser != null && firebaseUser.getUid() != null) {
                    Map<String, Object> membership = new HashMap<>();
                    // The three paths go in one updateChildren call, so they are written together
                    // under the user's membership node; payDate takes the server's timestamp, not
                    // the device clock.
                    membership.put("users/" + firebaseUser.getUid() + "/membership/plus", true);
                    membership.put("users/" + firebaseUser.getUid() + "/membership/productId", id);
                    membership.put("users/" + firebaseUser.getUid() + "/membership/payDate", ServerValue.TIMESTAMP);
                    // No completion listener is attached, so the dialog closes whatever the
                    // write's outcome.
                    FirebaseDatabase.getInstance().getReference().updateChildren(membership);
                }
                DateFormatter.setPremiumMember(true, requireContext());
                dismiss();
            }
        });
    }

    /**
     * Checks packs 2 to 4 in turn and falls back to 0, so with pack 1 or no pack checked the first
     * pack is bought. For example, with radioPack3 checked it returns 2, which selects
     * plus_pack_3.
     */
    int selectedPack() {
        if (binding.radioPack2.isChecked()) return 1;
        if (binding.radioPack3.isChecked()) return 2;
        if (binding.radioPack4.isChecked()) return 3;
        return 0;
    }
}
