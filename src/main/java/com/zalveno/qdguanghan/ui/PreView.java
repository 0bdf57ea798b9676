/*
 * Plays a content's preview video, and on click toggles between its laid-out size and filling its
 * parent, telling an optional listener the new state.
 */
package com.zalveno.qdguanghan.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zalveno.appbase.prj.bmtv.model.GetSaleDetailData;

public class PreView extends FrameLayout {
    public interface OnToggleFullScreenListener {
        void onToggleFullScreen(boolean fullscreen);
    }

    private final VideoView videoView;
    private OnToggleFullScreenListener listener;
    private boolean fullscreen;
    private int normalWidth;
    private int normalHeight;

    public PreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFocusable(true);
        setOnClickListener(v -> toggleFullScreen());
    }

    public void setOnToggleFullScreenListener(OnToggleFullScreenListener listener) { this.listener = listener; }

    public void setContent(GetSaleDetailData.Content content) {
        // An empty or missing video URL leaves the view unchanged.
        if (TextUtils.isEmpty(content.getVideoUrl())) return;
        videoView.setVideoURI(Uri.parse(content.getVideoUrl()));
        videoView.start();
    }

    private void toggleFullScreen() {
        fullscreen = !fullscreen;
        // The view must be attached with layout params before the first click.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (fullscreen) {
            // The normal size is saved only when going full, so toggling back restores it; the
            // values may be pixel sizes or constants like WRAP_CONTENT.
            normalWidth = params.width;
            normalHeight = params.height;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Moves this view to the end of its parent's children, so it draws over its siblings.
            bringToFront();
        } else {
            params.width = normalWidth;
            params.height = normalHeight;
        }
        setLayoutParams(params);
        if (listener != null) listener.onToggleFullScreen(fullscreen);
    }

    /**
     * Stops the video; nothing else in this view stops playback, so the owner calls this when
     * done.
     */
    public void release() { videoView.stopPlayback(); }
}
