/*
 * Finds each support menu row in the inflated layout and forwards its clicks to the matching
 * SupportFragment method. It also hands the push notification row to the fragment as a field. The
 * row views are kept so unbind can detach every click listener and drop every reference. unbind
 * may run only once.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class SupportFragment_ViewBinding implements Unbinder {
  private SupportFragment target;

  /**
   * Kept so unbind can remove the click listeners of the menu rows.
   */
  private View faqView;
  private View feedbackView;
  private View termsAndConditionsView;
  private View announcementsView;
  private View pushNotificationsView;

  public SupportFragment_ViewBinding(final SupportFragment target, View source) {
    this.target = target;

    // One local is reused for each lookup; findRequiredView fails at once when a row is missing
    // from the layout, naming the method that needed it.
    View view;
    view = Utils.findRequiredView(source, R.id.tv_support_faq, "method 'onFaqClicked'");
    faqView = view;
    // The debouncing listener ignores a further click until the main thread has run again, so a
    // quick double tap does not open the page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_support_feedback, "method 'onFeedbackClicked'");
    feedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFeedbackClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_support_terms_and_conditions, "method 'onTermsAndConditionsClicked'");
    termsAndConditionsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTermsAndConditionsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_support_announcements, "method 'onAnnouncementsClicked'");
    announcementsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAnnouncementsClicked(p0);
      }
    });
    // This row serves both a field and a click method, so it is looked up once and then cast to
    // TextView for the field.
    view = Utils.findRequiredView(source, R.id.tv_support_push_notifications, "field 'mTvPushNotifications' and method 'onPushNotificationsClicked'");
    target.mTvPushNotifications = Utils.castView(view, R.id.tv_support_push_notifications, "field 'mTvPushNotifications'", TextView.class);
    pushNotificationsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPushNotificationsClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SupportFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw above, instead of touching views already
    // released.
    this.target = null;

    target.mTvPushNotifications = null;

    // Detaching the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    faqView.setOnClickListener(null);
    faqView = null;
    feedbackView.setOnClickListener(null);
    feedbackView = null;
    termsAndConditionsView.setOnClickListener(null);
    termsAndConditionsView = null;
    announcementsView.setOnClickListener(null);
    announcementsView = null;
    pushNotificationsView.setOnClickListener(null);
    pushNotificationsView = null;
  }
}
