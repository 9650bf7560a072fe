/*
 * Hands the downloads screen's fragments a reference to their hosting activity, so they can ask it
 * to open an issue's article downloads list. onAttach sets the reference and onDetach clears it.
 * Subclasses call onOpenDownloadArticlesFragment through mListener only between those two calls.
 */
package com.valronor.stmj.jat.newsstand.amgp.download.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.download.model.ArticlesDownloadNavigationModel;

/**
 * Base of the fragments shown in the downloads screen.
 * <p>
 * When attached it takes the hosting activity as its {@link OnFragmentInteractionListener}, so a
 * fragment only asks the downloads screen to open another list and never switches fragments
 * itself. The listener is null while detached, or when the host does not implement the
 * interface, so every caller checks it before use.
 */
public abstract class ContentDownloadsBaseFragment extends Fragment {

    /**
     * The downloads screen that opens the lists this fragment asks for; null while detached.
     */
    protected OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement the interface, this check leaves mListener unchanged,
        // which is null after a detach or on first attach. The cast on the next line therefore
        // cannot throw ClassCastException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field keeps a detached fragment from holding the old activity or sending
        // navigation requests to it.
        mListener = null;
    }

    /**
     * Navigation requests that the fragments of the downloads screen send to the hosting
     * activity.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Opens the list of the article downloads of one issue.
         *
         * @param anchorView                      The tapped row, the shared element of the
         *                                        transition
         * @param articlesDownloadNavigationModel The issue whose article downloads are listed
         */
        void onOpenDownloadArticlesFragment(View anchorView,
                                            ArticlesDownloadNavigationModel articlesDownloadNavigationModel);
    }
}
