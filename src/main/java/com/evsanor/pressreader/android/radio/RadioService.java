/*
 * Background audio service driven through a Messenger: clients send numbered messages to register,
 * start a session, load an article, toggle play and pause, seek and tear down. ServiceHandler
 * handles these one at a time, together with the codes 101 to 105 that the playback posts back,
 * and keeps the shared flags prepared and paused in step. Outcomes go to every registered client
 * as numbered messages, and an ongoing notification mirrors the player. tearDown stores the
 * issue's reading position in the newspaper_radio table.
 */
package com.evsanor.pressreader.android.radio;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.core.AudioFocusHelper;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.Issue;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceBase;
import com.evsanor.pressreader.android.core.tables.RadioQueries;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.server.ArticleUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;

/**
 * Background service for the audio
 */
public class RadioService extends DownloadServiceBase implements AudioFocusHelper.RadioCallback {
    private static final String LOG_TAG = "RadioService";

    /**
     * One shared ID, so each showNotification replaces the same notification and tearDown can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 10001;

    /**
     * Handler() binds to the looper of the thread that creates the service, so client messages and
     * playback callbacks sent here are handled one by one on that thread.
     */
    private ServiceHandler handler = new ServiceHandler();

    private final Messenger messenger = new Messenger(handler);

    /**
     * Reply messengers added by code 1 and removed by code 2. A messenger registered twice is
     * stored twice and receives every message twice.
     */
    private final ArrayList<Messenger> clients = new ArrayList<Messenger>();

    /**
     * Installed as the AudioFocusHelper focus callback in onCreate and cleared in tearDown.
     */
    private final AudioFocusHelper.AudioFocusCallback audioListener = new RadioNetworkListener(this);

    /**
     * A single task instance, id RadioRunnable, submitted again each time scheduleRadioTask runs.
     */
    private TaskExecutor.Task radioTask = new RadioStopTask(this, "RadioRunnable");

    /**
     * Registered in onCreate for ACTION_AUDIO_BECOMING_NOISY, which the system sends when audio
     * output is about to move to the speaker, and unregistered in onDestroy.
     */
    private BroadcastReceiver noisyReceiver = new AudioBecomingNoisyReceiver(this);

    /**
     * Null until a session message (code 3) arrives. ProgressTimerTask checks for null, but the
     * handler cases that use it assume a session is set.
     */
    Playback playback;

    /**
     * Returns the binder of the messenger that clients use to send messages to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(LOG_TAG, "Service Started.");

        AudioFocusHelper.setFocusCallback(audioListener);

        IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        registerReceiver(noisyReceiver, filter);
    }

    /**
     * Prepare audio stream for playback
     */
    private void prepareStream(boolean forceText) {
        // The speech language is the library issue's language (the text player runs only with one);
        // an empty code is passed without it.
        playback.initPlayer(this, library != null ? library.getCoverUrl() : "", forceText);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(LOG_TAG, "Received start id " + startId + ": " + intent);
        // With START_STICKY the system may recreate the service after killing it and call this
        // method with a null intent.
        return START_STICKY; // run until explicitly stopped.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tearDown();
        unregisterReceiver(noisyReceiver);
        Log.i(LOG_TAG, "Service Stopped.");
    }

