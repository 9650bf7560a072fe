package com.valronor.stmj.jat.newsstand.amgp.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.animation.Transformation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.view.ViewCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.ApplicationLifecycleHandler;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.deeplink.utils.DeepLinkUtilities;
import com.valronor.stmj.jat.newsstand.amgp.dialog.CustomDialog;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.utils.DownloadUtils;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.Model.ZoomableImageNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.imageprocess.UniversalImageLoaderUtils;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.view.decoration.RecycleViewSpacesItemDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import io.reactivex.SingleObserver;
import io.reactivex.Single;

import java.io.File;
import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

/**
 * {@link UIUtils} utility class should contain/host ALL the methods related to UI
 */

public class UIUtils {

    /**
     * Duration in milliseconds for the fade transitions in performTransitionsForAnimation; it also
     * serves as the start delay of the shared element move, so the move begins once the fade ends.
     */
    private static final long TRANSITION_FADE_DEFAULT_TIME = 300;
    /**
     * Duration in milliseconds of the shared element move in performTransitionsForAnimation, which
     * starts after the 300 ms fade delay.
     */
    private static final long TRANSITION_MOVE_DEFAULT_TIME = 1000;
    /**
     * File names looked up inside a journal's branding folder; tablets get the 3x variants and
     * phones the 2x variants in getDefaultIssueCoverImagePath.
     */
    private static final String DEFAULT_JOURNAL_COVER_2X = "default_journal_cover_ipad@2x.png";
    private static final String DEFAULT_JOURNAL_COVER_3X = "default_journal_cover_ipad@3x.png";
    private static final String DEFAULT_ISSUE_COVER_2X = "default_issue_cover_ipad@2x.png";
    private static final String DEFAULT_ISSUE_COVER_3X = "default_issue_cover_ipad@3x.png";
    /**
     * Logo file names in the branding folder; setBrandingImageInToolBar reads only the phone
     * variant.
     */
    private static final String BRAND_LOGO_PHONE_3X = "brand_logo_phone@3x.png";
    private static final String BRAND_LOGO_TABLET_3X = "brand_logo_tablet@3x.png";

    /**
     * Loads the layout animation resource and attaches it to the list; it plays on the list's next
     * layout pass, so call this before the adapter fills the list or before a layout is requested.
     */
    public static void setRecyclerViewItemAnimation(RecyclerView recyclerView, int LayoutAnimationRes) {
        LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(
                recyclerView.getContext(), LayoutAnimationRes);
        recyclerView.setLayoutAnimation(controller);
    }

    /**
     * Takes either an AppCompat or a platform AlertDialog.Builder as Object; any other type fails
     * with a ClassCastException in the else branch. The dialog is built and shown here, so the
     * caller must not show it again. Both a negative and a positive button must have been set on
     * the builder, since getButton returns null for a missing one.
     */
    public static void displayAlertDialogWithThemeButtonTextColor(Object alertDialogBuilder,
                                                                  int color) {
        Button nButton;
        Button pButton;
        if (alertDialogBuilder instanceof androidx.appcompat.app.AlertDialog.Builder) {
            androidx.appcompat.app.AlertDialog alertDialog = ((androidx.appcompat.app.AlertDialog.Builder) alertDialogBuilder).create();
            // The buttons exist only once the dialog is shown, so show() has to come before
            // getButton.
            alertDialog.show();
            nButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nButton.setTextColor(color);
            pButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        } else {
            AlertDialog alertDialog = ((AlertDialog.Builder) alertDialogBuilder).create();
            alertDialog.show();
            nButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nButton.setTextColor(color);
            pButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        }
        pButton.setTextColor(color);
    }

    /**
     * Resolves the color resource to an ARGB int and prints it in hex with the alpha. For example,
     * opaque red 0xFFFF0000 gives "#ffff0000". Leading zeros are not padded, so a color whose
     * alpha is below 0x10 yields fewer than eight digits.
     */
    public static String getHexStringColor(Context context, int color) {
        return "#" + Integer.toHexString(androidx.core.content.ContextCompat.getColor(context, color));
    }

