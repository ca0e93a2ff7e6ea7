/*
 * Binds the full-screen purchase dialog layout to typed view references. inflate builds the tree
 * from purchase_fullscreen_dialog and passes it to bind. bind looks up sixteen views by ID in a
 * fixed order and throws on the first one missing. Eleven references are kept as fields, counting
 * the CoordinatorLayout root. The four title texts, guestAccLinkingText and toolbar are only
 * checked for presence.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import mimosa.english.ieltpractice.listening.R;

/**
 * The constructor is private, so instances come only from bind, and every field is final and
 * non-null once built.
 */
public final class PurchaseDialogBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppCompatButton issueContactButton;

  @NonNull
  public final TextView pack1DescText;

  @NonNull
  public final TextView pack2DescText;

  @NonNull
  public final TextView pack3DescText;

  @NonNull
  public final TextView pack4DescText;

  @NonNull
  public final AppCompatRadioButton radioPack1;

  @NonNull
  public final AppCompatRadioButton radioPack2;

  @NonNull
  public final AppCompatRadioButton radioPack3;

  @NonNull
  public final AppCompatRadioButton radioPack4;

  @NonNull
  public final AppCompatButton startPurchaseSubButton;

  /**
   * Takes every view bind found, in bind's order, but assigns only those that have fields.
   * guestAccLinkingText, the title texts and toolbar are not kept after the call.
   */
  private PurchaseDialogBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView guestAccLinkingText,
      @NonNull AppCompatButton issueContactButton, @NonNull TextView pack1DescText,
      @NonNull TextView pack1TitleText, @NonNull TextView pack2DescText,
      @NonNull TextView pack2TitleText, @NonNull TextView pack3DescText,
      @NonNull TextView pack3TitleText, @NonNull TextView pack4DescText,
      @NonNull TextView pack4TitleText, @NonNull AppCompatRadioButton radioPack1,
      @NonNull AppCompatRadioButton radioPack2, @NonNull AppCompatRadioButton radioPack3,
      @NonNull AppCompatRadioButton radioPack4, @NonNull AppCompatButton startPurchaseSubButton,
      @NonNull AppCompatImageButton toolbar) {
    this.rootView = rootView;
    this.issueContactButton = issueContactButton;
    this.pack1DescText = pack1DescText;
    this.pack2DescText = pack2DescText;
    this.pack3DescText = pack3DescText;
    this.pack4DescText = pack4DescText;
    this.radioPack1 = radioPack1;
    this.radioPack2 = radioPack2;
    this.radioPack3 = radioPack3;
    this.radioPack4 = radioPack4;
    this.startPurchaseSubButton = startPurchaseSubButton;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PurchaseDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView separately keeps parent's layout params
    // without attaching by default. attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.purchase_fullscreen_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * IDs are checked in a fixed order and the check stops at the first absent one. That order
   * decides which ID is reported when several are missing.
   */
  @NonNull
  public static PurchaseDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block before the return. Reaching the code after it means a lookup
    // failed, and id still holds the ID that failed.
    missingId: {
      // This view is never exposed, yet bind still throws if it is absent. Removing it from the
      // layout therefore breaks binding.
      id = R.id.guest_acc_linking_text;
      TextView guestAccLinkingText = rootView.findViewById(id);
      if (guestAccLinkingText == null) {
        break missingId;
      }

      id = R.id.issue_contact_bt;
      AppCompatButton issueContactButton = rootView.findViewById(id);
      if (issueContactButton == null) {
        break missingId;
      }

      id = R.id.pack_1_desc;
      TextView pack1DescText = rootView.findViewById(id);
      if (pack1DescText == null) {
        break missingId;
      }

      id = R.id.pack_1_title;
      TextView pack1TitleText = rootView.findViewById(id);
      if (pack1TitleText == null) {
        break missingId;
      }

      id = R.id.pack_2_desc;
      TextView pack2DescText = rootView.findViewById(id);
      if (pack2DescText == null) {
        break missingId;
      }

      id = R.id.pack_2_title;
      TextView pack2TitleText = rootView.findViewById(id);
      if (pack2TitleText == null) {
        break missingId;
      }

      id = R.id.pack_3_desc;
      TextView pack3DescText = rootView.findViewById(id);
      if (pack3DescText == null) {
        break missingId;
      }

      id = R.id.pack_3_title;
      TextView pack3TitleText = rootView.findViewById(id);
      if (pack3TitleText == null) {
        break missingId;
      }

      id = R.id.pack_4_desc;
      TextView pack4DescText = rootView.findViewById(id);
      if (pack4DescText == null) {
        break missingId;
      }

      id = R.id.pack_4_title;
      TextView pack4TitleText = rootView.findViewById(id);
      if (pack4TitleText == null) {
        break missingId;
      }

      id = R.id.radio_pack_1;
      AppCompatRadioButton radioPack1 = rootView.findViewById(id);
      if (radioPack1 == null) {
        break missingId;
      }

      id = R.id.radio_pack_2;
      AppCompatRadioButton radioPack2 = rootView.findViewById(id);
      if (radioPack2 == null) {
        break missingId;
      }

      id = R.id.radio_pack_3;
      AppCompatRadioButton radioPack3 = rootView.findViewById(id);
      if (radioPack3 == null) {
        break missingId;
      }

      id = R.id.radio_pack_4;
      AppCompatRadioButton radioPack4 = rootView.findViewById(id);
      if (radioPack4 == null) {
        break missingId;
      }

      id = R.id.start_purchase_sub_bt;
      AppCompatButton startPurchaseSubButton = rootView.findViewById(id);
      if (startPurchaseSubButton == null) {
        break missingId;
      }

      // The toolbar ID must resolve to an AppCompatImageButton. A view of an incompatible class
      // fails with ClassCastException at this assignment, not with the missing-view message.
      id = R.id.toolbar;
      AppCompatImageButton toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout root is a CoordinatorLayout; any other root type throws here.
      return new PurchaseDialogBinding((CoordinatorLayout) rootView, guestAccLinkingText,
          issueContactButton, pack1DescText, pack1TitleText, pack2DescText, pack2TitleText,
          pack3DescText, pack3TitleText, pack4DescText, pack4TitleText, radioPack1, radioPack2,
          radioPack3, radioPack4, startPurchaseSubButton, toolbar);
    }
    // For example, if pack_3_title is absent, id still equals R.id.pack_3_title. getResourceName
    // turns it into a name of the form package:id/pack_3_title for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The layout and this class must agree on every ID. A mismatch fails here at bind time, not
    // later when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
