/*
 * Wraps the fragment_dictation_details layout. inflate builds the view tree and passes it to bind,
 * which looks up the one required web view and throws at once if it is absent, so callers get the
 * root together with a typed reference to that view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView;

public final class DictationDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SmartWebView webView;

  private DictationDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull SmartWebView webView) {
    this.rootView = rootView;
    this.webView = webView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DictationDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView separately lets parent still
    // supply layout params, while attaching only on request. Passing true with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.fragment_dictation_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictationDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.webView;
      SmartWebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new DictationDetailsBinding((ConstraintLayout) rootView, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