    /**
     * Fades content and error views in opposite directions, with the duration taken from the
     * platform's medium animation time. Visibility is set at once, then set again in each end
     * listener so that it holds after the alpha animation.
     */
    public static void showError(final boolean show, final Context context, final View contentView,
                                 final View errorView, final View progressView) {
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // A hidden view is left at alpha 0, so the reverse call must animate alpha back to 1 or
        // the view would stay transparent while visible.
        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.GONE : View.VISIBLE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        errorView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                errorView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Same flow as the Context overload above, but with a fixed 400 ms duration, so no Context or
     * resources are needed.
     */
    public static void showError(final boolean show, final View contentView,
                                 final View errorView, final View progressView) {
        long animTime = 400;

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(animTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.GONE : View.VISIBLE);
        progressView.animate().setDuration(animTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        errorView.setVisibility(show ? View.VISIBLE : View.GONE);
        errorView.animate().setDuration(animTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                errorView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /*
    show progress and hide content
     */
    public static void showProgress(final boolean show, final Context context, final View contentView,
                                    final View progressView) {
        // Despite its name, this value is the platform's medium animation duration, in
        // milliseconds.
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        // Content and progress always take opposite states: show=true hides content and shows
        // progress, and show=false does the reverse.
        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        // The end listener reapplies visibility because fading to alpha 0 alone would leave a
        // transparent view that still takes up layout space.
        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /*
    show progress, hide content and always hide the error view
     */
    public static void showProgress(final boolean show, final Context context, final View contentView,
                                    final View errorView, final View progressView) {
        // Same content and progress swap as the two-view overload, plus the error view, which is
        // hidden at once without animation in both directions.
        int shortAnimTime = context.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        // The error view is set GONE whatever show is, so hiding progress here never reveals a
        // stale error.
        errorView.setVisibility(View.GONE);
    }

    /*
    show progress, hide content and always hide the error view
     */
    public static void showProgress(final boolean show, final View contentView,
                                    final View errorView, final View progressView) {
        // Fixed 400 ms variant of the overload above; the error view is again hidden at once with
        // no animation.
        long animTime = 400;

        contentView.setVisibility(show ? View.GONE : View.VISIBLE);
        contentView.animate().setDuration(animTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                contentView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(animTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });

        errorView.setVisibility(View.GONE);
    }

    /*
     * set image in toolbar
     * for now its static
     *
     */
    public static void setAppBrandingImageInToolBar(Context context, ImageView imageview) {
        ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(
                "drawable://" + R.drawable.brand_logo_phone,
                imageview,
                ((JBSMApplication) context.getApplicationContext()).getImageOptions(
                        R.drawable.brand_logo_phone));
    }

    public static void setBrandingImageInToolBar(Context context, ImageView imageview,
                                                 String brand_acronym) {
        if (DownloadUtils.isJournalFolderExistInFileSystem(context, brand_acronym)) {
            File brandingFolder = DownloadUtils.getPathFolderJournalBrandingImages(context,
                    brand_acronym);
            // If the branding folder itself is missing, the folder's own path is passed on to the
            // loader unchanged.
            if (brandingFolder.exists()) {
                if (AppUtils.isPortrait(context)) {
                    brandingFolder = new File(brandingFolder, BRAND_LOGO_PHONE_3X);
                } else {
                    brandingFolder = new File(brandingFolder, BRAND_LOGO_PHONE_3X);
                }
            }
            // Uri.fromFile percent-encodes characters such as spaces, so the string is decoded
            // back to a plain path before it is given to the loader.
            Uri uri = Uri.fromFile(brandingFolder);
            ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(
                    Uri.decode(uri.toString()),
                    imageview,
                    ((JBSMApplication) context.getApplicationContext()).getImageOptions(R.drawable.brand_logo_phone));
        } else {
            ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(
                    "drawable://" + R.drawable.brand_logo_phone, imageview);
        }
    }

    /**
     * Replaces the action bar background with a flat ColorDrawable of the given ARGB color.
     */
    public static void setToolBarBackground(ActionBar actionBar, Context context, int color) {
        actionBar.setBackgroundDrawable(new ColorDrawable(color));
    }

    /**
     * Shows the given URL through the image loader when it is not blank, with ic_ci_default as the
     * options resource. A blank or null URL sets a resource directly: defaultImage, or
     * ic_ci_default when defaultImage is 0.
     */
    private static void displayContentInnovationImage(
            Context context,
            String url,
            int defaultImage,
            ImageView iv) {
        if (StringUtils.isNotBlank(url)) {
            ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(url, iv, ((JBSMApplication) context.getApplicationContext()).getImageOptions(R.drawable.ic_ci_default));
        } else {
            if (defaultImage == 0) {
                iv.setImageResource(R.drawable.ic_ci_default);
            } else {
                iv.setImageResource(defaultImage);
            }
        }
    }

    /**
     * Picks the icon for a content item. Type 1 is an image whose source names a downloaded icon
     * file, and any other type gets the widgets selector. The one StringBuilder is appended to on
     * only one path per call, so it always starts empty.
     */
    public static void setContentInnovationIcon(Context context,
                                                int contentInnovationType,
                                                String source,
                                                ImageView contentInnovationIcon) {
        StringBuilder sb = new StringBuilder();
        if (contentInnovationType == 1) { // contentInnovationType image
            // A blank source passes the file prefix string joined with the default drawable's
            // resource id on to the loader.
            if (StringUtils.isBlank(source)) {
                displayContentInnovationImage(
                        context,
                        sb.append(context.getString(R.string.path_prefix_file))
                                .append(R.drawable.ic_ci_default)
                                .toString().trim(),
                        0,
                        contentInnovationIcon);
            } else {
                // Only sources ending in the configured jpg or png extension are treated as files;
                // anything else shows the default icon without touching the disk.
                if (!source.endsWith(context.getString(R.string.media_extension_jpg)) && !source.endsWith(context.getString(R.string.media_extension_png))) {
                    displayContentInnovationImage(context, null, R.drawable.ic_ci_default,
                            contentInnovationIcon);
                } else {
                    // DownloadUtils maps the source name to its location in the app-level images
                    // folder; only an existing file is loaded, as a prefixed file path.
                    File ciImageFile = new File(DownloadUtils.getAppImagesIconPath(source, context));
                    if (ciImageFile.exists()) {
                        displayContentInnovationImage(
                                context,
                                sb.append(context.getString(R.string.path_prefix_file))
                                        .append(ciImageFile.getPath())
                                        .toString()
                                        .trim(),
                                0,
                                contentInnovationIcon);
                    } else {
                        displayContentInnovationImage(context, null, R.drawable.ic_ci_default,
                                contentInnovationIcon);
                        // When the icon file is missing, the stored last-update date for app-level
                        // images is overwritten with an empty value after the default icon is
                        // shown.
                        JBSMSharedPreference.INSTANCE.saveLastUpdateAppLevelImagesDate(context, "");
                    }
                }
            }
        } else {
            displayContentInnovationImage(context, null, R.drawable.ic_widgets_selector,
                    contentInnovationIcon);
        }
    }


    /**
     * Call to animate the view - expand from top to bottom
     */
    public static void expand(final View v) {
        // Measures the view's natural height first, because the layout height is forced to 0 next
        // and the animation grows it back toward that measured value.
        v.measure(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        final int targetHeight = v.getMeasuredHeight();

        // The height is zeroed before the view is made VISIBLE so it does not flash at full size
        // for a frame.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height is set to WRAP_CONTENT instead of the measured
                // pixels, so later content changes can still resize the view.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? RecyclerView.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                // Reporting bound changes tells the framework the view's size changes on every
                // frame of the animation.
                return true;
            }
        };

        // Expansion speed of 1dp/ms
        animation.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(animation);
    }

    /***
     * Call to animate the view - collapse from bottom to top
     */
    public static void collapse(final View view) {
        // Uses the last measured height, so the view must have been laid out; a view that was
        // never measured has height 0 and gets a 0 ms collapse.
        final int initialHeight = view.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view becomes GONE, but its layout height is left near 0;
                // expand resets the height itself before showing it again.
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    // Height shrinks linearly. With initialHeight 400 and interpolatedTime 0.25,
                    // the height is 400 - 100 = 300 px.
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Collapse speed of 1dp/ms
        animation.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(animation);
    }

    /*
    Return zoom level as per zoom level in preference
     */
    public static int getTextZoomSize(Context context) {
        int zoomSize;
        // Maps the stored zoom level to a size: 1→10, 2→25, 3→35, 4→45. Any other stored value,
        // including 0 or 5, falls to the default of 60.
        switch (JBSMSharedPreference.INSTANCE.getZoomLevel(context)) {
            case 1:
                zoomSize = 10;
                break;
            case 2:
                zoomSize = 25;
                break;
            case 3:
                zoomSize = 35;
                break;
            case 4:
                zoomSize = 45;
                break;
            default:
                zoomSize = 60;
                break;
        }
        return zoomSize;
    }

    /*
        set space in grid layout
         */
    public static void addSpacingItemDividerDecorationToRecyclerView(RecyclerView mRecyclerView) {
        // Spacing handed to RecycleViewSpacesItemDecoration is 35 on tablets and 25 on phones;
        // each call adds one more decoration, so calling twice doubles the spacing.
        int spaces;
        if (AppUtils.isTablet(mRecyclerView.getContext().getApplicationContext())) {
            spaces = 35;
        } else {
            spaces = 25;
        }
        mRecyclerView.addItemDecoration(new RecycleViewSpacesItemDecoration(spaces));
    }

    /*
    add divider matching the orientation of the layout manager
     */
    public static void addItemDividerDecorationToRecyclerView(RecyclerView recyclerView, LinearLayoutManager linearLayoutManager) {
        // The divider direction follows the layout manager's orientation, so a horizontal list
        // gets vertical dividers. Repeated calls stack more dividers.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));
    }

    /*
    hide keyboard
     */
    public static void hideKeyboard(View view) {
        // The window token comes from the given view, so the view must be attached to a window for
        // the hide to reach the right input connection.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /*
    show keyboard
     */
    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm == null) return;
        // toggleSoftInput flips the current state, so calling this while the keyboard is already
        // up can hide it instead of showing it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /*
    show snack bar with accent color
     */
    public static void showSnackBar(Context context, View view, int message, int duration) {
        // Styles the snackbar with a white action color, an accent background and white message
        // text. The message TextView is found by the Material snackbar_text id inside the
        // snackbar's own view.
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context,android.R.color.white));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,R.color.colorAccent));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
        snackbar.show();
    }

