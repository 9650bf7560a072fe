/*
 * Fragment shown inside a shared-element transition that displays one zoomable image. It reads its
 * navigation model from arguments set by newInstance. onCreateView attaches a
 * PinchZoomTouchListener and then calls loadImage. loadImage prefers the file in the model's
 * folder and otherwise uses the image URL, and a successful network load is written back to that
 * file. Failures show the model's error image, and every new drawable is followed by a reset of
 * the zoom listener.
 */
package com.valronor.stmj.jat.newsstand.amgp.imageprocess.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.UniversalImageLoaderUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows one image full screen (an issue cover or an article figure) to pinch and zoom. The image
 * is read from its folder on the device when it is there; otherwise it is loaded from its address
 * and kept in that folder for the next time. When neither works, the model's error image shows.
 */
public class ZoomableImageFragment extends Fragment {

    /**
     * Arguments key under which newInstance stores the model and onCreate reads it back.
     */
    private static final String ARG_ZOOMABLE_IMAGE_NAVIGATION_MODEL = "arg_param_zoomable_image_navigation_model";

    private ZoomableImageNavigationModel mNavigationModel;

    private ImageView mImageView;

    private ProgressBar mProgressBar;

    private PinchZoomTouchListener mPinchZoomTouchListener;

    public ZoomableImageFragment() {
        // Required empty public constructor
    }

    /**
     * @param model the image's folder and file name on the device, its address and the image shown
     *              when it cannot be loaded
     * @return A new instance of fragment ZoomableImageFragment.
     */
    public static ZoomableImageFragment newInstance(ZoomableImageNavigationModel model) {
        ZoomableImageFragment fragment = new ZoomableImageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_ZOOMABLE_IMAGE_NAVIGATION_MODEL, model);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, mNavigationModel stays null and loadImage returns early, leaving
            // the image view empty.
            mNavigationModel = getArguments().getParcelable(ARG_ZOOMABLE_IMAGE_NAVIGATION_MODEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_zoomable_image, container, false);
        mImageView = rootView.findViewById(R.id.ivZoomableImage);
        mProgressBar = rootView.findViewById(R.id.pbZoomableImage);
        // The image is the shared element of the transition from the tapped cover or figure.
        ViewCompat.setTransitionName(mImageView, getString(R.string.transition_string_zoomable_image));
        // Attached before loading starts, so both the loaded image and the error image are drawn
        // through its matrix.
        mPinchZoomTouchListener = PinchZoomTouchListener.attach(mImageView);
        loadImage();
        return rootView;
    }

    private void loadImage() {
        if (mNavigationModel == null) {
            return;
        }
        JBSMApplication application = (JBSMApplication) requireContext().getApplicationContext();
        // A local file is considered only when both the folder and the file name are non-blank.
        // Otherwise localImage is null, and the network result is not saved.
        File localImage = StringUtils.isBlank(mNavigationModel.getImageFolderPath()) || StringUtils.isBlank(mNavigationModel.getFileName())
                ? null : new File(mNavigationModel.getImageFolderPath(), mNavigationModel.getFileName());
        // Decided once, before loading, and captured by the listener below, so a file written by
        // the loader does not change how this load is treated.
        boolean isLocal = localImage != null && localImage.exists();
        String imageUrl = isLocal ? AppUtils.getUrlForView(localImage) : mNavigationModel.getImageUrl();

        // With no usable URL or no image loader, nothing can be loaded, so the error image is
        // shown directly.
        if (StringUtils.isBlank(imageUrl) || application.imageLoader == null) {
            showErrorImage();
            return;
        }
        application.imageLoader.displayImage(imageUrl, mImageView,
                application.getImageOptionsWithHeader(mNavigationModel.getmErrorResourceId()),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The progress is shown only once the loader actually starts, and each
                        // terminal callback below hides it again.
                        mProgressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        mProgressBar.setVisibility(View.GONE);
                        // The loaded bitmap has a new size, so the image is fitted again at scale
                        // 1.
                        mPinchZoomTouchListener.reset();
                        // An image loaded from the network is kept where the next visit finds it.
                        if (!isLocal && loadedImage != null && localImage != null) {
                            // The bitmap is saved under the same folder and name checked in
                            // loadImage, so the next visit finds it locally.
                            new UniversalImageLoaderUtils().storeImageBitmapInToFile(localImage.getParentFile(),
                                    localImage.getName(), loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        mProgressBar.setVisibility(View.GONE);
                        showErrorImage();
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        // A cancelled load hides the progress but does not show the error image.
                        mProgressBar.setVisibility(View.GONE);
                    }
                });
    }

    private void showErrorImage() {
        // A resource id of 0 means the model has no error image, so the current drawable is left
        // as is.
        if (mNavigationModel != null && mNavigationModel.getmErrorResourceId() != 0) {
            mImageView.setImageResource(mNavigationModel.getmErrorResourceId());
        }
        // Refits whatever drawable the view now holds, including one that was just set from the
        // error resource.
        mPinchZoomTouchListener.reset();
    }
}
