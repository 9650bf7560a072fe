/*
 * Connects the feedback fragment's required views to its fields and routes clicks on the submit
 * button to onSubmitButtonClicked. One lookup of the button serves both the typed field and the
 * click listener. unbind() nulls all five fields, detaches the click listener and may be called
 * only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.view.button.LoadingButton;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  /**
   * Kept so unbind() can remove the click listener from the same view it was attached to.
   */
  private View submitButtonView;

  public FeedbackFragment_ViewBinding(final FeedbackFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and castView throws if the view is not a
    // LoadingButton.
    target.submitButton = Utils.castView(view = Utils.findRequiredView(source, R.id.button_submit, "field 'submitButton' and method 'onSubmitButtonClicked'"), R.id.button_submit, "field 'submitButton'", LoadingButton.class);
    submitButtonView = view;
    // The debouncing listener filters rapid repeat clicks, so one burst of taps leads to at most
    // one submit call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitButtonClicked();
      }
    });
    target.nameField = Utils.findRequiredViewAsType(source, R.id.feedback_field_name, "field 'nameField'", EditText.class);
    target.emailField = Utils.findRequiredViewAsType(source, R.id.feedback_field_email, "field 'emailField'", EditText.class);
    target.messageField = Utils.findRequiredViewAsType(source, R.id.feedback_field_message, "field 'messageField'", EditText.class);
    // Bound as a plain View with no type check, since only visibility and background are used.
    target.mAnimateView = Utils.findRequiredView(source, R.id.activity_login_animate_view, "field 'mAnimateView'");
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // A second unbind() throws here instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.submitButton = null;
    target.nameField = null;
    target.emailField = null;
    target.messageField = null;
    target.mAnimateView = null;

    // Removing the listener stops a click after unbind from calling into the released fragment.
    submitButtonView.setOnClickListener(null);
    submitButtonView = null;
  }
}
