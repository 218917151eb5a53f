/*
 * Reads one issue aloud by driving a bound RadioService through Messenger messages, while this
 * screen keeps the section and article position and the controls. Control runs from onCreate
 * through an optional speech-engine check (RadioDialog) to onTtsInitialized, which chooses between
 * an access check, a direct start and a connection-retry dialog. Once the issue loads,
 * onIssueLoaded sends the starting article. Buttons, media keys, flings and the section menu then
 * move issue.currentSection and issue.currentArticle and send the new article, or toggle playback.
 * Because message 5 toggles playback instead of naming a state, the local playing flag must stay
 * in step with every toggle sent.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.ConnectionRetryDialog;
import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.ViewEvent;
import com.evsanor.pressreader.android.radio.RadioService;
import com.evsanor.pressreader.android.view.ArticleVoteControl;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import ep.odyssey.PdfDocument2;

/**
 * Reads an issue aloud. The issue (extras issue_cid, issue_date as yyyyMMdd, issue_service_name,
 * optional issue_article_id / issue_page) is loaded by RadioLoadTask and handed to RadioService,
 * which this screen binds and drives by messages: 3 session, 4 article, 5 play/pause toggle,
 * 6 stop, 7 seek to position.
 */
public class Radio extends ReadingTimeActivity {
    /** Gesture modes of RadioTouchListener (read through RadioSwitchMap, from 1). */
    static final class PlaybackState {
        /**
         * The modes are 1 to 4, so pendingMode's initial 0 matches none of them.
         */
        static final int IDLE = 1;
        static final int PLAYING = 2;
        static final int PAUSED = 3;
        static final int STOPPED = 4;

        /**
         * A new array is built on each call, so a caller that changes it leaves the constants as
         * they are.
         */
        static int[] values() {
            return new int[]{IDLE, PLAYING, PAUSED, STOPPED};
        }
    }

    /** Checks the text-to-speech engine before the issue is read; offers to install its data. */
    static final class RadioDialog implements TextToSpeech.OnInitListener {
        final Radio radio;
        /**
         * The creator assigns this after construction, because the TextToSpeech needs this
         * listener first. If onInit arrives before the assignment, the null checks make ready
         * false.
         */
        TextToSpeech engine;

        RadioDialog(Radio radio) {
            this.radio = radio;
        }

        @Override
        public void onInit(int status) {
            // isLanguageAvailable returns LANG_AVAILABLE (0), COUNTRY_AVAILABLE (1) or
            // COUNTRY_VAR_AVAILABLE (2) when the default locale can be spoken, and negative values
            // when data is missing or the language is unsupported, so >= LANG_AVAILABLE accepts
            // all three usable results.
            boolean ready = status == TextToSpeech.SUCCESS && engine != null
                    && engine.isLanguageAvailable(Locale.getDefault()) >= TextToSpeech.LANG_AVAILABLE;
            // The engine only serves this check and is shut down whether or not the check passed.
            if (engine != null) {
                engine.shutdown();
            }
            if (ready) {
                // The next step is posted with runOnUiThread, so it touches the activity's views
                // on the UI thread.
                radio.runOnUiThread(new DialogRefreshRunnable(this));
            } else if (!radio.isFinishing()) {
                // OK runs the install step, Listen goes on without it, and Cancel finishes the
                // screen. setCancelable(false) means the dialog closes only through one of these
                // three buttons.
                new AlertDialog.Builder(radio)
                        .setMessage(R.string.pref_use_tts_summary)
                        .setPositiveButton(R.string.btn_ok, new RadioConfirmClickListener(radio, new DialogTtsInstallRunnable(this)))
                        .setNeutralButton(R.string.btn_listen, new RadioNeutralClickListener(radio, new DialogRefreshRunnable(this)))
                        .setNegativeButton(R.string.btn_cancel, new RadioCancelClickListener(radio, new DialogFinishRunnable(this)))
                        .setCancelable(false)
                        .show();
            }
        }
    }

