/*
 * Ties each media fragment to its host activity. onAttach casts the context to the listener and
 * keeps it, onDetach drops it, and subclasses call mListener to ask the activity for the next
 * screen. Because the field is null outside the attached period, call sites such as
 * FiguresPagerFragment's tap handler check it first.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;

import java.util.List;

/**
 * Base of the media screens that open further screens of the media activity (the figure grid
 * opens the figure pager, the pager opens the zoomed figure). The hosting activity must implement
 * {@link OnFragmentInteractionListener}.
 */
public abstract class ArticleMediaBaseFragment extends Fragment {

    /**
     * The hosting activity, set while the fragment is attached and null otherwise.
     */
    protected OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time, with the host's class name in the message, exposes a wrong
            // host before any figure is tapped.
            throw new RuntimeException(context.getClass().getSimpleName()
                    + " must implement ArticleMediaBaseFragment.OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the field releases the activity and makes late callbacks see null instead of a
        // detached host.
        mListener = null;
    }

    /**
     * Screens the media activity opens on top of the current one.
     */
    public interface OnFragmentInteractionListener {

        /**
         * Pages through the figures, starting with the one at position.
         */
        void onOpenFigurePagerFragment(List<ImageBean> imageList, int position);

        /**
         * Shows one image full screen, to pinch and zoom.
         */
        void onOpenZoomableImageFragment(ZoomableImageNavigationModel model);
    }
}
