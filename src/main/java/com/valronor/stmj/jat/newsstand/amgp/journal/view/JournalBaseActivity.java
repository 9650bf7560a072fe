/*
 * Gives the journal home activities the toolbar logo and the application's foreground callback.
 * registerForegroundListener makes the activity the listener and records it in a static field,
 * onForeground forwards to the subclass, and onDestroy clears the registration only if no later
 * activity has taken it over.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.view;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

/**
 * Base of the journal home screens. On top of the download badge of {@link AppBaseActivity} it
 * shows the journal's branding logo in the toolbar and passes the application's return to the
 * foreground on to the subclass through {@link #onApplicationForeground()}.
 * <p>
 * The application keeps a single foreground listener, so the activity that called
 * {@link #registerForegroundListener()} last is the one told; the registration is dropped again
 * when that activity is destroyed.
 */
public abstract class JournalBaseActivity extends AppBaseActivity
        implements JBSMApplication.OnActivityForegroundEventListener {

    /**
     * True once this instance registered, so onDestroy only touches the registration for
     * activities that asked for it.
     */
    private boolean mIsForegroundListenerRegistered = false;

    /**
     * The last activity that registered, shared by all instances; onDestroy reads it to tell
     * whether the application still points at this one.
     */
    private static JournalBaseActivity sForegroundListener;

    /**
     * Called when the application comes back to the foreground (storage permission granted) while
     * this activity is the registered listener.
     */
    public abstract void onApplicationForeground();

    /**
     * @return the fragment the user currently sees in the home screen's container.
     */
    public abstract Fragment getLastStackedFragment();

    /**
     * Loads the branding logo of the journal with this ISSN into the toolbar image.
     */
    public void configureBrandingLogoInToolBar(ImageView imageView, String journalIssn) {
        UIUtils.setBrandingImageInToolBar(getApplicationContext(), imageView, journalIssn);
    }

    @Override
    public void onForeground() {
        onApplicationForeground();
    }

    /**
     * Makes this activity the application's foreground listener. Call it from onCreate.
     */
    public void registerForegroundListener() {
        ((JBSMApplication) getApplication()).setOnActivityForegroundEventListener(this);
        sForegroundListener = this;
        mIsForegroundListenerRegistered = true;
    }

    @Override
    protected void onDestroy() {
        // A destroyed activity must not be called back (its presenter is gone), and the
        // application must not keep it alive through the listener.
        if (mIsForegroundListenerRegistered) {
            // With A registered and then B, destroying A finds B here and leaves B's registration
            // in place; only B's own destroy clears it.
            if (sForegroundListener == this) {
                ((JBSMApplication) getApplication()).setOnActivityForegroundEventListener(null);
                sForegroundListener = null;
            }
            // Reset so that a second pass through onDestroy does nothing.
            mIsForegroundListenerRegistered = false;
        }
        super.onDestroy();
    }
}
