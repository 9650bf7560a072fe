/*
 * Shows the entries of one feed, selected by feed id, with paged loading. newInstance packs the
 * feed id, journal ISSN, journal name and title into arguments, and onCreate copies them into
 * fields and the presenter. onCreateView binds the views, sets the header, and builds an adapter
 * whose scroll listener requests more pages. It then loads page 0 when online, or the offline
 * entries when not, through an observer from the presenter that fills that adapter. Tapping an
 * entry opens a web view for a result, and returning from it resends the feed analytics.
 */
package com.valronor.stmj.jat.newsstand.amgp.rss.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.adapter.PaginatedRecyclerViewScrollListener;
import com.valronor.stmj.jat.newsstand.amgp.medicalalerts.model.MedicalAlertRssEntriesModel;
import com.valronor.stmj.jat.newsstand.amgp.rss.adapter.RssFeedRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.rss.presenter.RssFeedPresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.base.GenericBaseFragment;

import java.util.ArrayList;

/**
 * {@link #newInstance} factory method to create an instance of this fragment
 * using the provided parameters.
 */
public class RssFeedFragment extends GenericBaseFragment implements RssFeedRecyclerAdapter.OnRssFeedInteractionListener {

  @BindView(R.id.rss_feed_header)
  TextView tvRssFeedHeader;

  @BindView(R.id.rss_recycler_view)
  RecyclerView rvRssFeeds;

  @BindView(R.id.rss_progress)
  View mRssFeedProgress;

  @BindView(R.id.rss_error_msg)
  View mRssFeedEmpty;

  // the fragment initialization parameters
  private static final int REQUEST_CODE_VIEW_URL = 1;
  private static final String ARG_FEED_ID = "feedId";
  private static final String ARG_JOURNAL_ISSN = "arg_param_journal_issn";
  private static final String ARG_JOURNAL_NAME = "arg_param_journal_name";
  private static final String ARG_FEED_TITLE = "arg_param_feed_title";

  private long mFeedId;
  private String mFeedTitle;

  private RssFeedPresenter mPresenter;

  private RssFeedRecyclerAdapter mAdapter;

  /**
   * The values go into the arguments Bundle rather than fields, so they can be read again in
   * onCreate.
   */
  public static RssFeedFragment newInstance(long feedId, String journalIssn, String journalName, String feedTitle) {
    RssFeedFragment fragment = new RssFeedFragment();
    Bundle args = new Bundle();
    args.putLong(ARG_FEED_ID, feedId);
    args.putString(ARG_JOURNAL_ISSN, journalIssn);
    args.putString(ARG_JOURNAL_NAME, journalName);
    args.putString(ARG_FEED_TITLE, feedTitle);
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Needs the presenter's journal ISSN for the theme model, so onCreate must set it before the
   * view is created.
   */
  private void setUpAdapter() {
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    rvRssFeeds.setLayoutManager(layoutManager);
    // vertical divider between items
    DividerItemDecoration itemDecor = new DividerItemDecoration(getContext(), 1);
    rvRssFeeds.addItemDecoration(itemDecor);

    mAdapter = new RssFeedRecyclerAdapter(new ArrayList<>(),
        mPresenter.getThemeModel(getContext(), mPresenter.getJournalIssn()), this);
    rvRssFeeds.setAdapter(mAdapter);

    // Each load-more call fetches the listener's page number for the same feed id, with a new
    // observer from the presenter bound to the same adapter.
    rvRssFeeds.addOnScrollListener(new PaginatedRecyclerViewScrollListener(layoutManager) {
      @Override
      public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
        mPresenter.fetchRssFeeds(getContext(), mPresenter.getRssFeedsObserver(getActivity(), mAdapter),
            mFeedId,
            page);
      }
    });

  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CODE_VIEW_URL) {
      onSendAnalyticsForScreen();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    mPresenter = new RssFeedPresenter();

    // Without arguments, mFeedId stays 0, the title stays null, and the presenter's ISSN and name
    // are not set.
    if (getArguments() != null) {
      mFeedId = getArguments().getLong(ARG_FEED_ID);
      mPresenter.setJournalIssn(getArguments().getString(ARG_JOURNAL_ISSN));
      mPresenter.setJournalName(getArguments().getString(ARG_JOURNAL_NAME));
      mFeedTitle = getArguments().getString(ARG_FEED_TITLE);
    }

    mPresenter.sendAnalyticsForRss(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_rss_feed, container, false);
    ButterKnife.bind(this, view);

    tvRssFeedHeader.setText(mFeedTitle);

    setUpAdapter();

    // Hands the list, empty-message and progress views to the presenter, so its observers can
    // switch between them.
    mPresenter.setupViews(rvRssFeeds, mRssFeedEmpty, mRssFeedProgress);

    // Online, the progress view is shown and page 0 is requested. Offline, the cached entries for
    // the feed id are requested, with no page number.
    if (AppUtils.checkNetwork(getContext())) {
      // show loader
      UIUtils.showProgress(true, rvRssFeeds, mRssFeedEmpty, mRssFeedProgress);
      mPresenter.fetchRssFeeds(getContext(), mPresenter.getRssFeedsObserver(getActivity(), mAdapter),
          mFeedId,
          0);
    } else {
      mPresenter.fetchOfflineRssFeeds(getActivity(), mPresenter.getRssFeedsObserver(getActivity(), mAdapter),
          mFeedId);
    }

    mPresenter.sendAnalyticsForRssFeed(getContext());

    return view;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Closes the analytics session that onCreate opened with true.
    mPresenter.sendAnalyticsForRss(false);
  }

  @Override
  public void onRssFeedViewed(int position, MedicalAlertRssEntriesModel feedItem) {
    // Opens the entry's title, URL and content in a web view. When the presenter returns a null
    // intent, nothing is started.
    Intent homeIntent = mPresenter.showMedicalAlertRssInWebView(getContext(), rvRssFeeds, feedItem.getTitle(),
        feedItem.getUrl(), feedItem.getContent());
    if (homeIntent != null) {
      startActivityForResult(homeIntent, REQUEST_CODE_VIEW_URL);
    }
  }

  @Override
  public void onSendAnalyticsForScreen() {
    mPresenter.sendAnalyticsForRssFeed(getContext());
  }
}
