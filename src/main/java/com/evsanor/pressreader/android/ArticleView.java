/*
 * Shows the articles of the library's current issue in a swipeable pager, gathered in section
 * order from every page of the issue layout, and opens at the article whose id the intent names,
 * or at the first when none matches. The activity finishes at once when there is no current item
 * or no article. The Listen button moves PlaybackState from STOPPED to PREPARING and starts
 * AudioUrlFetchThread; onPrepared starts playback, and a later press or onDestroy goes through
 * stopPlayback. The actions button opens a popup whose items are labelled text size plus, text
 * size minus and page.
 */
package com.evsanor.pressreader.android;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.evsanor.pressreader.android.article.ArticleLayoutBase;
import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.core.AudioFocusHelper;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.Article;
import com.evsanor.pressreader.android.core.pagedata.Article2;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.EventBatch;
import com.evsanor.pressreader.android.core.tracking.readingmap.events.ViewEvent;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.ToolbarPopup;

import java.util.ArrayList;
import java.util.List;

import ep.odyssey.PdfDocument2;

/**
 * The text view of the current issue: its articles side by side in a pager, starting at the
 * article of the "com.evsanor.pressreader.android.ArticleId" extra; the article can be listened
 * to (its audio URL from the server), its text size changed, and the page view reopened at it.
 */
public class ArticleView extends ReadingTimeActivity implements AudioFocusHelper.PlaybackCallback, MediaPlayer.OnPreparedListener {
    /**
     * States of the Listen button: STOPPED to PREPARING when pressed, PREPARING to PLAYING in
     * onPrepared, and back to STOPPED from either through stopPlayback.
     */
    enum PlaybackState {
        STOPPED,
        PREPARING,
        PLAYING
    }

    /** The issue shown (the library's current item). */
    public MyLibraryItem newspaper;
    /**
     * The article shown, articles.get(currentIndex) after onCreate; Listen is visible only when it
     * has an issue.
     */
    public Article article;
    /**
     * Every article of the issue, page after page in section order; it matches the pager's
     * positions.
     */
    List<Article> articles = new ArrayList<>();
    /**
     * Index into articles and the pager; it stays 0 when the intent's id matches no article.
     */
    int currentIndex;
    ViewPager viewPager;
    long lastScrollTime;
    Drawable actionBarBackground;
    Drawable actionBarBackgroundWithAd;
    /**
     * mutate() gives this drawable its own state, so changing it does not reach drawables that
     * share the same color state.
     */
    Drawable actionBarFadeBackground;
    PdfDocument2 pdfController;
    /** Serves the article images to the article layouts. */
    ArticleFileResolver styleProvider;
    boolean adsVisible;
    /**
     * One player for the activity's life: reset after each play so it can be prepared again,
     * released in onDestroy.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();
    PlaybackState playbackState = PlaybackState.STOPPED;
    /**
     * The audio URL fetch of the last Listen press; stopPlayback interrupts it while it still
     * runs.
     */
    Thread audioUrlThread;
    /**
     * Null until the options menu is built, which is why stopPlayback checks it.
     */
    MenuItem radioMenuItem;
    ToolbarPopup toolbarPopup;
    /** The article popup (context menu at a long press, ArticleScrollListener). */
    WebPopupDialog pageNavigator;

    /**
     * Reading events of this screen go into an articles batch.
     */
    @Override
    protected EventBatch createEventBatch() {
        return EventBatch.createArticlesBatch();
    }

    /** Starts a reading record for the article shown. */
    @Override
    protected void attachReadingMap() {
        // The running record is saved before a new ViewEvent replaces sessionRecord; with no
        // article, only the save happens.
        saveReadingSession();
        if (article != null) {
            ViewEvent event = new ViewEvent();
            event.addItem(article.getArticleId());
            sessionRecord = event;
            startTime = System.currentTimeMillis();
        }
    }

