/*
 * Runs a feedback form that collects a name, email and message, checks them and the network, tags
 * the submission and sends it through the feedback service. The reply is handled on the main
 * thread. On success the snackbar shows the returned text, and the fields and button are cleared
 * and disabled. From Lollipop on, a circular reveal then covers the form once the button's success
 * animation ends. On failure the button animates its failure and resets so the user can retry. The
 * theme is chosen once in onCreate from the ISSN. Request subscriptions live in a
 * CompositeDisposable made in onCreate and cleared in onDestroyView.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;
import com.google.android.material.snackbar.Snackbar;

import org.apache.commons.lang3.StringUtils;

public class FeedbackFragment extends Fragment {

    private static final String ARG_PARAM_JOURNAL_NAME = "arg_param_journal_name";
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";

    @BindView(R.id.button_submit)
    LoadingButton submitButton;
    @BindView(R.id.feedback_field_name)
    EditText nameField;
    @BindView(R.id.feedback_field_email)
    EditText emailField;
    @BindView(R.id.feedback_field_message)
    EditText messageField;
    @BindView(R.id.activity_login_animate_view)
    View mAnimateView;
    /**
     * Created in onCreate before any request can be added; onDestroyView clears it, which cancels
     * a pending reply so it cannot touch unbound views.
     */
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    /**
     * Set once in onCreate and then read for button and reveal colors and for every snackbar, so
     * it must be non-null before the view is set up.
     */
    private ThemeModel mThemeModel;
    private String mJournalName;
    private String mJournalIssn;

    /**
     * Hides the keyboard when a field loses focus; the check is skipped if the fragment no longer
     * has an activity.
     */
    private View.OnFocusChangeListener mFocusChangeListener = (view, isFocus) -> {
        if (!view.hasFocus()) {
            if (getActivity() != null) {
                AppUtils.hideKeyboard(view, getActivity());
            }
        }
    };

    public FeedbackFragment() {
        // Required empty public constructor
    }

    /**
     * The reveal starts at the button's centre: for left 100 and right 300, x is 200. The radius
     * grows from 0 to 1.2 times the screen height, so a 1920 px screen gives 2304 px over 500 ms.
     */
    private void handleFeedbackResponseWithAnimation() {
        int x = (submitButton.getLeft() + submitButton.getRight()) / 2;
        int y = (submitButton.getTop() + submitButton.getBottom()) / 2;
        float startRadius = 0;
        float endRadius = getResources().getDisplayMetrics().heightPixels * 1.2F;
        Animator anim =
                ViewAnimationUtils.createCircularReveal(mAnimateView, x, y, startRadius, endRadius);
        anim.setDuration(500);
        anim.setInterpolator(new AccelerateInterpolator());
        // The view is made visible before start so the reveal is drawn from its first frame.
        mAnimateView.setVisibility(View.VISIBLE);
        anim.start();
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FeedbackFragment.
     */
    public static FeedbackFragment newInstance(String journalIssn, String journalName) {
        FeedbackFragment fragment = new FeedbackFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Plays the button's failure animation, then resets it to idle when that ends so the form can
     * be submitted again.
     */
    private void onError() {
        submitButton.loadingFailed();
        submitButton.setAnimationEndListener(animationType -> submitButton.reset());
    }

    private void sendAnalytics() {
        if (StringUtils.isBlank(mJournalIssn)) {
            AnalyticsManager.getInstance().tagMultiJournalFeedbackScreen(getActivity());
        } else {
            AnalyticsManager.getInstance().tagSingleJournalFeedbackScreen(getActivity(), mJournalIssn, mJournalName);
        }
    }

    private void sendAnalytics(boolean analyticsOnResume) {
        if (analyticsOnResume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    /**
     * The button background goes transparent and its loading state starts before the request. The
     * result is switched to the main thread because both callbacks change views. On success the
     * emitted string is shown as-is in the snackbar.
     */
    private void sendFeedback(Context context, String name, String email, String message) {
        submitButton.setBackgroundColor(Color.TRANSPARENT);
        submitButton.startLoading();

        mCompositeDisposable.add(AEServiceFactory.getFeedbackService().sendFeedback(context, name, email, message)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((String data) -> {
                            UIUtils.hideKeyboard(submitButton);
                            UIUtils.showSnackBar(context, submitButton, data, Snackbar.LENGTH_LONG, mThemeModel.getColorPrimary());
                            // Clearing and disabling every field and the button leaves nothing to
                            // resubmit in this view after a success.
                            nameField.setText("");
                            nameField.setEnabled(false);
                            emailField.setText("");
                            emailField.setEnabled(false);
                            messageField.setText("");
                            messageField.setEnabled(false);
                            submitButton.loadingSuccessful();
                            submitButton.setEnabled(false);
                            // The reveal uses ViewAnimationUtils.createCircularReveal, which
                            // exists only from API 21. Below that the form simply stays disabled.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                                submitButton.setAnimationEndListener(animationType -> handleFeedbackResponseWithAnimation());
                            }
                        }
                        , (Throwable t) -> {
                            // Resets the button first, then shows the message ErrorHelper builds
                            // from the throwable.
                            onError();
                            UIUtils.showSnackBar(context, submitButton, ErrorHelper.getApiErrorMessage(getContext(), t), Snackbar.LENGTH_LONG,
                                    mThemeModel.getColorPrimary());
                        }
                )
        );
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unparsable string, so both theme
     * colors must be valid color strings such as "#RRGGBB".
     */
    private void setUpTheme() {
        submitButton.setButtonTheme(Color.parseColor(mThemeModel.getColorPrimary()));
        mAnimateView.setBackgroundColor(Color.parseColor(mThemeModel.getColorSecondary()));
        nameField.setOnFocusChangeListener(mFocusChangeListener);
        emailField.setOnFocusChangeListener(mFocusChangeListener);
        messageField.setOnFocusChangeListener(mFocusChangeListener);
    }

    /**
     * Shows a short toast and returns false when AppUtils reports no network.
     */
    private boolean validateNetwork() {
        if (!AppUtils.checkNetwork(getContext())) {
            Toast.makeText(getContext(), getString(R.string.msg_network_error), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Checks name, then email (present and valid), then message. Only the first failure is shown:
     * with name "  " trimmed to null, the name prompt appears even if the email is also bad. The
     * inputs arrive already trimmed, so blank means null.
     */
    private boolean validateUserInput(String name, String email, String message) {
        int index;
        Context context;
        LoadingButton button;
        if (name == null) {
            context = getContext();
            button = submitButton;
            index = R.string.text_display_toast_feedback_enter_name;
        } else if (email == null || !AppUtils.isEmailValid(email)) {
            context = getContext();
            button = submitButton;
            index = R.string.text_display_toast_feedback_enter_email;
        } else if (message == null) {
            context = getContext();
            button = submitButton;
            index = R.string.text_display_toast_feedback_enter_text;
        } else {
            return true;
        }
        UIUtils.showSnackBar(context, button, getString(index), Snackbar.LENGTH_SHORT, mThemeModel.getColorPrimary());
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        if (getArguments() != null) {
            mJournalIssn = getArguments().getString(ARG_PARAM_JOURNAL_ISSN);
            mJournalName = getArguments().getString(ARG_PARAM_JOURNAL_NAME);
        }
        // A blank ISSN selects the app-wide theme, otherwise the journal's theme.
        mThemeModel = StringUtils.isBlank(mJournalIssn) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mJournalIssn);
        sendAnalytics(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        ButterKnife.bind(this, rootView);
        setUpTheme();
        sendAnalytics();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Signals analytics pause when the view goes, pairing with the resume sent in onCreate.
        sendAnalytics(false);
        // Cleared together with the view, so the container can be reused by a recreated view.
        mCompositeDisposable.clear();
        super.onDestroyView();
    }

    @OnClick(R.id.button_submit)
    public void onSubmitButtonClicked() {

        // trimToNull turns empty or whitespace-only input into null, which validateUserInput
        // treats as missing.
        String name = StringUtils.trimToNull(nameField.getText().toString());
        String email = StringUtils.trimToNull(emailField.getText().toString());
        String message = StringUtils.trimToNull(messageField.getText().toString());

        // Input is checked before the network, and the submit tag is sent only after both pass, so
        // rejected attempts are not counted.
        if (!validateUserInput(name, email, message))
            return;


        if (!validateNetwork())
            return;

        if (StringUtils.isBlank(mJournalIssn)) {
            AnalyticsManager.getInstance().tagSubmitFeedback(getContext());
        } else {
            AnalyticsManager.getInstance().tagSubmitFeedback(getContext(), mJournalIssn, mJournalName);
        }

        sendFeedback(getContext(), name, email, message);
    }
}
