/*
 * An article WebView with two optional add-ons that share no state. When a NoteEventListener has
 * been set, startActionMode (below Android 6) wraps the selection callback in
 * NotesActionModeCallback, which adds the note item and reports the start and end of a selection
 * to the listener. A GestureDetector installed by registerCustomGestureListener is fed every touch
 * in onTouchEvent before the WebView's own handling. It turns vertical scrolls and single taps
 * into show or hide calls on a GestureListener.
 */
package com.valronor.stmj.jat.newsstand.amgp.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.valronor.stmj.jat.newsstand.amgp.R;

/**
 * The WebView that shows an article's full text or abstract.
 * <p>
 * Notes: when the reader selects text, the selection bar gets an "Add note" item. The
 * {@link NoteEventListener} is told when the selection starts and ends (the article pager stops
 * swiping meanwhile) and, on "Add note", opens the note dialog for the selection. From Android 6
 * the selection bar is a floating toolbar that the activity handles, so this view handles the
 * selection bar only on older versions.
 * <p>
 * Reading mode: with {@link #registerCustomGestureListener(Context, ArticleWebView, GestureListener)}
 * the screen learns when to hide its bars (the reader scrolls on into the article) and when to show
 * them again (the reader scrolls back or taps the page).
 */
public class ArticleWebView extends WebView {

    /**
     * Id of the note menu item. onActionItemClicked compares against it so it can handle that item
     * itself instead of passing it to the wrapped callback.
     */
    private static final int MENU_ITEM_ADD_NOTE = Menu.FIRST + 100;

    private NoteEventListener mNoteEventListener;
    /**
     * Null until registerCustomGestureListener installs a detector, and null again after it is
     * called with a null listener.
     */
    private GestureDetector mGestureDetector;

    /**
     * Told about text selection for notes.
     */
    public interface NoteEventListener {

        /**
         * "Add note" was picked for the current selection; finishing actionModeNotes closes the
         * selection bar.
         */
        void showSaveNoteDialog(ActionMode actionModeNotes);

        /**
         * Text selection started.
         *
         * @return the id of the article being read
         */
        String startSelection();

        /**
         * Text selection ended.
         *
         * @return the id of the article being read
         */
        String endSelection();
    }

    /**
     * Told when the screen's bars should be shown or hidden while reading.
     */
    public interface GestureListener {

        void showViews(boolean show);
    }

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNoteEventListener(NoteEventListener noteEventListener) {
        mNoteEventListener = noteEventListener;
    }

    /**
     * Watches the reader's gestures on webView and tells listener when the screen's bars should go
     * away or come back: scrolling on into the article hides them, scrolling back shows them, and
     * a tap on the page switches between the two.
     */
    public void registerCustomGestureListener(Context context, ArticleWebView webView, GestureListener listener) {
        // A null listener removes the detector from webView, so touches go only to the WebView's
        // own handling again.
        if (listener == null) {
            webView.mGestureDetector = null;
            return;
        }
        // Touch slop in pixels for this screen's density. The scroll threshold below uses a
        // quarter of it.
        final int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // The detector is stored on the webView argument, and it is that view's onTouchEvent that
        // feeds it.
        webView.mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            // Starts true, taking the bars as visible when the detector is installed. Each new
            // registration starts from true again.
            private boolean mViewsShown = true;

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Only clearly vertical movement counts, so panning a wide table leaves the bars.
                if (Math.abs(distanceY) <= Math.abs(distanceX) || Math.abs(distanceY) < touchSlop / 4f) {
                    // Example: with a touch slop of 16 px, a scroll step must move at least 4 px
                    // vertically, and more vertically than sideways, or it is ignored.
                    return false;
                }
                // distanceY is the previous position minus the new one. It is positive when the
                // finger moves up and the reader goes on into the article, which hides the bars,
                // and negative when the finger moves down, which shows them.
                setViewsShown(distanceY < 0);
                // The return value does not matter, because onTouchEvent ignores the detector's
                // result and always passes the event on.
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A tap flips the bars no matter what scrolling did before.
                setViewsShown(!mViewsShown);
                return false;
            }

            private void setViewsShown(boolean show) {
                // The listener is told only on a change, so a long scroll in one direction gives
                // one call instead of one per move event.
                if (mViewsShown != show) {
                    mViewsShown = show;
                    listener.showViews(show);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            // The detector only watches. The event always goes on to the WebView's own handling,
            // so scrolling, links and selection behave as before.
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        // From Android 6 the selection bar is left to the activity, and without a listener there
        // is no one to tell, so in both cases the callback goes through unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || mNoteEventListener == null) {
            return super.startActionMode(callback);
        }
        return super.startActionMode(new NotesActionModeCallback(callback));
    }

    /**
     * Wraps the WebView's own selection callback (copy, select all ...) and adds "Add note".
     */
    private class NotesActionModeCallback implements ActionMode.Callback {

        private final ActionMode.Callback mWrapped;

        NotesActionModeCallback(ActionMode.Callback wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The wrapped callback builds its usual items first. If it refuses the mode, the note
            // item is not added and startSelection is not called.
            boolean created = mWrapped.onCreateActionMode(mode, menu);
            if (!created) {
                return false;
            }
            // SHOW_AS_ACTION_IF_ROOM puts the note icon on the bar itself when there is space, and
            // in the overflow otherwise.
            menu.add(Menu.NONE, MENU_ITEM_ADD_NOTE, Menu.NONE, R.string.text_article_add_notes)
                    .setIcon(R.drawable.ic_action_create_notes_on_focus)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            if (mNoteEventListener != null) {
                // The article id returned here is not used.
                mNoteEventListener.startSelection();
            }
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return mWrapped.onPrepareActionMode(mode, menu);
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The note item is consumed here and the mode stays open. The listener closes it by
            // finishing the ActionMode it is handed.
            if (item.getItemId() == MENU_ITEM_ADD_NOTE) {
                if (mNoteEventListener != null) {
                    mNoteEventListener.showSaveNoteDialog(mode);
                }
                return true;
            }
            return mWrapped.onActionItemClicked(mode, item);
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The wrapped callback cleans up first. Then endSelection pairs with the
            // startSelection made in onCreateActionMode.
            mWrapped.onDestroyActionMode(mode);
            if (mNoteEventListener != null) {
                mNoteEventListener.endSelection();
            }
        }
    }
}
