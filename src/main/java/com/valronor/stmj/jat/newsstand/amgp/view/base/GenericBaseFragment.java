/*
 * Shared base for fragments hosted by a home activity. onAttach keeps the host as one or both
 * navigation listeners, depending on which interfaces it implements, and onDetach drops them
 * again. onCreate makes the CompositeDisposable that onDestroy disposes. Subclasses supply
 * onSendAnalyticsForScreen and navigate by calling the listeners.
 */
package com.valronor.stmj.jat.newsstand.amgp.view.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleDetailTransferModel;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.journal.view.JournalBaseFragment;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertMediaModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Base of the full-screen fragments that the home screens stack on top of their tabs (table of
 * contents, all issues, most read, articles in press, notes, reading list, RSS, explore).
 * <p>
 * It finds the hosting home screen when attached: a single-journal home gives
 * {@link #mListener}, the multi-journal home gives {@link #mMultiJournalInteractionListener}; both
 * are null while detached. The home screen calls {@link #onSendAnalyticsForScreen()} when the
 * fragment is shown again (after a pop of the back stack or the return from another activity), so
 * each fragment reports its own screen.
 */
public abstract class GenericBaseFragment extends Fragment {

    /**
     * Subscriptions of this fragment, disposed in onDestroy.
     */
    protected CompositeDisposable mCompositeDisposable;

    /**
     * The single-journal home screen, while attached to one.
     */
    protected JournalBaseFragment.OnFragmentInteractionListener mListener;

    /**
     * The multi-journal home screen, while attached to one.
     */
    protected OnMultiJournalFragmentInteractionListener mMultiJournalInteractionListener;

    /**
     * Navigation calls of the fragments shown in the multi-journal home screen, which that screen
     * implements.
     */
    public interface OnMultiJournalFragmentInteractionListener {

        /**
         * One of two ways to open the article view. This one takes the list position, id, article
         * data and a list of article ids; the overload below takes everything packed into one
         * ArticleDetailTransferModel.
         */
        void onOpenArticleDetail(View transitionObject, int positionOfFeedArticle, String id,
                                 ArticleInfo articleInfo, List<String> articleInfoIdList);

        void onOpenArticleDetail(View viewToBeTransmitted, ArticleDetailTransferModel articleDetailTransferModel);

        void onRssFeedSelected(View view, RssFeedInfo rssFeedInfo);

        /**
         * Receives the list of media items, the id of the chosen one and the type of the feed.
         */
        void onMediaFeedSelected(ArrayList<MedicalAlertMediaModel> itemList, String selectedItemId,
                                 MedicalAlertType feedType);

        void onVideoRssFullScreen(boolean isToBeFullScreen);

        void onOpenRssFragment(View viewToBeTransmitted);

        void onOpenSupportFragment(View viewToBeTransmitted);

        void onOpenFeedbackFragment(View viewToBeTransmitted);

        void onOpenTermsAndConditionsFragment(View viewToBeTransmitted);

        void onOpenFaqFragment(View viewToBeTransmitted);

        void onOpenAnnouncementsFragment(View viewToBeTransmitted);

        void onOpenMultiJournalPushNotificationsFragment(View viewToBeTransmitted);

        /**
         * Unlike the multi-journal variant, this one also receives journalName and journalIssn.
         */
        void onOpenSingleJournalPushNotificationsFragment(View viewToBeTransmitted, String journalName,
                                                          String journalIssn);

        void onOpenUsageFragment(View viewToBeTransmitted);
    }

    /**
     * Sends the analytics of this screen. Called by the home screen when the fragment becomes the
     * visible one again.
     */
    public abstract void onSendAnalyticsForScreen();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The two checks are independent. A host that implements both interfaces fills both
        // fields, and one that implements neither leaves both null, so subclasses must null-check
        // before calling either.
        if (context instanceof JournalBaseFragment.OnFragmentInteractionListener) {
            mListener = (JournalBaseFragment.OnFragmentInteractionListener) context;
        }
        if (context instanceof OnMultiJournalFragmentInteractionListener) {
            mMultiJournalInteractionListener = (OnMultiJournalFragmentInteractionListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made in onCreate, so subscriptions can be added from onCreate onward. Once disposed, a
        // CompositeDisposable disposes at once anything added to it later.
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach find null instead of reaching an
        // activity the fragment has left.
        mListener = null;
        mMultiJournalInteractionListener = null;
    }
}