    /**
     * This is the library entry for cid and issueDate, or null when the library has none. When it
     * is null, onTtsInitialized skips the access check.
     */
    MyLibraryItem newspaper;
    public String cid;
    public Date issueDate;
    /** The service the issue is read from (Issue.load's third argument). */
    Service language;
    String articleId;
    int pageNumber;
    Issue issue;
    boolean isLoading;
    ProgressDialog progressDialog;
    SeekBar progressBar;
    View navigationBar;
    ViewFlipper viewFlipper;
    PdfDocument2 pdfHolder;
    final CountDownLatch serviceLatch = new CountDownLatch(1);
    Messenger serviceMessenger;
    final Messenger replyMessenger = new Messenger(new RadioHandler(this));
    private final RadioServiceConnection connection = new RadioServiceConnection(this);
    private boolean serviceBound;
    WebPopupDialog articlePopup;
    /**
     * Set to issue.currentSection by every updateControls call.
     */
    int popupOptions;
    PopupWindow popupWindow;
    ToolbarPopup sectionsMenu;
    Article selectedArticle;
    Article currentArticle;
    long lastInteraction;
    /**
     * Written by FlingListener with one of the PlaybackState values.
     */
    int pendingMode;
    ArticleVoteControl voteControl;
    /**
     * Mirrors whether the service is reading. play and pause only send the toggle message 5 when
     * this flag changes, so the two sides stay in step.
     */
    private boolean playing;
    private IssueAccessHandler accessHandler;

    @Override
    protected EventBatch createEventBatch() {
        return EventBatch.createRadioBatch();
    }

    /** Starts a reading record for the article now read. */
    @Override
    protected void attachReadingMap() {
        // Runs before sessionRecord and startTime are replaced, so it still sees the previous
        // article's record.
        saveReadingSession();
        // With no issue, or no article at the current position, no new record is started.
        Issue.Article article = issue != null ? issue.getArticle(issue.currentSection, issue.currentArticle) : null;
        if (article != null) {
            ViewEvent event = new ViewEvent();
            event.addItem(article.articleIdLong);
            sessionRecord = event;
            startTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.radio);
        Intent intent = getIntent();
        cid = intent.getStringExtra("issue_cid");
        try {
            // The extra must be yyyyMMdd. A missing extra makes parse throw NullPointerException,
            // and it falls back to the current time like a malformed one.
            issueDate = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(intent.getStringExtra("issue_date"));
        } catch (ParseException | NullPointerException e) {
            issueDate = new Date();
        }
        // The service name may be absent. getServiceOrDefault is given it either way.
        language = ServiceRepository.getServiceOrDefault(intent.getStringExtra("issue_service_name"));
        articleId = intent.getStringExtra("issue_article_id");
        // 0 when the extra is absent.
        pageNumber = intent.getIntExtra("issue_page", 0);
        newspaper = PressReaderApplication.instance.getLibrary().findItem(cid, issueDate);
        setTitle(intent.getStringExtra("issue_title"));

        viewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        navigationBar = findViewById(R.id.section);
        navigationBar.setOnClickListener(new SectionsClickListener());
        voteControl = (ArticleVoteControl) findViewById(R.id.radio_vote);
        voteControl.setCid(cid, language);
        voteControl.setDate(issueDate);
        progressBar = (SeekBar) findViewById(R.id.progress_seekbar);
        progressBar.setOnSeekBarChangeListener(new RadioSeekBarListener(this));
        SeekBar volume = (SeekBar) findViewById(R.id.seekbar);
        // The volume bar spans 0 to the music stream's maximum and starts at its current level.
        volume.setMax(getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC));
        volume.setOnSeekBarChangeListener(new RadioVolumeSeekBarListener(this));
        findViewById(R.id.playback_control_play).setOnClickListener(new RadioPlayClickListener(this));
        findViewById(R.id.radio_pause).setOnClickListener(new RadioPauseClickListener(this));
        findViewById(R.id.radio_stop).setOnClickListener(new RadioStopClickListener(this));
        findViewById(R.id.playback_control_next).setOnClickListener(new SeekClickListener(true));
        findViewById(R.id.playback_control_prev).setOnClickListener(new SeekClickListener(false));
        View page = findViewById(R.id.article_title);
        page.setOnClickListener(new RadioCurrentItemClickListener(this));
        page.setOnLongClickListener(new PageLongClickListener());
        // Touches on the flipper go through RadioTouchListener, which also feeds the
        // GestureDetector that calls FlingListener.
        viewFlipper.setOnTouchListener(new RadioTouchListener(this, new GestureDetector(this, new FlingListener())));

