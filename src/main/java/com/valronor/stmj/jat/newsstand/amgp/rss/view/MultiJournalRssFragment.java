/*
 * Shows a central list of medical-alert feeds and routes taps on its entries. When the view is
 * created, it sets the header title, builds an empty adapter, and asks the presenter for the
 * app-level feed service through a new RssFeedServiceObserver. A non-empty service result is
 * mapped to RssFeedInfo items with tinted icons and swapped into the adapter. An empty result
 * while online, or a service error, falls back to fetchAppLevelMedicalAlertFeeds, whose list
 * arrives in mRssFeedObserver. Each subscription and observer goes into one CompositeDisposable,
 * which is created in onCreate and disposed in onDestroy.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertCentralModel;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertType;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.rss.adapter.CentralMedicalAlertRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MediaHeaderItem;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.MedicalAlertMediaFeedModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.model.RssFeedInfo;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.RssFeedPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import io.reactivex.SingleObserver;
import io.reactivex.observers.DisposableMaybeObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MultiJournalRssFragment extends GenericBaseFragment
{

  /**
   * Assigned by ButterKnife.bind in onCreateView and null before that, so no observer callback
   * should touch these views before the first view is created.
   */
  @BindView(R.id.rss_feed_header)
  TextView tvRssFeedHeader;

  @BindView(R.id.multi_journal_rss_recycler_view)
  RecyclerView rvRssFeeds;

  @BindView(R.id.check_network_container)
  RelativeLayout rlCheckNetwork;

  @BindView(R.id.no_feeds_configured)
  TextView tvNoFeedsConfigured;

  /**
   * Passed to startActivityForResult when a URL entry opens in the web view, and matched in
   * onActivityResult to resend the screen analytics.
   */
  private static final int REQUEST_CODE_VIEW_URL = 1;

  private RssFeedPresenter mPresenter;

  private CentralMedicalAlertRecyclerAdapter mAdapter;

  /**
   * Created once in onCreate and disposed once in onDestroy. Because the instance is retained, it
   * outlives recreated views and keeps collecting the subscriptions of every later fetch.
   */
  private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;

  /**
   * Shows the list and hides the network error before the request, so an earlier offline state is
   * cleared on every refetch. The result, or the fallback it triggers, is handled by
   * RssFeedServiceObserver.
   */
  private void fetchData()
  {
    rvRssFeeds.setVisibility(View.VISIBLE);
    rlCheckNetwork.setVisibility(View.GONE);
    // A new observer for each request, held until destroy like the others.
    RssFeedServiceObserver rssFeedServiceObserver = new RssFeedServiceObserver();
    // Adding the observer before the request starts means that disposing the container in
    // onDestroy also cancels a request that is still in flight.
    mCompositeDisposable.add(rssFeedServiceObserver);
    mPresenter.callAppLevelRssFeedService(getContext(), rssFeedServiceObserver, getString(R.string.society_name));
  }

  public static MultiJournalRssFragment newInstance()
  {
    return new MultiJournalRssFragment();
  }

  private void setUpAdapter()
  {
    rvRssFeeds.setLayoutManager(new LinearLayoutManager(getContext()));
    // vertical divider between items
    DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), 1);
    rvRssFeeds.addItemDecoration(itemDecor);
    // The adapter starts empty, and both result paths later replace its content through
    // swapAdapter. mRssFeedListener is a field initialised when the instance is constructed, so it
    // is already set here.
    mAdapter = new CentralMedicalAlertRecyclerAdapter(new ArrayList<>(), mRssFeedListener,
        ThemeHelper.getInstance().getAppThemeModel());

    rvRssFeeds.setAdapter(mAdapter);
  }

  private void setUpViews()
  {
    // Uses the stored central title unless it is blank (null, empty or whitespace only). In that
    // case it falls back to the explore_button_rss string. The preference is read a second time to
    // get the value.
    String fragmentTitle = StringUtils.isBlank(JBSMSharedPreference.INSTANCE.getAppFeedCentralTitle(getActivity())) ?
        getActivity().getString(R.string.explore_button_rss) :
        JBSMSharedPreference.INSTANCE.getAppFeedCentralTitle(getActivity());

    tvRssFeedHeader.setText(fragmentTitle);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the URL web view is launched with this code. Returning from it resends screen analytics
    // whatever the resultCode is.
    if (requestCode == REQUEST_CODE_VIEW_URL)
    {
      onSendAnalyticsForScreen();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // A retained instance is not destroyed on a configuration change, so onCreate and onDestroy
    // run once each, and the presenter and container survive. onCreateView still runs for each new
    // view, so fetchData runs again every time.
    setRetainInstance(true);

    mPresenter = new RssFeedPresenter();
    mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    // Paired with sendAnalyticsForRss(false) in onDestroy.
    mPresenter.sendAnalyticsForRss(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.fragment_multi_journal_rss, container, false);
    ButterKnife.bind(this, view);

    // The order matters: the bound views must exist before setup, and the adapter must exist
    // before fetchData, because the result callbacks call mAdapter.swapAdapter.
    setUpViews();
    setUpAdapter();

    fetchData();

    mPresenter.sendAnalyticsForRss(getActivity());

    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
    mPresenter.sendAnalyticsForRss(false);
    // Cleared after the closing analytics call. RssFeedServiceObserver.onError checks for null
    // here and skips its fallback fetch.
    mPresenter = null;

    // Disposes the container only once. In RxJava, anything added to an already disposed
    // CompositeDisposable is disposed right away.
    if (!mCompositeDisposable.isDisposed())
    {
      mCompositeDisposable.dispose();
    }
  }

  @Override
  public void onSendAnalyticsForScreen()
  {
    mPresenter.sendAnalyticsForRss(getActivity());
  }

  private CentralMedicalAlertRecyclerAdapter.RssFeedListener mRssFeedListener =
      new CentralMedicalAlertRecyclerAdapter.RssFeedListener()
      {
        // RSS entries are forwarded to the interaction listener and dropped when none is attached.
        // URL entries get an intent from the presenter and start it for a result. Every other type
        // is ignored.
        @Override public void onRssFeedSelected(View v, RssFeedInfo feedInfo)
        {
          MedicalAlertType feedType = feedInfo.getRssFeedType();
          switch (feedType)
          {
            case MEDICAL_ALERT_TYPE_RSS:
              if (mMultiJournalInteractionListener == null)
              {
                return;
              }

              mMultiJournalInteractionListener.onRssFeedSelected(v, feedInfo);
              break;
            case MEDICAL_ALERT_TYPE_URL:
              Intent homeIntent =
                  mPresenter.showMedicalAlertRssInWebView(getContext(), rvRssFeeds, feedInfo.getRssFeedTitle(),
                      feedInfo.getRssFeedUrl(), feedInfo.getRssFeedDescription());
              // The presenter can return null, and in that case nothing is launched.
              if (homeIntent != null)
              {
                startActivityForResult(homeIntent, REQUEST_CODE_VIEW_URL);
              }
              break;
            default:
              break;
          }
        }

        // Video and audio headers fetch their item list by the header model's sub-category, and
        // the result goes to the matching observer below. Any other type does nothing.
        @Override public void onMediaFeedSelected(View v, MediaHeaderItem mediaHeaderItem)
        {
          MedicalAlertType mediaType = mediaHeaderItem.getAlertType();
          switch (mediaType)
          {
            case MEDICAL_ALERT_TYPE_VIDEO:
              mPresenter.getAppLevelVideoList(getContext(), mediaHeaderItem.getFeedModel().getSubCategory(),
                  mVideoListObserver);
              break;
            case MEDICAL_ALERT_TYPE_AUDIO:
              mPresenter.getAppLevelAudioList(getContext(), mediaHeaderItem.getFeedModel().getSubCategory(),
                  mAudioListObserver);
              break;
            default:
              break;
          }
        }
      };

  /**
   * Receives the fallback feed list. Its subscription is added to the container, so onDestroy
   * cancels a pending fallback.
   */
  private SingleObserver<List<RssFeedInfo>> mRssFeedObserver = new SingleObserver<List<RssFeedInfo>>()
  {
    @Override public void onSubscribe(io.reactivex.disposables.Disposable subscription)
    {
      mCompositeDisposable.add(subscription);
    }

    @Override public void onSuccess(List<RssFeedInfo> list)
    {
      rvRssFeeds.setVisibility(View.VISIBLE);
      tvNoFeedsConfigured.setVisibility(View.GONE);
      rlCheckNetwork.setVisibility(View.GONE);
      // Clears both the empty state and the offline state, then passes the list through
      // parseMedicalAlertListForTypes before replacing the adapter content, the same way as the
      // service path.
      mAdapter.swapAdapter(mPresenter.parseMedicalAlertListForTypes(list));
    }

    // The list is hidden in every error case. When the fragment has a context and the device is
    // offline, it shows a snackbar and the network container. Otherwise, including when no context
    // is attached, it shows the "no feeds configured" message.
    @Override public void onError(Throwable e)
    {
      rvRssFeeds.setVisibility(View.GONE);
      if (getContext() != null && !AppUtils.checkNetwork(getContext()))
      {
        UIUtils.showSnackBar(getContext(), rvRssFeeds, getString(R.string.error_check_your_connection), -1,
            mPresenter.getThemeModel(getContext(), mPresenter.getJournalIssn()).getColorPrimary());
        tvNoFeedsConfigured.setVisibility(View.GONE);
        rlCheckNetwork.setVisibility(View.VISIBLE);
        return;
      }

      tvNoFeedsConfigured.setVisibility(View.VISIBLE);
    }
  };

  private SingleObserver<MedicalAlertMediaFeedModel> mVideoListObserver = new SingleObserver<MedicalAlertMediaFeedModel>()
  {
    @Override public void onSubscribe(io.reactivex.disposables.Disposable subscription)
    {
      mCompositeDisposable.add(subscription);
    }

    // Forwards the media list and section title to the interaction listener, tagged as video. The
    // result is dropped when no listener is attached, and a failed fetch leaves the screen
    // unchanged.
    @Override public void onSuccess(MedicalAlertMediaFeedModel feedModel)
    {
      if (mMultiJournalInteractionListener == null)
      {
        return;
      }

      mMultiJournalInteractionListener
          .onMediaFeedSelected(feedModel.getMedicalAlertMediaModelList(), feedModel.getSectionTitle(),
              MedicalAlertType.MEDICAL_ALERT_TYPE_VIDEO);
    }

    @Override public void onError(Throwable e)
    {}
  };

  private SingleObserver<MedicalAlertMediaFeedModel> mAudioListObserver = new SingleObserver<MedicalAlertMediaFeedModel>()
  {
    @Override public void onSubscribe(io.reactivex.disposables.Disposable subscription)
    {
      mCompositeDisposable.add(subscription);
    }

    // Same as the video observer, but the forwarded list is tagged as audio.
    @Override public void onSuccess(MedicalAlertMediaFeedModel feedModel)
    {
      if (mMultiJournalInteractionListener == null)
      {
        return;
      }

      mMultiJournalInteractionListener
          .onMediaFeedSelected(feedModel.getMedicalAlertMediaModelList(), feedModel.getSectionTitle(),
              MedicalAlertType.MEDICAL_ALERT_TYPE_AUDIO);
    }

    @Override public void onError(Throwable e)
    {}
  };

  /**
   * Observer for the central feed service, one for each request. Every terminal callback disposes
   * itself, so it holds no subscription after completing.
   */
  private class RssFeedServiceObserver
      extends DisposableMaybeObserver<List<MedicalAlertCentralModel>>
      {
        /**
         * The Maybe finished with no value, so the adapter and the visibility of the views are
         * left as they are.
         */
        @Override public void onComplete()
        {
          this.dispose();
        }

        /**
         * Falls back to the app-level feed fetch unless onDestroy has already cleared the
         * presenter. The finally block disposes this observer even when the fallback call throws.
         */
        @Override
        public void onError(Throwable e)
        {
          try
          {
            if (mPresenter == null)
            {
              return;
            }

            mPresenter.fetchAppLevelMedicalAlertFeeds(getContext(), mRssFeedObserver);
          }
          finally
          {
            this.dispose();
          }
        }

        /**
         * An empty list leads to the offline snackbar and network container, or, when online, to
         * the fallback fetch. A non-empty list is converted entry by entry and shown directly.
         */
        @Override public void onSuccess(List<MedicalAlertCentralModel> medicalAlertCentralModels)
        {
          try
          {

            rvRssFeeds.setVisibility(View.VISIBLE);
            rlCheckNetwork.setVisibility(View.GONE);
            if (medicalAlertCentralModels.isEmpty())
            {
              if (!AppUtils.checkNetwork(getActivity()))
              {
                UIUtils.showSnackBar(getContext(), rvRssFeeds, getString(R.string.error_check_your_connection), -1,
                    mPresenter.getThemeModel(getContext(), mPresenter.getJournalIssn()).getColorPrimary());
                rvRssFeeds.setVisibility(View.GONE);
                rlCheckNetwork.setVisibility(View.VISIBLE);
              }
              else
              {
                mPresenter.fetchAppLevelMedicalAlertFeeds(getContext(), mRssFeedObserver);
              }
            }
            else
            {
              // Copies each model's title, type, sub-category, URI, feed id and description into a
              // new RssFeedInfo, keeping the service order. For example, three models give three
              // items in that order.
              List<RssFeedInfo> rssFeedInfoList = new ArrayList<>();
              for (int i = 0; i < medicalAlertCentralModels.size(); i++)
              {
                MedicalAlertCentralModel model = medicalAlertCentralModels.get(i);
                RssFeedInfo rssFeedInfo = new RssFeedInfo();
                rssFeedInfo.setRssFeedTitle(model.getTitle());
                MedicalAlertType medicalAlertType = model.getType();
                rssFeedInfo.setRssFeedType(medicalAlertType);
                rssFeedInfo.setSubCategory(model.getSubCategory());
                rssFeedInfo.setRssFeedUrl(model.getUri());
                rssFeedInfo.setFeedId(model.getRssFeedId());
                rssFeedInfo.setRssFeedDescription(model.getDescription());

                Drawable iconDrawable;
                // Each known type gets its own 24dp icon tinted with colorGenericIcon in SRC_ATOP
                // mode, so the icon keeps its shape and takes that colour. Any other type reuses
                // the RSS icon.
                switch (medicalAlertType)
                {
                  case MEDICAL_ALERT_TYPE_RSS:
                    iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_medical_alert_rss_24dp);
                    iconDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGenericIcon),
                        PorterDuff.Mode.SRC_ATOP);
                    break;
                  case MEDICAL_ALERT_TYPE_URL:
                    iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_medical_alert_url_24dp);
                    iconDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGenericIcon),
                        PorterDuff.Mode.SRC_ATOP);
                    break;
                  case MEDICAL_ALERT_TYPE_AUDIO:
                    iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_medical_alert_audio_24dp);
                    iconDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGenericIcon),
                        PorterDuff.Mode.SRC_ATOP);
                    break;
                  case MEDICAL_ALERT_TYPE_VIDEO:
                    iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_medical_alert_video_24dp);
                    iconDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGenericIcon),
                        PorterDuff.Mode.SRC_ATOP);
                    break;
                  default:
                    iconDrawable = androidx.core.content.ContextCompat.getDrawable(getContext(), R.drawable.ic_medical_alert_rss_24dp);
                    iconDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(getContext(), R.color.colorGenericIcon),
                        PorterDuff.Mode.SRC_ATOP);
                    break;
                }
                rssFeedInfo.setRssFeedIcon(iconDrawable);
                rssFeedInfoList.add(rssFeedInfo);
              }
              // The whole converted list replaces the adapter content in one swap after the loop.
              mAdapter.swapAdapter(mPresenter.parseMedicalAlertListForTypes(rssFeedInfoList));
            }
          }
          finally
          {
            this.dispose();
          }
        }
      }
}
