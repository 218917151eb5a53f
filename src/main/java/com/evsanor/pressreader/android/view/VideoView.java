/*
 * Plays a video path in a native player view inside an inflated layout that also holds playback
 * controls. loadSource starts playback at once and, for a view created ready, stretches the view
 * to the real screen size. The static helpers expand and collapse start size changes with
 * animators from createAnimator. The per-frame work goes to listeners that receive the view, the
 * layout params and a target point.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

@SuppressLint("ViewConstructor")
public class VideoView extends BaseVideoView {
	
	android.widget.VideoView videoPlayer;
	TextView progressText;
	FrameLayout.LayoutParams fullscreenParams;
    SeekBar progressSeekBar;
    ImageView playButton;
    ImageView fullScreenButton;
    ImageView floatPlayButton;
    LinearLayout controlPanel;

    Runnable progressTickTask = new ProgressTickRunnable(this);
    Runnable hideControlsTask = new HideControlsRunnable(this);

    // remembers the current layout and animates the view to full screen
    static void expand(VideoView view, FrameLayout.LayoutParams params, ValueAnimator animator, Point point) {
        // Copies the current margins and size into fullscreenParams before the animation starts.
        // The object is allocated only on the first expand and reused afterward.
        if (view.fullscreenParams == null) {
            view.fullscreenParams = new FrameLayout.LayoutParams(params.width, params.height);
        }
        view.fullscreenParams.leftMargin = params.leftMargin;
        view.fullscreenParams.topMargin = params.topMargin;
        view.fullscreenParams.width = params.width;
        view.fullscreenParams.height = params.height;
        animator.addUpdateListener(new ExpandAnimationListener(view, animator, params, point));
        view.fullScreenButton.setImageResource(R.drawable.am_fullscreen_collapse);
        animator.start();
    }

    static ValueAnimator createAnimator() {
        // Runs once from 0 to 1 over 350 ms with acceleration. expand and collapse each add a
        // listener, so reusing one animator would also run the earlier listeners.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
        animator.setDuration(350L);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.setRepeatCount(0);
        return animator;
    }

    static void collapse(VideoView view, FrameLayout.LayoutParams params, ValueAnimator animator, Point point) {
        animator.addUpdateListener(new CollapseAnimationListener(view, animator, params, point));
        view.fullScreenButton.setImageResource(R.drawable.am_fullscreen);
        animator.start();
    }

    public VideoView(Context context, boolean ready) {
        super(context);
        // Set before inflation and read later by loadSource and isPlaying.
        this.ready = ready;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.video_view, this);

        this.videoPlayer = (android.widget.VideoView) this.findViewById(R.id.video_view);
        this.controlPanel = (LinearLayout) this.findViewById(R.id.control_panel);
        this.progressText = (TextView) this.findViewById(R.id.progress_text);
        this.progressSeekBar = (SeekBar) this.findViewById(R.id.progress_seekbar);
        this.playButton = (ImageView) this.findViewById(R.id.play);
        this.fullScreenButton = (ImageView) this.findViewById(R.id.full_screen);
        this.floatPlayButton = (ImageView) this.findViewById(R.id.float_play);
    }

    @Override
    public final void setBounds(RectF bounds) {
    }

    @Override
    public final void loadSource(String src) {
        // Playback is started right after the path is set. The pause icon and the prepared
        // listener are set afterward.
        videoPlayer.setVideoPath(src);
        videoPlayer.requestFocus();
        videoPlayer.start();

        floatPlayButton.setVisibility(GONE);
        playButton.setImageResource(android.R.drawable.ic_media_pause);

        videoPlayer.setOnPreparedListener(new VideoPreparedListener(this));

        // A ready view hides the fullscreen toggle, marks itself playing and covers the whole
        // screen from the top-left corner.
        if (this.ready) {
            fullScreenButton.setVisibility(GONE);
            this.playing = true;
            Point pt = ScreenUtils.getRealScreenSize(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(pt.x, pt.y);
            layoutParams.leftMargin = 0; layoutParams.topMargin = 0;
            setLayoutParams(layoutParams);
        }
    }

    @Override
    public final boolean isPlaying() {
        // A ready view always reports playing, whatever the playing flag says.
        return this.ready || this.playing;
    }

    /**
     * Example: 125000 ms is 2 minutes and 5 seconds, printed as 2:05. Minutes are not wrapped into
     * hours, so 3725000 ms prints 62:05.
     */
    public static String formatTime(int ms) {
        int minutes = ms / 60000;
        int seconds = ms / 1000 % 60;
        return String.format("%d:%02d", minutes, seconds);
    }

    @Override
    public final void attachTo(ViewGroup root) {
        // Only stops playback; root is not used.
        videoPlayer.stopPlayback();
    }
}
