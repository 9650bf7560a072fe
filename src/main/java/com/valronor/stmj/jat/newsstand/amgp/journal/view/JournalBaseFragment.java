/*
 * Supplies the common attach and detach handling for the journal home fragments and declares the
 * navigation callbacks they raise. onAttach picks up the host activity as one or both listeners
 * through instanceof checks, and onDetach clears both. Subclasses call the listener methods,
 * null-checking first, to ask the host to open screens.
 */
package com.valronor.stmj.jat.newsstand.amgp.journal.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.articleinpress.model.AipNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.issue.toc.model.TocTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.mostread.model.MostReadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the fragments shown inside the single-journal home screen: the journal tab sections
 * (latest issue, articles in press, most read, all issues), explore, search and the media lists.
 * <p>
 * When attached it takes the hosting activity as its {@link OnFragmentInteractionListener}, so a
 * fragment only asks the home screen to open another screen and never switches fragments itself.
 * The listener is null while detached, or when the host does not implement the interface, so
 * every caller checks it before use.
 */
public abstract class JournalBaseFragment extends Fragment {

    /**
     * The home screen that opens the screens this fragment asks for; null while detached.
     */
    protected OnFragmentInteractionListener mListener;

    /**
     * The multi-journal home, for the fragments it hosts too; null while detached or elsewhere.
     */
    protected GenericBaseFragment.OnMultiJournalFragmentInteractionListener mMultiJournalInteractionListener;

    /**
     * Runs for every subclass; an override must call super so that the listeners are set.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Nested fragments (the sections of the journal tab, the explore tabs) are attached to the
        // same activity context, so they reach the home screen directly as well.
        if (context instanceof OnFragmentInteractionListener) {
            // The cast only follows the instanceof check, so a host without the interface leaves
            // the field null rather than failing with a ClassCastException.
            mListener = (OnFragmentInteractionListener) context;
        }
        // Checked separately from the first interface: a host may implement either, both or
        // neither, and each field follows on its own.
        if (context instanceof GenericBaseFragment.OnMultiJournalFragmentInteractionListener) {
            mMultiJournalInteractionListener = (GenericBaseFragment.OnMultiJournalFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so a detached fragment keeps no reference to the activity, and any late call
        // fails the caller's null check instead of reaching a destroyed host.
        mListener = null;
        mMultiJournalInteractionListener = null;
    }

    /**
     * Navigation and display requests that the fragments of the single-journal home send to the
     * hosting activity. The view passed along is the shared element of the transition into the
     * new screen.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Opens the list of one medical alert media feed (audio or video).
         *
         * @param view           shared element of the transition
         * @param itemList       the media items of the feed
         * @param selectedItemId id of the item that was tapped
         * @param feedType       audio or video
         */
        void onMediaFeedSelected(View view, ArrayList<MedicalAlertMediaModel> itemList, String selectedItemId,
                                 MedicalAlertType feedType);

        /**
         * This method and the others that take only a view carry no data, so the host decides from
         * the method alone which screen to open.
         */
        void onOpenAimsAndScopeFragment(View viewToBeTransmitted);

        /**
         * Opens the full articles in press list; a null model means the journal's own.
         */
        void onOpenAipDetailFragment(View viewToBeTransmitted, AipNavigationModel aipNavigationModel);

        /**
         * Opens all issues, with the year given by fetchMonthOfIssuePII selected (blank for the
         * latest).
         */
        void onOpenAllIssuesFragment(String fetchMonthOfIssuePII, View viewToBeTransmitted);

        void onOpenAnnouncementsFragment(View viewToBeTransmitted);

        /**
         * Opens the article reader on one article of a list.
         *
         * @param transitionObject      shared element of the transition
         * @param positionOfFeedArticle the kind of list the article was picked from
         * @param id                    the title of that list (issue date, section name)
         * @param articleInfo           the article that was tapped
         * @param aipArticleInfoList    the ids of all articles of the list, for paging
         */
        void onOpenArticleDetail(View transitionObject, int positionOfFeedArticle, String id,
                                 ArticleInfo articleInfo, List<String> aipArticleInfoList);

        /**
         * Overload of the reader call that takes everything in one ArticleDetailTransferModel
         * instead of separate list, title and id arguments.
         */
        void onOpenArticleDetail(View viewToBeTransmitted, ArticleDetailTransferModel articleDetailTransferModel);

        void onOpenCmeFragment(View viewToBeTransmitted);

        void onOpenEditorsAndBoardsFragment(View viewToBeTransmitted);

        void onOpenFaqFragment(View viewToBeTransmitted);

        void onOpenFeedbackFragment(View viewToBeTransmitted);

        /**
         * Opens the introduction ("getting started") screens again.
         */
        void onOpenGettingStartedScreen(View viewToBeTransmitted, boolean hideSkipButton);

        /**
         * Besides the view, it passes on the loginMessage text as given; a null or blank message
         * is not checked here.
         */
        void onOpenLoginScreen(View viewToBeTransmitted, String loginMessage);

        /**
         * Opens the full most read list; a null model means the journal's own.
         */
        void onOpenMostReadDetailFragment(View viewToBeTransmitted, MostReadNavigationModel mostReadNavigationModel);

        void onOpenPushNotificationsFragment(View viewToBeTransmitted);

        /**
         * Takes the feed by its id string, whereas onRssFeedSelected hands over the whole
         * RssFeedInfo.
         */
        void onOpenRssFragment(View viewToBeTransmitted, String rssFeedId);

        void onOpenSupportFragment(View viewToBeTransmitted);

        void onOpenTermsAndConditionsFragment(View viewToBeTransmitted);

        /**
         * Opens the table of contents of an issue, the journal's current issue when issueInfo is
         * null, filtered to bookmarked or noted articles when asked.
         */
        void onOpenTocFragment(View transitionObject, IssueInfo issueInfo,
                               boolean isUpdateToolbarWithBookmarkAction, boolean isUpdateToolbarWithNoteAction);

        /**
         * Overload that carries the issue and the filter choices in one TocTransferModel instead
         * of separate arguments.
         */
        void onOpenTocFragment(View transitionObject, TocTransferModel tocTransferModel);

        void onOpenUsageFragment(View viewToBeTransmitted);

        void onOpenZoomableImageFragment(View viewToBeTransmitted, ZoomableImageNavigationModel zoomableImageNavigationModel);

        void onRssFeedSelected(View view, RssFeedInfo rssFeedInfo);

        /**
         * Hides (true) or shows again (false) the home screen's bars around a full screen video.
         */
        void onVideoRssFullScreen(boolean isToBeFullScreen);

        /**
         * Tells the home screen that these articles in press now belong to an issue, so the
         * articles in press section can drop them.
         */
        void refreshAipList(List<String> aipItemIdList);
    }
}
