/*
 * Holds the state and fragment switching for the content download screen: a navigation model that
 * carries the journal ISSN, a theme model derived from it, and the context used for toolbar
 * branding. Setting the navigation model also replaces the theme, so set it before reading the
 * theme or configuring the logo. Fragments share one container and are swapped in one of two ways:
 * a plain replace, or hiding the top back-stack fragment and adding the next one with a
 * shared-element transition and a back-stack entry.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

public class ContentDownloadActivityPresenter {

    private Context mContext;
    /**
     * Starts as an empty theme and is replaced whenever setContentDownloadNavigationModel runs.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    private ContentDownloadNavigationModel contentDownloadNavigationModel = new ContentDownloadNavigationModel();

    public ContentDownloadActivityPresenter(Context context) {
        setContext(context);
    }

    /**
     * Finds the fragment on top. When the back stack has entries, the last entry's name is used as
     * a tag lookup; this works because the shared-element switchFragment passes the same string as
     * both tag and back-stack name. With an empty stack it uses whatever fills the container, and
     * it may return null.
     */
    private Fragment getLastStackedFragment(FragmentManager fragmentManager) {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            return fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        } else {
            return fragmentManager.findFragmentById(R.id.activity_content_download_fl_container);
        }
    }

    /**
     * A blank ISSN (null, empty or whitespace) shows the app-wide branding image, and any other
     * value shows the branding for that ISSN. Both paths pass the application context.
     */
    public void configureBrandingLogoInToolBar(ImageView appLogoImg) {
        if (StringUtils.isBlank(getContentDownloadNavigationModel().getJournalIssn())) {
            UIUtils.setAppBrandingImageInToolBar(mContext.getApplicationContext(), appLogoImg);
        } else {
            UIUtils.setBrandingImageInToolBar(mContext.getApplicationContext(), appLogoImg, getContentDownloadNavigationModel().getJournalIssn());
        }
    }

    public ContentDownloadNavigationModel getContentDownloadNavigationModel() {
        return contentDownloadNavigationModel;
    }

    public Context getContext() {
        return mContext;
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    /**
     * true is forwarded as onResume and false as onPause.
     */
    public void sendAnalytics(boolean onResume) {
        if (onResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForScreen(Context context) {
        AnalyticsManager.getInstance().tagDownloadScreen(context);
    }

    /**
     * The given model must be non-null because its ISSN is read at once. Example: a blank ISSN
     * selects the app theme, and a non-blank ISSN selects that journal's theme.
     */
    public void setContentDownloadNavigationModel(ContentDownloadNavigationModel contentDownloadNavigationModel) {
        this.contentDownloadNavigationModel = contentDownloadNavigationModel;
        setThemeModel(StringUtils.isBlank(contentDownloadNavigationModel.getJournalIssn())
                ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(contentDownloadNavigationModel.getJournalIssn()));
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setThemeModel(ThemeModel themeModel) {
        mThemeModel = themeModel;
    }

    /**
     * Replaces whatever is in the container and tags it with the fragment's simple class name.
     * Nothing is added to the back stack, so Back does not return to the replaced fragment.
     */
    public void switchFragment(FragmentManager fragmentManager, Fragment nextFragment) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.activity_content_download_fl_container,
                nextFragment, nextFragment.getClass().getSimpleName()).commit();
    }

    /**
     * Returns without committing when there is no current fragment to hide. Otherwise the top
     * fragment is hidden rather than removed, which keeps its state, and nextFragment is added
     * over it. tag serves as both the fragment tag and the back-stack name, and
     * getLastStackedFragment depends on that.
     */
    public void switchFragment(FragmentManager fragmentManager, Fragment nextFragment,
                               String tag, View view, String transitionName) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setAllowOptimization(true);
        if (getLastStackedFragment(fragmentManager) == null) {
            return;
        }
        fragmentTransaction.hide(getLastStackedFragment(fragmentManager));
        fragmentTransaction.addSharedElement(view, transitionName)
                .add(R.id.activity_content_download_fl_container, nextFragment, tag)
                .addToBackStack(tag).commit();
    }

}