    /**
     * Sends a message to all registered clients
     */
    final void sendToClients(Message message) {
        // An explicit iterator lets dead clients be removed mid-loop. Other failures are only
        // logged, and that client stays registered.
        for (Iterator<Messenger> iterator = clients.iterator(); iterator.hasNext(); ) {
            Messenger client = iterator.next();
            try {
                client.send(message);
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list.
                iterator.remove();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Submits the radio task to the task executor
     */
    // The pause and resume halves of the play/pause toggle, for the receivers that pause on their
    // own.
    static void pausePlayback(RadioService service) {
        service.paused = true;
        AudioFocusHelper.abandonFocus(service);
        service.playback.pause();
    }

    static void resumePlayback(RadioService service) {
        service.paused = false;
        AudioFocusHelper.requestFocus(service, service.playback, service);
        service.scheduleRadioTask();
    }

    /**
     * The toggle (message 5), the prepared message (105) and resumePlayback all come through here
     * after requesting audio focus.
     */
    final void scheduleRadioTask() {
        PressReaderApplication.instance.getTaskExecutor().submit(radioTask);
    }

    /**
     * Saves all issue data to db and releases all resources
     */
    private void tearDown() {
        if (playback != null) {
            playback.release();
        }

        if (progressTimer != null) {
            progressTimer.cancel();
        }
        // Saves the position only when a session with a service is set. The row for this service
        // id and issue cacheKey is updated if the query finds one and inserted otherwise; write
        // errors are only logged.
        if (radioState != null) {
            Issue state = radioState;
            if (state.service != null) {
                long serviceId = state.service.id;
                Cursor cursor = RadioQueries.queryIssueRadio(serviceId, state);
                if (cursor != null) {
                    if (cursor.getCount() > 0) {
                        ContentValues values = new ContentValues();
                        values.put("current_article", Integer.valueOf(state.currentArticle));
                        values.put("current_section", Integer.valueOf(state.currentSection));
                        values.put("opened_articles", state.openedArticles.toString());
                        SQLiteDatabase database = DataStorageHelper2.getDatabase();
                        if (database != null) {
                            try {
                                database.update("newspaper_radio", values, "SERVICE_ID=? AND ISSUE_ID=?",
                                        new String[]{String.valueOf(serviceId), state.cacheKey});
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("service_id", Long.valueOf(serviceId));
                        values.put("issue_id", state.cacheKey);
                        values.put("current_article", Integer.valueOf(state.currentArticle));
                        values.put("current_section", Integer.valueOf(state.currentSection));
                        values.put("opened_articles", state.openedArticles.toString());
                        SQLiteDatabase database = DataStorageHelper2.getDatabase();
                        if (database != null) {
                            try {
                                database.insert("newspaper_radio", null, values);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    cursor.close();
                }
            }
        }

        AudioFocusHelper.abandonFocus(this);
        AudioFocusHelper.clearFocusCallback();
        AudioFocusHelper.abandonFocus(this);

        // From here on showNotification returns at once, and nothing in this class sets stopped
        // back to false.
        stopped = true;
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(NOTIFICATION_ID);
        Log.i(LOG_TAG, "cancel notification");
    }

    /**
     * Rebuilds the whole notification on each call and expects currentArticle, radioState and
     * playback to be set. play true forces the pause icon. With play false the icon follows
     * isPlaying; for example, after a toggle that paused, the result is the play icon.
     */
    public final void showNotification(boolean play) {
        if (stopped) {
            return;
        }

        Log.i(LOG_TAG, "show notification: " + NOTIFICATION_ID);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.logo_p);
        mBuilder.setOngoing(true);
        mBuilder.setOnlyAlertOnce(true);

        PendingIntent playPauseIntent = createActionIntent(RemoteControlReceiver.actionPause);
        PendingIntent nextIntent = createActionIntent(RemoteControlReceiver.actionNext);
        PendingIntent prevIntent = createActionIntent(RemoteControlReceiver.actionPrev);

        RemoteViews views = new RemoteViews(getPackageName(), R.layout.radio_widget);
        views.setOnClickPendingIntent(R.id.playback_control_play, playPauseIntent);
        views.setOnClickPendingIntent(R.id.playback_control_next, nextIntent);
        views.setOnClickPendingIntent(R.id.playback_control_prev, prevIntent);
        views.setTextViewText(R.id.article_title, currentArticle.title);
        if (radioState.title != null)
            views.setTextViewText(R.id.radio_issue, radioState.title);
        views.setImageViewBitmap(R.id.playback_control_play,
                BitmapFactory.decodeResource(getResources(), !play && !playback.isPlaying() ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause));

        mBuilder.setContent(views);

        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * All three intents share request code 0 but have different actions, so FLAG_UPDATE_CURRENT
     * does not make them overwrite each other. FLAG_IMMUTABLE is required for PendingIntents from
     * Android 12 on.
     */
    private PendingIntent createActionIntent(String action) {
        // Addressed to the receiver: a broadcast naming no receiver reaches none declared in the
        // manifest (target SDK 26 on).
        Intent intent = new Intent(action).setClass(this, RemoteControlReceiver.class);
        return PendingIntent.getBroadcast(this,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * The current state of the radio.
     */
    Issue radioState;

    /**
     * Library item for the session, set by message 3. When it is null the MediaPlayer player is
     * used and prepareStream passes an empty key.
     */
    private MyLibraryItem library;

    /**
     * True selects TtsRadioPlayer, which needs the TTS setting on and a library item. Clients
     * learn the choice through message 1008 as 1 or 0.
     */
    private boolean useStreamingPlayer;

    /**
     * prepared is cleared first, so completion (102) and the toggle ignore the old stream until
     * 105 arrives. currentArticle changes only after setSource succeeds; on failure the previous
     * article stays current and clients get 1000.
     */
    final void loadArticle(Issue.Article article) {
        try {
            prepared = false;
            playback.reset();
            playback.setSource(getBaseContext(), article, library);
            currentArticle = article;
        } catch (Exception e) {
            e.printStackTrace();
            sendToClients(Message.obtain(null, 1000));
        }
    }

    /**
     * Timer that sends the playback position to clients
     */
    Timer progressTimer;

    /**
     * True if the audio is ready to start
     */
    boolean prepared;

    /**
     * True if playback was paused by the user
     */
    boolean paused;

    /**
     * True if playback should stay paused once the audio is prepared
     */
    boolean autoPlay;

    /**
     * Current article
     */
    private Issue.Article currentArticle;

    private boolean stopped;

    /**
     * Lint flags a non-static Handler as a possible leak of the service. The class stays inner
     * because it reads and writes the service's fields directly.
     */
    @SuppressLint("HandlerLeak")
    private final class ServiceHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Code 1 registers msg.replyTo; code 2 removes one copy of it.
                    clients.add(msg.replyTo);
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;
                case 3:
                    // Code 3 starts a session. It stores the issue state and library, then picks
                    // TtsRadioPlayer when isTtsEnabled is true and a library is given, else
                    // MediaPlayerPlayback. Finally it tells clients which player was chosen and
                    // calls initPlayer.
                    RadioSession radioSession = (RadioSession) msg.obj;
                    radioState = radioSession.state;
                    library = radioSession.library;
                    useStreamingPlayer = PressReaderApplication.instance.getSettings().isTtsEnabled() && library != null;
                    playback = useStreamingPlayer ? new TtsRadioPlayer(handler) : new MediaPlayerPlayback(handler);
                    sendToClients(Message.obtain(null, 1008, useStreamingPlayer ? 1 : 0));
                    prepareStream(false);
                    break;
                case 4:
                    loadArticle((Issue.Article) msg.obj);
                    break;
                case 5:
                    // Code 5 toggles. If playing, it pauses and abandons focus. Otherwise it
                    // clears paused and resumes only when isCallIdle and prepared both hold. When
                    // not yet prepared, paused stays false, so case 105 starts playback later.
                    boolean isPlaying = playback.isPlaying();
                    if (isPlaying) {
                        paused = true;
                        AudioFocusHelper.abandonFocus(RadioService.this);
                        playback.pause();
                    } else {
                        paused = false;
                        if (AudioFocusHelper.isCallIdle() && prepared) {
                            AudioFocusHelper.requestFocus(RadioService.this, playback, RadioService.this);
                            RadioService.this.scheduleRadioTask();
                        }
                    }
                    showNotification(false);
                    // Reports the requested state: true when the toggle asked to play, even if
                    // resuming was deferred.
                    sendToClients(Message.obtain(null, 1004, !isPlaying));
                    break;
                case 6:
                    tearDown();
                    break;
                case 7:
                    // Code 7 seeks only while playing; a seek sent while paused or before
                    // preparation is dropped.
                    if (playback.isPlaying()) {
                        playback.seekTo((Integer) msg.obj);
                    }
                    break;
                case 8:
                    // Code 8 reruns initPlayer with the given forceText flag; MediaPlayerPlayback
                    // ignores it once built.
                    boolean enable = (boolean) msg.obj;
                    prepareStream(enable);
                    break;
                case 101:
                    // 101 comes from MediaErrorListener after it reset the player; clients get
                    // 1001.
                    sendToClients(Message.obtain(null, 1001));
                    break;
                case 102:
                    // 102 is acted on only while prepared, a flag that loadArticle clears until
                    // the next 105.
                    if (prepared) {
                        // Advance to the next article if there is one
                        if (radioState != null && !ArticleUtils.isCurrentIssue(radioState)) {
                            // After the last article of a section, playback moves to article 0 of
                            // the next section. For example, in section 2 whose last index is 4,
                            // article 4 becomes section 3, article 0, while article 3 would become
                            // article 4.
                            if (radioState.currentArticle == radioState.getLastArticleIndex(radioState.currentSection)) {
                                radioState.currentArticle = 0;
                                radioState.currentSection++;
                            } else {
                                radioState.currentArticle++;
                            }
                            loadArticle(radioState.getArticle(radioState.currentSection, radioState.currentArticle));
                            sendToClients(Message.obtain(null, 1003));
                        } else {
                            sendToClients(Message.obtain(null, 1007));
                        }
                    }
                    break;
                case 103:
                    sendToClients(Message.obtain(null, 103));
                    break;
                case 104:
                    sendToClients(Message.obtain(null, 104));
                    break;
                case 105:
                    // 105 means the source is ready; clients get its duration in 1002.
                    prepared = true;
                    sendToClients(Message.obtain(null, 1002, playback.getDuration()));
                    // When the user has paused, nothing starts and no progress timer runs until a
                    // toggle.
                    if (!paused) {
                        showNotification(true);
                        AudioFocusHelper.requestFocus(RadioService.this, playback, RadioService.this);
                        // With autoPlay set, the player is paused right after focus is requested
                        // instead of being started through radioTask.
                        if (!autoPlay)
                            scheduleRadioTask();
                        else
                            playback.pause();

                        // The old timer is cancelled first so that only one 1005 position stream
                        // runs. The new timer ticks at once and then every 1000 ms.
                        if (progressTimer != null) {
                            progressTimer.cancel();
                        }
                        progressTimer = new Timer();
                        progressTimer.schedule(new ProgressTimerTask(RadioService.this), 0L, 1000L);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }
}