    /** The article layout of the app (ArticleLayout) unless the web text view is configured. */
    static boolean useNativeLayout() {
        // Boolean.parseBoolean is true only for "true" in any case, so any other resource value
        // means the native layout.
        return !Boolean.parseBoolean(PressReaderApplication.instance.getString(R.string.web_text_view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newspaper = PressReaderApplication.instance.getLibrary().currentItem;
        // Without a current issue there is nothing to show.
        if (newspaper == null) {
            finish();
            return;
        }
        // The issue layout is loaded once and kept on the item; when loading returns null,
        // articles stays empty and the activity finishes below.
        if (newspaper.layout == null) {
            newspaper.layout = com.evsanor.pressreader.android.core.pagedata.Issue.load(newspaper);
        }
        if (newspaper.layout != null) {
            // Pages without articles are skipped.
            for (PageInfo page : newspaper.layout.getSectionList(false)) {
                if (page.articles != null) {
                    articles.addAll(page.articles);
                }
            }
        }
        // TextUtils.equals handles null, so a missing extra simply matches no article; the first
        // match wins, e.g. ids [a, b, c] with extra "b" give currentIndex 1.
        String articleId = getIntent().getStringExtra("com.evsanor.pressreader.android.ArticleId");
        for (int i = 0; i < articles.size(); i++) {
            if (android.text.TextUtils.equals(articles.get(i).getArticleId(), articleId)) {
                currentIndex = i;
                break;
            }
        }
        // Checked after the search, which does nothing on an empty list; currentIndex 0 would be
        // out of range otherwise.
        if (articles.isEmpty()) {
            finish();
            return;
        }
        article = articles.get(currentIndex);

        // Started before the pager gets its adapter, so it runs when article layouts are built;
        // onDestroy stops it.
        styleProvider = new ArticleFileResolver(this);
        styleProvider.start();
        actionBarBackground = new ColorDrawable(getResources().getColor(R.color.pressreader_main_green));
        actionBarBackgroundWithAd = new ColorDrawable(Color.TRANSPARENT);
        actionBarFadeBackground = new ColorDrawable(getResources().getColor(R.color.pressreader_main_green)).mutate();

        setContentView(R.layout.article_view);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ArticlePagerAdapter(this));
        // The new adapter starts at position 0, so the chosen article is selected explicitly.
        viewPager.setCurrentItem(currentIndex);
        viewPager.addOnPageChangeListener(new ArticlePageChangeListener(this));

        // The popup talks to the service of the issue's source URL, or to the default service when
        // none matches.
        pageNavigator = new WebPopupDialog(this, newspaper, ServiceRepository.getServiceOrDefault(newspaper.getSourceUrl()));
        pageNavigator.listener = new ArticleNavigationListener(this);
        // Listeners are set once for the single player; onPrepared of this activity starts
        // playback.
        mediaPlayer.setOnCompletionListener(new AudioCompletionListener(this));
        mediaPlayer.setOnPreparedListener(this);
        AudioFocusHelper.setFocusCallback(new AudioStopListener(this));
        // Title and reading record for the opening article.
        updateArticleInfo();
        // The thread-pool executor keeps the ad load from queuing behind other AsyncTasks on the
        // serial executor.
        new AdvertisementLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // Playback is stopped before release, since stop and reset on a released player throw
        // IllegalStateException.
        stopPlayback();
        AudioFocusHelper.clearFocusCallback();
        mediaPlayer.release();
        // Null when onCreate finished early.
        if (styleProvider != null) {
            styleProvider.stop();
        }
        if (pageNavigator != null) {
            pageNavigator.close();
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so playback code can disable it while preparing and enable it again.
        radioMenuItem = menu.add(0, R.id.menu_radio, 0, R.string.btn_listen).setIcon(R.drawable.i_radio_light);
        MenuItemCompat.setShowAsAction(radioMenuItem, MenuItemCompat.SHOW_AS_ACTION_IF_ROOM);
        radioMenuItem.setVisible(article != null && article.issue != null);
        MenuItem actions = menu.add(0, R.id.menu_actions, 1, R.string.more).setIcon(R.drawable.am_font);
        MenuItemCompat.setShowAsAction(actions, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // From STOPPED a press starts the URL fetch; from PREPARING or PLAYING it stops, though
        // while preparing the button stays disabled until onPrepared or stopPlayback enables it.
        if (item.getItemId() == R.id.menu_radio) {
            if (playbackState == PlaybackState.STOPPED) {
                playbackState = PlaybackState.PREPARING;
                radioMenuItem.setEnabled(false);
                setAudioProgressVisible(true);
                audioUrlThread = new AudioUrlFetchThread(this);
                audioUrlThread.start();
            } else {
                stopPlayback();
            }
            return true;
        } else if (item.getItemId() == R.id.menu_actions) {
            // The view can be null when the item sits in the overflow; showActions then anchors at
            // the pager.
            showActions(findViewById(R.id.menu_actions));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showActions(View anchor) {
        // A new popup on each call; the field holds the latest.
        toolbarPopup = ToolbarPopup.create(this);
        List<MenuItem2> items = new ArrayList<>();
        items.add(new MenuItem2(0, R.drawable.am_font, getString(R.string.btn_font_size) + " +", null, new ArticleViewRetryListener(this)));
        items.add(new MenuItem2(0, R.drawable.am_font, getString(R.string.btn_font_size) + " -", null, new ArticleViewCancelListener(this)));
        items.add(new MenuItem2(0, 0, getString(R.string.btn_page), null, new ArticleViewCloseListener(this, toolbarPopup)));
        toolbarPopup.setAdapter(new MenuItem2.StyledMenuAdapter(this, items));
        toolbarPopup.setAnchorView(anchor != null ? anchor : viewPager);
        toolbarPopup.show();
    }

    /** The article's lead image. */
    final Article2 getCurrentImage(Article article) {
        // An article without image regions has none (null, as the layout parser leaves it).
        return article == null || article.regions == null || article.regions.isEmpty() ? null : article.regions.get(0);
    }

    final void closePopup() {
        // Dismisses only a popup that is showing.
        if (pageNavigator != null && pageNavigator.isShowing()) {
            pageNavigator.dismiss();
        }
    }

    /** One text size up or down for every article layout shown. */
    final void changeZoom(boolean increase) {
        // The loop runs only when the zoom call reports a change, and each pager child, the pages
        // kept alive, is treated as an ArticleLayoutBase.
        if (increase ? ArticleLayoutBase.increaseZoom() : ArticleLayoutBase.decreaseZoom()) {
            for (int i = 0; i < viewPager.getChildCount(); i++) {
                ((ArticleLayoutBase) viewPager.getChildAt(i)).updateTextSizes();
            }
        }
    }

    /** Builds the article pages again. */
    final void refresh() {
        // A fresh adapter rebuilds every page; it starts at position 0, so the current index is
        // restored after.
        viewPager.setAdapter(new ArticlePagerAdapter(this));
        viewPager.setCurrentItem(currentIndex);
    }

    final void updateArticleInfo() {
        // Falls back to the issue title when the article has no section name.
        setTitle(article.sectionName != null ? article.sectionName : newspaper.getTitle());
        attachReadingMap();
    }

    /** The article's audio is ready (AudioUrlListener prepared it): it plays, and Listen stops it. */
    @Override
    public void onPrepared(MediaPlayer player) {
        // Listen is enabled again so that the next press stops playback.
        player.start();
        playbackState = PlaybackState.PLAYING;
        radioMenuItem.setEnabled(true);
        setAudioProgressVisible(false);
    }

    final void stopPlayback() {
        // Interrupts a running fetch even when the state is already STOPPED.
        if (audioUrlThread != null && audioUrlThread.isAlive()) {
            audioUrlThread.interrupt();
        }
        if (playbackState != PlaybackState.STOPPED) {
            // stop only while playing; reset in every case returns the player to idle for the next
            // prepare.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.reset();
            AudioFocusHelper.abandonFocus(this);
            playbackState = PlaybackState.STOPPED;
            if (radioMenuItem != null) {
                radioMenuItem.setIcon(R.drawable.i_radio_light).setEnabled(true);
            }
            setAudioProgressVisible(false);
        }
    }

    final void setAudioProgressVisible(boolean visible) {
        // The layout may lack the progress bar, and then nothing happens.
        View progress = findViewById(R.id.progressBar);
        if (progress != null) {
            progress.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
