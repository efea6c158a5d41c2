/*
 * Moves a web page's full-screen video between layouts. When the WebView hands over its custom
 * view, onShowCustomView hides nonVideoLayout, adds the view to videoLayout and reports true.
 * onHideCustomView reverses these steps and reports false. Between those two calls, videoView and
 * videoViewCallback hold the one video that is in full screen, and getVideoLoadingProgressView
 * supplies loadingView while the video buffers.
 */
package com.mivanix.Helper.VideoEnabledWebView;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * Shows a page's full-screen video in videoLayout in place of nonVideoLayout, with loadingView
 * while the video loads, and tells the callback when full screen starts and ends.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private final View nonVideoLayout;
    private final ViewGroup videoLayout;
    private final View loadingView;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreen;

    public VideoEnabledWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, VideoEnabledWebView webView) {
        this.nonVideoLayout = nonVideoLayout;
        this.videoLayout = videoLayout;
        this.loadingView = loadingView;
    }

    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        toggledFullscreen = callback;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one custom view is held at a time; a second request is declined at once by telling
        // its own callback that the view is hidden.
        if (videoView != null) {
            callback.onCustomViewHidden();
            return;
        }
        videoView = view;
        videoViewCallback = callback;
        // INVISIBLE keeps the page's place in the layout while the video covers it.
        nonVideoLayout.setVisibility(View.INVISIBLE);
        videoLayout.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoLayout.setVisibility(View.VISIBLE);
        if (toggledFullscreen != null)
            toggledFullscreen.toggledFullscreen(true);
    }

    @Override
    public void onHideCustomView() {
        // With no held video there is nothing to restore, so the call is ignored and neither
        // callback runs.
        if (videoView == null)
            return;
        videoLayout.setVisibility(View.INVISIBLE);
        videoLayout.removeView(videoView);
        nonVideoLayout.setVisibility(View.VISIBLE);
        // videoView is cleared so that a later onShowCustomView accepts a new video instead of
        // declining it.
        videoView = null;
        // This tells the WebView that its full-screen view is gone.
        if (videoViewCallback != null)
            videoViewCallback.onCustomViewHidden();
        if (toggledFullscreen != null)
            toggledFullscreen.toggledFullscreen(false);
    }

    @Override
    public View getVideoLoadingProgressView() {
        // With no loadingView, the platform's default progress view is used.
        if (loadingView == null)
            return super.getVideoLoadingProgressView();
        loadingView.setVisibility(View.VISIBLE);
        return loadingView;
    }
}