        articlePopup = new WebPopupDialog(this, newspaper, language);
        articlePopup.listener = new RadioActionCallback(this);

        accessHandler = PressReaderApplication.instance.createIssueAccessHandler(this);
        accessHandler.resultListener = new RadioStateListener(this);
        accessHandler.setAccessCallback(new IssuesResponseCallback(this));

        // serviceBound records whether binding succeeded, so onDestroy unbinds only a connection
        // that exists.
        serviceBound = bindService(new Intent(this, RadioService.class), connection, Context.BIND_AUTO_CREATE);

        // With speech enabled, the engine is checked first and RadioDialog continues the start-up.
        // Otherwise start-up goes straight on.
        if (PressReaderApplication.instance.getSettings().isTtsEnabled()) {
            RadioDialog check = new RadioDialog(this);
            check.engine = new TextToSpeech(this, check);
        } else {
            onTtsInitialized(this);
        }
    }

    /** A media key (a headset's, or the notification's buttons through RemoteControlReceiver) acts on the radio. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only ACTION_DOWN is handled, so one press and release acts once.
        if (key == null || key.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (key.getKeyCode()) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
                // The play/pause keys decide by the local flag. resumePlayback does nothing until
                // an issue is loaded.
                if (playing) {
                    pause();
                } else {
                    resumePlayback();
                }
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                resumePlayback();
                break;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                pause();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                seekForward();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                seekBackward();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (serviceMessenger != null) {
            try {
                // Message 2 carries replyMessenger as replyTo and is sent before unbinding. A send
                // failure is only logged, so the unbinding and the rest of the teardown still run.
                Message message = Message.obtain(null, 2);
                message.replyTo = replyMessenger;
                serviceMessenger.send(message);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (serviceBound) {
            unbindService(connection);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        // The cleanup task goes to the application's executor instead of running on the UI thread.
        PressReaderApplication.instance.getTaskExecutor().submit(new RadioTagRunnable(this, "Radio.cleanup"));
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000 || requestCode == 10001) {
            // Back from installing the speech data: checked again.
            RadioDialog check = new RadioDialog(this);
            check.engine = new TextToSpeech(this, check);
        }
    }

    /** The speech engine is usable: the issue is opened, once the access and the network allow. */
    static void onTtsInitialized(Radio radio) {
        // A suspended or locked library item must pass the access check first. The load then waits
        // for its result.
        if (radio.newspaper != null && (radio.newspaper.suspended || radio.newspaper.isLocked())) {
            radio.accessHandler.selectIssue(radio.newspaper.getIssueId(), radio.language);
            radio.accessHandler.startAccessCheck(null);
        } else if (NetworkMonitor.isConnected() || radio.hasLocalIssue()) {
            new RadioReportOnlyListener(radio).onCancel();
        } else {
            // When offline with nothing stored locally, the retry dialog offers another attempt.
            // Its cancel and done listeners decide what follows.
            new ConnectionRetryDialog(radio).setCancelListener(new RadioReportListener(radio)).setDoneListener(new RadioExitListener(radio)).start();
        }
    }

    /** The server granted the issue. */
    static void onAccessGranted(Radio radio) {
        // Skips when the issue is already loaded or a load is in flight, so repeated grants never
        // start a second RadioLoadTask.
        if (radio.issue == null && !radio.isLoading) {
            radio.loadIssue();
        }
    }

    /** The granted issue is read from the library again (its lock state changed). */
    final void refreshAccess() {
        newspaper = PressReaderApplication.instance.getLibrary().findItem(cid, issueDate);
    }

    final boolean hasLocalIssue() {
        return newspaper != null && newspaper.isDownloaded();
    }

    final void loadIssue() {
        // THREAD_POOL_EXECUTOR runs the load in parallel instead of queueing it behind other
        // AsyncTasks on the default serial executor.
        new RadioLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** The issue is with the service: the section list and the controls are filled. */
    static void onIssueLoaded(Radio radio) {
        ((TextView) radio.findViewById(R.id.radio_issue)).setText(radio.issue.title);
        // playing is set before the article is sent, so updateControls shows the pause button for
        // the reading the service starts.
        radio.playing = true;
        // The service reads from the issue's current article on.
        radio.send(4, radio.issue.getArticle(radio.issue.currentSection, radio.issue.currentArticle));
        radio.updateControls();
        // The tip is shown only while shouldShowTip allows it. FadeOutRunnable is posted to act on
        // the tip after 3000 ms.
        if (PressReaderApplication.instance.getSettings().shouldShowTip("radio_popup_invisibility")) {
            TextView tip = new TextView(radio);
            tip.setText(R.string.btn_listen);
            radio.popupWindow = new PopupWindow(tip, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            radio.popupWindow.setOnDismissListener(new RadioPopupDismissListener(radio));
            radio.popupWindow.setTouchInterceptor(new TouchDismissListener(radio));
            radio.runOnUiThread(new PopupShowRunnable(radio));
            tip.postDelayed(new FadeOutRunnable(radio, tip), 3000L);
        }
    }

    /** Shows the current article in a page of the flipper. */
    final void showPage(View page) {
        Issue.Article article = issue.getArticle(issue.currentSection, issue.currentArticle);
        if (page instanceof TextView && article != null) {
            ((TextView) page).setText(article.title);
        }
        // This is the layout's article with the same id. It is null when there is no article, no
        // library entry or no layout.
        currentArticle = article != null && newspaper != null && newspaper.layout != null ? newspaper.layout.findArticle(article.articleIdLong) : null;
        if (article != null) {
            voteControl.updateVotes(article, article.userVote, article.likeItVotes, article.hateItVotes);
        }
        // Every page shown starts a fresh reading record for the article.
        attachReadingMap();
    }

    final void updateControls() {
        // Controls stay as they are until an issue is loaded.
        if (issue == null) {
            return;
        }
        ((TextView) navigationBar).setText(issue.getSection(issue.currentSection).name);
        popupOptions = issue.currentSection;
        showPage(viewFlipper.getCurrentView());
        // Exactly one of play and pause is visible: play when stopped, pause while reading.
        findViewById(R.id.playback_control_play).setVisibility(playing ? View.GONE : View.VISIBLE);
        findViewById(R.id.radio_pause).setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Messages are dropped without error while serviceMessenger is null, for example before the
     * service connects. Send failures are only logged.
     */
    private void send(int what, Object obj) {
        if (serviceMessenger != null) {
            try {
                serviceMessenger.send(Message.obtain(null, what, obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void play() {
        // Because 5 toggles, the guard matters. When playing is already true, play sends nothing;
        // otherwise one toggle is sent and the flag flips with it.
        if (!playing) {
            playing = true;
            send(5, null);
            updateControls();
        }
    }

    final void pause() {
        if (playing) {
            playing = false;
            send(5, null);
            updateControls();
        }
    }

    final void stop() {
        // After the stop message, finish leads to onDestroy, which sends message 2 and unbinds.
        playing = false;
        send(6, null);
        finish();
    }

    /** Continues after a popup or the access check closed. */
    final void resumePlayback() {
        if (issue != null) {
            play();
        }
    }

    final void startPlayback() {
        play();
    }

    /**
     * delta is -1 or +1 and may cross one section boundary. Example: at section 2, article 0,
     * delta -1 gives index -1, so the move lands on the last article of section 1.
     */
    private void moveArticle(int delta) {
        if (issue == null) {
            return;
        }
        int section = issue.currentSection;
        int index = issue.currentArticle + delta;
        if (index < 0 && section > 0) {
            section--;
            index = issue.getLastArticleIndex(section);
        } else if (index > issue.getLastArticleIndex(section) && section < issue.getLastSectionIndex()) {
            section++;
            index = 0;
        }
        // At the first article of section 0, or past the last article of the last section, neither
        // branch applies. The index stays out of range and the position is left unchanged. A
        // section whose last index is below 0 is rejected here too.
        if (index < 0 || index > issue.getLastArticleIndex(section)) {
            return;
        }
        issue.currentSection = section;
        issue.currentArticle = index;
        send(4, issue.getArticle(section, index));
        updateControls();
    }

    final void seekForward() {
        moveArticle(1);
    }

    final void seekBackward() {
        moveArticle(-1);
    }

    final void selectSection(int section) {
        // Out-of-range sections and calls made before the issue loads are ignored.
        if (issue == null || section < 0 || section > issue.getLastSectionIndex()) {
            return;
        }
        issue.currentSection = section;
        // A picked section always starts at its first article.
        issue.currentArticle = 0;
        send(4, issue.getArticle(section, 0));
        updateControls();
    }

    final AudioManager getAudioManager() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /** The section name opens the list of sections. */
    private final class SectionsClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (issue == null) {
                return;
            }
            sectionsMenu = ToolbarPopup.create(Radio.this);
            List<MenuItem2> items = new ArrayList<>();
            // The loop is inclusive because getLastSectionIndex is an index, not a count. The
            // current section's item is created with the checked flag set.
            for (int i = 0; i <= issue.getLastSectionIndex(); i++) {
                MenuItem2 item = new MenuItem2(0, issue.getSection(i).name, null, i == issue.currentSection, new PageSelectedListener(Radio.this));
                items.add(item);
            }
            sectionsMenu.setAdapter(new MenuItem2.StyledMenuAdapter(Radio.this, items));
            sectionsMenu.setAnchorView(view);
            sectionsMenu.show();
        }
    }

    private final class SeekClickListener implements View.OnClickListener {
        final boolean forward;

        SeekClickListener(boolean forward) {
            this.forward = forward;
        }

        @Override
        public void onClick(View view) {
            if (forward) {
                seekForward();
            } else {
                seekBackward();
            }
        }
    }

    /** A long press on the article opens its popup at the press. */
    private final class PageLongClickListener implements View.OnLongClickListener {
        @Override
        public boolean onLongClick(View view) {
            new RadioPopupClickListener(Radio.this).onClick(view);
            // Returning true consumes the long press, so no click follows it.
            return true;
        }
    }

    /** A fling picks the gesture mode RadioTouchListener runs when the finger lifts. */
    private final class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The stronger axis wins. Example: velocityX -1200 and velocityY 300 is horizontal and
            // leftward, giving PAUSED. A rightward fling gives STOPPED, a downward one (velocityY
            // > 0) gives IDLE, and an upward one gives PLAYING.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                pendingMode = velocityX < 0 ? PlaybackState.PAUSED : PlaybackState.STOPPED;
            } else {
                pendingMode = velocityY > 0 ? PlaybackState.IDLE : PlaybackState.PLAYING;
            }
            // Returning false leaves the fling unconsumed by the detector.
            return false;
        }
    }
}
