/*
 * Connects the views of a single-journal explore screen's layout to the fields of its fragment,
 * and routes taps on the sign-in button to the fragment's handler. The constructor looks up each
 * view by id in the given root view and assigns it to the fragment. unbind later nulls each of
 * those fields, detaches the click listener and drops the reference to the fragment. The
 * constructor must run first, and unbind works only once: a second call finds the target already
 * cleared and throws.
 */
package com.valronor.stmj.jat.newsstand.amgp.explore.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * One instance serves one fragment and one inflated view tree, from construction until unbind.
 */
public class ExploreSingleJournalFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields are filled; it becomes null in unbind, which is how a repeated
     * unbind is detected.
     */
    private ExploreSingleJournalFragment target;

    /**
     * Keeps the sign-in button view so unbind can remove the click listener that the constructor
     * sets.
     */
    private View view7f0a01bc;

    /**
     * Required lookups throw if source has no view with the id, and the typed lookups also throw
     * if the view is of another class, so the layout must contain every id used here. The quoted
     * strings only go into those error messages.
     */
    public ExploreSingleJournalFragment_ViewBinding(final ExploreSingleJournalFragment target, View source) {
        this.target = target;

        // Holds the sign-in button between lookup and cast, so the same view object fills the
        // field, is remembered for unbind and receives the listener.
        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.explore_tabs, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.explore_tabs_pager, "field 'mViewPager'", ViewPager.class);
        target.contentContainer = Utils.findRequiredView(source, R.id.explore_content, "field 'contentContainer'");

        target.aboutSection = Utils.findRequiredView(source, R.id.about_and_related_links_section, "field 'aboutSection'");
        target.tvAbouttext = Utils.findRequiredViewAsType(source, R.id.about_text, "field 'tvAbouttext'", TextView.class);
        target.tvAboutTextBody = Utils.findRequiredViewAsType(source, R.id.about_text_body, "field 'tvAboutTextBody'", TextView.class);
        target.llRelatedLinks = Utils.findRequiredViewAsType(source, R.id.related_links_layout, "field 'llRelatedLinks'", LinearLayout.class);
        target.tvRelatedLinks = Utils.findRequiredViewAsType(source, R.id.related_links, "field 'tvRelatedLinks'", TextView.class);

        target.ivTwitterImage = Utils.findRequiredViewAsType(source, R.id.twitter_image, "field 'ivTwitterImage'", ImageView.class);
        target.ivFbImage = Utils.findRequiredViewAsType(source, R.id.fb_image, "field 'ivFbImage'", ImageView.class);

        target.mLlAdLayout = Utils.findRequiredViewAsType(source, R.id.fragment_explore_single_journal_ll_banner_ad, "field 'mLlAdLayout'", LinearLayout.class);

        target.mLlJournalOaLayout = Utils.findRequiredViewAsType(source, R.id.journal_oa_info_details, "field 'mLlJournalOaLayout'", LinearLayout.class);
        target.mTvOpenAccessStatus = Utils.findRequiredViewAsType(source, R.id.fragment_explore_single_journal_tv_oa_label, "field 'mTvOpenAccessStatus'", TextView.class);
        target.mTvOpenArchiveLabel = Utils.findRequiredViewAsType(source, R.id.fragment_explore_single_journal_tv_has_open_archive, "field 'mTvOpenArchiveLabel'", TextView.class);
        target.mTvOpenAccessFundedBy = Utils.findRequiredViewAsType(source, R.id.fragment_explore_single_journal_tv_funded_by, "field 'mTvOpenAccessFundedBy'", TextView.class);
        target.mTvOpenAccessSince = Utils.findRequiredViewAsType(source, R.id.fragment_explore_single_journal_tv_since_time, "field 'mTvOpenAccessSince'", TextView.class);
        target.contentDivider = Utils.findRequiredView(source, R.id.divider, "field 'contentDivider'");
        target.mSignedInAs = Utils.findRequiredViewAsType(source, R.id.exploreLoginSignedInAs, "field 'mSignedInAs'", TextView.class);
        target.mSignedInUsername = Utils.findRequiredViewAsType(source, R.id.exploreLoginUsername, "field 'mSignedInUsername'", TextView.class);
        target.mSignedInSociety = Utils.findRequiredViewAsType(source, R.id.exploreLoginSociety, "field 'mSignedInSociety'", TextView.class);


        // mSignInButton
        view = Utils.findRequiredView(source, R.id.exploreSignInButton, "field 'mSignInButton' and method 'onSignInButtonClicked'");
        // Checks that the found view is a Button before assigning it, failing with the quoted
        // field name otherwise.
        target.mSignInButton = Utils.castView(view, R.id.exploreSignInButton, "field 'mSignInButton'", Button.class);
        view7f0a01bc = view;
        // ButterKnife's debouncing listener ignores clicks that arrive in quick succession, so a
        // fast double tap calls onSignInButtonClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSignInButtonClicked(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // Copies the target into a local before clearing the field, so the nulling below still
        // reaches the fragment.
        ExploreSingleJournalFragment target = this.target;
        // Second and later calls end here, leaving the fragment untouched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mViewPager = null;
        target.mSignInButton = null;
        target.mSignedInAs = null;
        target.mSignedInUsername = null;
        target.mSignedInSociety = null;
        target.contentContainer = null;

        target.llRelatedLinks = null;
        target.tvAboutTextBody = null;
        target.tvAbouttext = null;
        target.tvRelatedLinks = null;
        target.ivTwitterImage = null;
        target.ivFbImage = null;
        target.aboutSection = null;

        target.mLlAdLayout = null;

        target.mLlJournalOaLayout = null;
        target.mTvOpenAccessStatus = null;
        target.mTvOpenArchiveLabel = null;
        target.mTvOpenAccessFundedBy = null;
        target.mTvOpenAccessSince = null;
        target.contentDivider = null;

        // Removing the listener stops the button from holding the anonymous listener, which
        // reaches the fragment through target; the view reference is dropped afterwards.
        view7f0a01bc.setOnClickListener(null);
        view7f0a01bc = null;
    }
}
