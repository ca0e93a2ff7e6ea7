/*
 * Tracks at most one full-screen video view at a time. onShowCustomView stores the view and its
 * callback and swaps the layouts, and onHideCustomView reverses the swap and clears both. A second
 * show request while a video is up is refused at once. The listener hears of each completed swap,
 * and the loading view, when given, replaces the default video progress view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.webkit;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows a page's HTML5 video full screen: the video view is put into videoLayout, which is shown
 * while nonVideoLayout is hidden, and the listener hears each switch.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    public interface FullscreenListener {
        void onFullscreenToggled(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private FullscreenListener fullscreenListener;
    /**
     * Non-null exactly while a video is full screen; both show and hide check it so that a swap
     * never runs twice.
     */
    private View videoView;
    /**
     * Kept so the WebView can be told when the video view is hidden.
     */
    private CustomViewCallback videoViewCallback;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, WebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(FullscreenListener listener) {
        this.fullscreenListener = listener;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (videoView != null) {
            // A video is already showing, so the new view is declined by telling its callback it
            // is hidden, and the current video stays in place.
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE rather than GONE keeps the page's layout space while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (videoView == null) {
            // Nothing is shown, so there is nothing to undo, and the listener is not called.
            return;
        }
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        if (videoViewCallback != null) {
            // The WebView is told the custom view is gone before the references are dropped.
            videoViewCallback.onCustomViewHidden();
        }
        videoView = null;
        videoViewCallback = null;
        if (fullscreenListener != null) {
            fullscreenListener.onFullscreenToggled(false);
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The platform default is used when no loading view was supplied.
        return loadingView != null ? loadingView : super.getVideoLoadingProgressView();
    }
}