    /*
    show snack bar with color
     */
    public static void showSnackBar(Context context, View view, int message, int duration, String backGroundColor) {
        // Resolves the string resource and delegates to the String overload that parses the
        // background color.
        showSnackBar(context, view, context.getString(message), duration, backGroundColor);
    }

    /*
  show snack bar without color
   */
    public static void showSnackBar(Context context, View view, String message, int duration) {
        // Same styling as the resource-id overload, but with a literal message string.
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context,android.R.color.white));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(androidx.core.content.ContextCompat.getColor(context,R.color.colorAccent));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(context,R.color.white));
        snackbar.show();
    }

    /*
  show snack bar with color
   */
    public static void showSnackBar(Context context, View view, String message, int duration, String backGroundColor) {
        // backGroundColor must be a string that Color.parseColor accepts, such as "#RRGGBB" or
        // "#AARRGGBB" (for example "#FF5722"); anything else throws IllegalArgumentException
        // before the snackbar is shown.
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(androidx.core.content.ContextCompat.getColor(context, android.R.color.white));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.parseColor(backGroundColor));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        snackbar.show();
    }

    /*
    show snack bar with an action; the observer receives true when the action is clicked
     */
    public static void showSnackBarWithAction(Context context, View view, String message, int duration,
                                              String backGroundColor, String actionText,
                                              String actionTextColor, SingleObserver<Boolean> observer) {
        // Both color strings go through Color.parseColor and must be valid color strings. The
        // observer hears only about a click; if the snackbar times out or is swiped away, the
        // observer is never subscribed and gets nothing.
        Snackbar snackbar = Snackbar.make(view, message, duration);
        snackbar.setActionTextColor(Color.parseColor(actionTextColor));
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(Color.parseColor(backGroundColor));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
        // A click dismisses the snackbar first, then subscribes the observer to a Single of true,
        // so it receives onSubscribe and then onSuccess(true) at once on the clicking thread.
        snackbar.setAction(actionText, v -> {
            snackbar.dismiss();
            Single.just(Boolean.valueOf(true)).subscribe(observer);
        });
        snackbar.show();
    }


    /**
     * Reads the platform's navigation bar height dimension by name. getIdentifier returns 0 when
     * the dimension is not found, and then 0 is returned. The value is the configured size, not
     * proof that a bar is on screen.
     */
    private static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    /*
    get status bar height
     */
    private static int getStatusBarHeight(Context context) {
        //Get the status bar height using getIdentifier
        Resources resources = context.getResources();
        // Looks up the platform status bar height dimension by name; a positive id means it exists
        // and its pixel size is returned.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }

        //If identifier lookup fails, return 24 (for M) or 25 (pre-M) as a last resort.
        int DEFAULT_STATUS_BAR_HEIGHT_M = 24;
        int DEFAULT_STATUS_BAR_HEIGHT_PRE_M = 25;
        // Fallback in pixels, rounded up: 24 dp from API 23 and 25 dp before it. For example, 24 ×
        // 2.75 density = 66 px.
        return (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? DEFAULT_STATUS_BAR_HEIGHT_M : DEFAULT_STATUS_BAR_HEIGHT_PRE_M) * resources.getDisplayMetrics().density);
    }


    /*
      get device height
     */
    private static int getDeviceHeight(Context context) {
        // The context must be an Activity, or the cast throws ClassCastException; the height is
        // that of the default display in pixels.
        Activity activity = (Activity) context;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /*
   recalculate height for bottom sheet as per screen size.
    */
    public static void recalculateAndSetHeightOfBottomSheetsAsPerScreenSize(Context context, View view, int bottomSheetHeight, BottomSheetBehavior bottomSheetBehavior) {
        // Free space is the display height minus the status bar, the navigation bar and the part
        // already taken by the sheet. For example, 2000 - (60 + 120 + 800) = 1020 px.
        // view.getHeight() is read below, so the view must already be laid out.
        int freeSpace = getDeviceHeight(context) - (getStatusBarHeight(context) +
                getNavigationBarHeight(context) +
                bottomSheetHeight);
        // When the view fits in the free space, the peek height is its full height. With free 1020
        // and a view 900 px tall, the peek is 900 and the next block is skipped.
        if (freeSpace < 0 || freeSpace > view.getHeight()) {
            bottomSheetBehavior.setPeekHeight(view.getHeight());
        }

        // When the view is taller than the free space, it is clamped to free space minus a 10 px
        // margin. With free 1020 and a view 1200 px tall, both the height and the peek become
        // 1010.
        if (freeSpace < (view.getHeight())) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = freeSpace - 10;
            bottomSheetBehavior.setPeekHeight(freeSpace - 10);
        }
        // Changing layoutParams.height alone does not relayout the view, so a layout pass and a
        // redraw are requested.
        view.requestLayout();
        view.invalidate();
    }

    /*
    set a fixed 600dp bottom sheet height for tablets
     */
    public static void setFixHeightOfBottomSheetsForTablets(Context context, View view, BottomSheetBehavior bottomSheetBehavior) {
        // The view's height and the sheet's peek height are both set to 600 dp, converted to
        // pixels through AppUtils.convertDpToPx, whatever the screen size.
        int bottomSheetMaxHeightForTablets = 600;
        int value = AppUtils.convertDpToPx(context, bottomSheetMaxHeightForTablets);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = value;
        bottomSheetBehavior.setPeekHeight(value);
        view.requestLayout();
        view.invalidate();
    }

    /*
    display no network connection dialog box
     */
    public static void displayNoNetworkConnectivityDialogOnDownload(int themeAccentColor) {
        // Uses the foreground activity from the lifecycle handler, not an application context,
        // because an AlertDialog needs an activity window; nothing is shown when there is no
        // activity or the app is in the background.
        final Context context = ApplicationLifecycleHandler.INSTANCE.getCurrentActivity();
        if ((context != null) && (ApplicationLifecycleHandler.INSTANCE.isAppInForeground())) {
            // The preference flag records that the dialog is on screen while it is up; only the OK
            // button clears it, since the dialog cannot be cancelled.
            JBSMSharedPreference.INSTANCE.setNetworkDialogVisibleOnDownload(context, true);
            AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppThemeAlertDialog);
            builder.setTitle(context.getResources().getString(R.string.alert));
            builder.setMessage(context.getResources().getString(R.string.text_network_issue_on_download));
            builder.setPositiveButton(context.getString(android.R.string.ok), (builder13, which) -> {
                JBSMSharedPreference.INSTANCE.setNetworkDialogVisibleOnDownload(context, false);
                // On OK, the "required to display" flag is set to the network state at that
                // moment, as returned by AppUtils.checkNetwork.
                JBSMSharedPreference.INSTANCE.setRequiredToDisplayNetworkDialogOnDownload(context, AppUtils.checkNetwork(context));
                builder13.dismiss();
            });
            AlertDialog dialog = builder.create();
            dialog.setCancelable(false);
            dialog.show();

            //set the Ok button color in the alert same as theme accent color
            final Button okBtn = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            okBtn.setTextColor(themeAccentColor);
        }
    }

    /*
     * set edit text box color
     */
    public static void setEditTextColor(EditText et, int color) {
        // From API 21 the background tint list colors the underline. Older versions tint a mutated
        // copy of the background so that other EditTexts sharing the same drawable stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            et.setBackgroundTintList(ColorStateList.valueOf(color));
        } else {
            DrawableCompat.setTint(et.getBackground().mutate(), color);
        }
    }

    /**
     * Shows an issue cover. Online, it loads the URL and caches the decoded bitmap on disk.
     * Offline, it shows the cached file. The journal's default cover drawable is the fallback when
     * the URL is blank or the load fails.
     */
    public static void setIssueCoverImage(final Context context,
                                          final ImageView imageView, final String journalIssn,
                                          final String issueCoverImageUrl) {

        // Computed before any branch, since the blank-URL path, the loader options and the failure
        // callbacks all use it.
        final Drawable errorImage = getDefaultIssueCoverDrawable(context, journalIssn);
        if (StringUtils.isBlank(issueCoverImageUrl)) {
            imageView.setImageDrawable(errorImage);
        } else {
            if (AppUtils.checkNetwork(context.getApplicationContext())) {
                ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(
                        issueCoverImageUrl,
                        imageView,
                        ((JBSMApplication) context.getApplicationContext()).getImageOptionsWithHeader(errorImage),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                // On failure or cancel the fallback is set as the background, not
                                // as the image drawable.
                                imageView.setBackground(errorImage);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage == null) return;
                                // The cached file is named by the URL's last path segment, so a
                                // URL ending in /covers/issue12.jpg is stored as issue12.jpg. The
                                // offline branch below and getZoomableImageNavigationModel look it
                                // up by that same name.
                                new UniversalImageLoaderUtils().storeImageBitmapInToFile(DownloadUtils.getIssueCoverImagePath(context.getApplicationContext(), journalIssn), Uri.parse(issueCoverImageUrl).getLastPathSegment(), loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                imageView.setBackground(errorImage);
                            }
                        });
            } else {
                // Offline, the cached file is looked up by the URL's last path segment; if the
                // issue folder does not exist, the folder path itself is passed on to the loader.
                File issueCoverFolder = DownloadUtils
                        .getIssueCoverImagePath(context, journalIssn);
                Uri coverPath;
                if (issueCoverFolder.exists()) {
                    coverPath = Uri.fromFile(new File(issueCoverFolder, Uri.parse(issueCoverImageUrl).getLastPathSegment()));
                } else {
                    coverPath = Uri.fromFile(issueCoverFolder);
                }

                ((JBSMApplication) context.getApplicationContext()).imageLoader.displayImage(Uri.decode(coverPath.toString()), imageView, ((JBSMApplication) context.getApplicationContext()).getImageOptionsWithHeader(errorImage));

            }
        }
    }


    /**
     * Starts from the bundled default cover and swaps in a branding file from disk only when both
     * the journal folder and the chosen branding file exist.
     */
    private static Drawable getDefaultIssueCoverDrawable(Context context, String journalIssn) {
        Drawable defaultIssueCoverPath = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.default_issue_cover);
        if (DownloadUtils.isJournalFolderExistInFileSystem(context, journalIssn)) {
            File brandingFolder = getDefaultIssueCoverImagePath(context, journalIssn);
            if (brandingFolder != null && brandingFolder.exists()) {
                defaultIssueCoverPath = Drawable.createFromPath(brandingFolder.getAbsolutePath());
            }
        }
        return defaultIssueCoverPath;
    }

    /**
     * Returns null only when the branding folder is missing. Otherwise it returns the 3x or 2x
     * issue cover, or, when that file is missing, the matching journal cover, without checking
     * that the journal cover exists.
     */
    public static File getDefaultIssueCoverImagePath(Context context, String brand_acronym) {
        File defaultPireCover = null;
        File coverImagePath = DownloadUtils.getPathFolderJournalBrandingImages(context, brand_acronym);
        if (coverImagePath.exists()) {
            defaultPireCover = new File(coverImagePath, AppUtils.isTablet(context) ? DEFAULT_ISSUE_COVER_3X : DEFAULT_ISSUE_COVER_2X);
            if (!defaultPireCover.exists()) {
                defaultPireCover = new File(coverImagePath, AppUtils.isTablet(context) ? DEFAULT_JOURNAL_COVER_3X : DEFAULT_JOURNAL_COVER_2X);
            }
        }
        return defaultPireCover;
    }

    /*
    set text input color accodring to theme
     */
    public static void setTextInputAndInputEditTextLayoutTheme(TextInputLayout tilTitle,
                                                               TextInputEditText etTitle,
                                                               String color,
                                                               Resources.Theme resTheme) {
        // Any failure, from a missing private field to a bad color string, is caught and printed.
        // Steps already done stay applied, and the steps after the failure are skipped.
        try {
            //change text input color according to theme
            Field f = TextInputLayout.class.getDeclaredField("mDefaultTextColor");
            f.setAccessible(true);
            f.set(tilTitle, new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(color)}));
            f = TextInputLayout.class.getDeclaredField("mFocusedTextColor");
            f.setAccessible(true);
            f.set(tilTitle, new ColorStateList(new int[][]{new int[]{0}}, new int[]{Color.parseColor(color)}));

            //change cursor and base line color in edit text
            //underline color according to theme
            setEditTextColor(etTitle, Color.parseColor(color));

            //curser color according to theme
            setCursorDrawableColor(etTitle, Color.parseColor(color), resTheme);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
    set cursor icon color according to element
     */
    public static void setCursorDrawableColor(EditText editText, int color, Resources.Theme theme) {
        try {
            // Reads TextView's private editor object and cursor resource id by reflection, because
            // the platform's public API at this level offers no setter for cursor color.
            Field mEditorField = TextView.class.getDeclaredField("mEditor");
            mEditorField.setAccessible(true);
            Object editor = mEditorField.get(editText);

            Field cursorDrawableField = TextView.class.getDeclaredField("mCursorDrawableRes");
            cursorDrawableField.setAccessible(true);
            int drawableResId = cursorDrawableField.getInt(editText);

            // The editor keeps an array of two cursor drawables, so two separately loaded
            // drawables are tinted and written back; sharing one instance would tie both cursor
            // slots to the same drawable.
            Field drawableForCursorField = editor.getClass().getDeclaredField("mCursorDrawable");

            drawableForCursorField.setAccessible(true);
            Drawable[] drawables = new Drawable[2];
            Resources res = editText.getContext().getResources();
            // The themed getDrawable overload exists only from API 21; older versions use the
            // unthemed call.
            if (Build.VERSION.SDK_INT > 20) {
                drawables[0] = res.getDrawable(drawableResId, theme);
                drawables[1] = res.getDrawable(drawableResId, theme);
            } else {
                drawables[0] = res.getDrawable(drawableResId);
                drawables[1] = res.getDrawable(drawableResId);
            }
            // SRC_IN keeps the cursor's shape and replaces its pixels with the given color.
            drawables[0].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawables[1].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            // Throwable is swallowed so that on platforms whose editor lacks these fields the
            // cursor keeps its default color and no error surfaces.
            drawableForCursorField.set(editor, drawables);
        } catch (Throwable ignored) {
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        // Status bar color can only be changed from API 21 on.
        //NavigationBarColor should be same as status bar color. Both should look same.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();

            // A color of -1 is taken to mean "use the theme default" and is replaced with
            // colorPrimaryDark.
            if (color == -1) {
                color = androidx.core.content.ContextCompat.getColor(activity, R.color.colorPrimaryDark);
            }

            // black status and navigation bar: let the system draw the bar backgrounds
            if ((color == -16777216) && (window.getNavigationBarColor() == -16777216)) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            } else {
                // setStatusBarColor and setNavigationBarColor take effect only while
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }


            // finally change the color
            window.setStatusBarColor(color);
            // Both bars receive the same color, as the comment above notes.
            window.setNavigationBarColor(color);
        }
    }

    /*
    center the selected tab in the tab layout
     */
    public static void setSelectedTabCenterTabLayout(Context context, TabLayout tabLayout, int category_selected) {
        // The TabLayout's first child is the strip that holds the tab views, and tab views are
        // looked up in it by index. category_selected must be a valid index, or getChildAt returns
        // null and reading its width fails.
        if (tabLayout != null && tabLayout.getChildAt(0) != null) {
            int magicNumber = 2;
            int screenWidth = AppUtils.getDeviceWidth(context);

            View tabSelectedOne = ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(category_selected);
            View tabUnSelectedOne = ((ViewGroup) tabLayout.getChildAt(0))
                    .getChildAt(((ViewGroup) tabLayout.getChildAt(0))
                            .getChildCount() - 1);
            View tabStrip = tabLayout.getChildAt(0);
            // Start padding is half the screen width minus half the selected tab, and end padding
            // uses the last tab, so the edge tabs can scroll to the center. For example, with a
            // 1080 px screen and a 300 px tab, the start padding is 540 - 150 = 390. Tabs must be
            // laid out, since unmeasured widths are 0 and give a full 540.
            ViewCompat.setPaddingRelative(tabStrip, screenWidth / magicNumber - (tabSelectedOne.getWidth() / magicNumber),
                    0, screenWidth / magicNumber - (tabUnSelectedOne.getWidth() / magicNumber), 0);
        }
    }

    /**
     * Prefers the cached cover saved by setIssueCoverImage, matched by the URL's last path
     * segment. Otherwise it points at the journal's default cover, and it returns null when there
     * is no branding folder. The original URL is kept in the model in both cases.
     */
    public static ZoomableImageNavigationModel getZoomableImageNavigationModel(
            final Context context, final String imageUrl, String journalIssn) {
        File coverImagePath = DownloadUtils
                .getIssueCoverImagePath(context.getApplicationContext(), journalIssn);
        String imageName = Uri.parse(imageUrl).getLastPathSegment();
        if (coverImagePath.exists() && (new File(coverImagePath, imageName).exists())) {
            return new ZoomableImageNavigationModel(
                    coverImagePath.getAbsolutePath(), imageName, imageUrl, R.drawable.default_issue_cover);
        } else {
            File defaultIssueCover = getDefaultIssueCoverImagePath(context.getApplicationContext(),
                    journalIssn);
            if(defaultIssueCover==null)return  null;
            // The default cover's folder and file name are split apart, since the model takes them
            // separately.
            String defaultCoverImageName = Uri.parse(defaultIssueCover.getAbsolutePath()).getLastPathSegment();
            return new ZoomableImageNavigationModel(defaultIssueCover.getParent(),
                    defaultCoverImageName, imageUrl, R.drawable.default_issue_cover);
        }
    }

    public static ZoomableImageNavigationModel getZoomableImageNavigationModelForFigures(
            final Context context, final String srcUrl, final String journalIssn,
            final String doi) {
        File articleImageFolder = DownloadUtils
                .getPathFolderArticleRequestedImage(context, journalIssn,
                        doi, context.getString(R.string.folder_text));
        String imageUrl = "file://" + articleImageFolder.getAbsolutePath() + "/" + srcUrl;
        String imageName = Uri.parse(imageUrl).getLastPathSegment();
        if (articleImageFolder.exists()) {
            return new ZoomableImageNavigationModel(
                    articleImageFolder.getAbsolutePath(), imageName, imageUrl, R.drawable.icon);
        }
        return null;
    }

    /**
     * Turns off only the change animation of a SimpleItemAnimator, so notifyItemChanged no longer
     * cross-fades; add, remove and move animations stay, and other animator types are left
     * untouched.
     */
    public static void removeItemAnimatorOfRecyclerView(RecyclerView recyclerView) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
    }

    /**
     * The dialog is already showing when it is returned, so the caller holds the reference to
     * dismiss it.
     */
    public static CustomDialog createSaveOverlayDialog(Context context) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.showDialog(11);
        return customDialog;
    }

    /**
     * Hides exitFragment with a 300 ms fade and adds enterFragment into the container. The shared
     * element moves for 1000 ms after a 300 ms delay, so the move starts when the fade ends, while
     * the enter fade runs alongside. Transition APIs need API 21.
     */
    @TargetApi(21)
    public static void performTransitionsForAnimation(Context context, View view, String transitionName,
                                                      FragmentManager supportFragmentManager,
                                                      int containerViewID,
                                                      Fragment exitFragment, Fragment enterFragment) {
        //Apply Exit Transition
        Fade delayFadeTransition = new Fade();
        delayFadeTransition.setDuration(TRANSITION_FADE_DEFAULT_TIME);

        exitFragment.setExitTransition(delayFadeTransition);

        //Apply Enter Transition to Shared Element
        Transition changeTransform = TransitionInflater.from(context)
                .inflateTransition(android.R.transition.move);
        TransitionSet transitionSet = new TransitionSet();
        transitionSet.addTransition(changeTransform);
        transitionSet.setDuration(TRANSITION_MOVE_DEFAULT_TIME);
        transitionSet.setStartDelay(TRANSITION_FADE_DEFAULT_TIME);
        enterFragment.setSharedElementEnterTransition(transitionSet);

        //Other Enter Transition
        Fade fade = new Fade();
        fade.setDuration(TRANSITION_FADE_DEFAULT_TIME);

        enterFragment.setEnterTransition(fade);

        //Perform Fragment transaction to apply transitions
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The shared element name comes from the view's own transition name, which must be set;
        // the transitionName argument is used only as the back stack entry name.
        fragmentTransaction.addSharedElement(view, view.getTransitionName());
        // The exit fragment is hidden, not removed, so its view and state survive and popping the
        // back stack reveals it again.
        fragmentTransaction.hide(exitFragment);
        fragmentTransaction.add(containerViewID, enterFragment);
        fragmentTransaction.addToBackStack(transitionName).commit();
    }

    /**
     * The badge background must be a GradientDrawable, or the cast throws ClassCastException; only
     * the stroke width and color change, not the fill.
     */
    public static void setMenuItemBadgeStrokeColor(TextView textView, int color, int strokeWidth) {
        GradientDrawable drawable = (GradientDrawable) textView.getBackground();
        drawable.setStroke(strokeWidth, color);
    }


    public static void setUpThemeForSwitchUiComponent(int[] thumb, int[] track, SwitchCompat switchView) {
        // Each color array must follow these three states in order: disabled, enabled and
        // unchecked, then checked. ColorStateList uses the first matching entry, so a disabled
        // switch always takes index 0, whether checked or not.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled /*disabled*/},
                new int[]{-android.R.attr.state_checked, android.R.attr.state_enabled /*unchecked*/},
                new int[]{android.R.attr.state_checked /*enabled*/}
        };

        ColorStateList thumbColorState = new ColorStateList(states, thumb);
        switchView.setThumbTintList(thumbColorState);

        ColorStateList trackColorState = new ColorStateList(states, track);
        switchView.setTrackTintList(trackColorState);
    }

    /**
     * Does nothing for a null context or a blank theme id. The id selects the ThemeModel, whose
     * accent color string must be parseable, and is also passed on to the usage deep link.
     */
    public static void showUsageDialog(Context context, String id, int sizeLimit) {
        if (context == null || StringUtils.isBlank(id)) {
            return;
        }
        ThemeModel themeModel = ThemeHelper.getInstance().getThemeModel(id);
        Dialog usageDialog = new Dialog(context, R.style.AppThemeDialog);
        usageDialog.setContentView(R.layout.d_usgae_size);

        Button ok = usageDialog.findViewById(R.id.d_usage_size_btn_ok);
        Button btnGoUsage = usageDialog.findViewById(R.id.d_usage_size_btn_go_to_usage);
        TextView txtMessage = usageDialog.findViewById(R.id.d_usage_size_tv_message);

        ok.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        btnGoUsage.setTextColor(Color.parseColor(themeModel.getColorAccent()));
        // The usage_message string is formatted with sizeLimit as its argument.
        txtMessage.setText(String.format(context.getResources().getString(R.string.usage_message),sizeLimit));

        // Only limits of 5 and 10 record that their dialog was shown; any other limit still shows
        // the dialog but stores nothing.
        if (sizeLimit == 5) {
            JBSMSharedPreference.INSTANCE.saveFiveGBDialogStatus(context);
        } else if (sizeLimit == 10) {
            JBSMSharedPreference.INSTANCE.saveTenGBDialogStatus(context);
        }

        ok.setOnClickListener(v -> usageDialog.dismiss());
        // The go-to-usage button dismisses the dialog before navigating, so it does not remain
        // over the usage screen.
        btnGoUsage.setOnClickListener(v -> {
            usageDialog.dismiss();
            DeepLinkUtilities.getInstance().navigateToUsageSection(context, id);
        });

        usageDialog.show();
    }
}
