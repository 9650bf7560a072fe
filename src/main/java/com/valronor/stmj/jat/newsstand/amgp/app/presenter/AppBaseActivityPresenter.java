/*
 * Keeps the state behind the download badge and download menu entry of an AppBaseActivity: the
 * journal ISSN, the menu item colour and the last badge count shown. Building an instance
 * registers a local broadcast receiver at once, so each instance must later be paired with
 * unregisterDownloadActionChangeListener. Counts reach the activity two ways: handleDownloadBadge
 * pulls one through getPendingDownloadCount, and download broadcasts push one through
 * mDownloadActionListener, which calls updateDownloadBadge directly. Both paths write
 * previousBadgeCount, which the push path uses to drop repeated counts.
 */
package com.valronor.stmj.jat.newsstand.amgp.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.view.AppBaseActivity;
import com.valronor.stmj.jat.newsstand.amgp.download.ContentDownloadUtility;
import com.valronor.stmj.jat.newsstand.amgp.download.manager.bean.DownloadInfo;
import com.valronor.stmj.jat.newsstand.amgp.download.model.ContentDownloadNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.download.view.ContentDownloadActivity;
import com.valronor.stmj.jat.newsstand.amgp.receiver.DownloadActionChangeReceiver;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import org.apache.commons.lang3.StringUtils;

public class AppBaseActivityPresenter
{

	private String toolbarMenuItemColor;
	/**
	 * Used both as a plain Context and, for navigation and badge updates, cast to AppBaseActivity,
	 * so it must be one.
	 */
	private Context mContext;
	private String journalIssn;
	/**
	 * Last count handed to the badge; it starts at 0, so a first broadcast of 0 is treated as a
	 * repeat and dropped.
	 */
	private int previousBadgeCount = 0;
	/**
	 * Held so that the same instance can later be removed from LocalBroadcastManager.
	 */
	private DownloadActionChangeReceiver mDownloadActionChangeReceiver;

	public AppBaseActivityPresenter(Context context)
	{
		this.mContext = context;
		registerDownloadActionChangeListener();
	}

	private void setToolbarMenuItemColor(String toolbarMenuItemColor)
	{
		this.toolbarMenuItemColor = toolbarMenuItemColor;
	}

	public String getJournalIssn()
	{
		return journalIssn;
	}

	/**
	 * The count is read once, when this method is called, not when a subscriber subscribes, and
	 * the result is delivered on the scheduler set by subscribeOn(Schedulers.newThread()).
	 */
	public Single<Integer> getPendingDownloadCount()
	{
		int pendingCount = ContentDownloadUtility.getInstance().getSequentialTotalPendingDownloadCount(mContext);
		// A zero count is not shown by handleDownloadBadge, so only a shown count is recorded.
		if (pendingCount > 0)
			previousBadgeCount = pendingCount;
		return Single.just(pendingCount)
				.subscribeOn(Schedulers.newThread());
	}

	public String getToolbarMenuItemColor()
	{
		return toolbarMenuItemColor;
	}

	public void onOpenDownloadSection()
	{
		ContentDownloadNavigationModel contentDownloadNavigationModel = new ContentDownloadNavigationModel(
				getJournalIssn());
		// The result returns to the activity's onActivityResult under the request code read from
		// the integer resource REQUEST_DOWNLOADS_SCREEN.
		Intent intent = new Intent(mContext, ContentDownloadActivity.class);
		intent.putExtra(mContext.getString(R.string.EXTRA_CONTENT_DOWNLOAD_NAVIGATION_MODEL), contentDownloadNavigationModel);
		((AppBaseActivity) mContext).startActivityForResult(intent, mContext.getResources()
				.getInteger(R.integer.REQUEST_DOWNLOADS_SCREEN));
	}

	public void registerDownloadActionChangeListener()
	{
		// Only broadcasts carrying one of these three actions reach the receiver.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOADINGRECEIVER");
		intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.ACTION_DOWNLOAD_DETAILS");
		intentFilter.addAction("com.valronor.stmj.jat.newsstand.amgp.downloadingbroadcast");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		mDownloadActionChangeReceiver = new DownloadActionChangeReceiver();
		mDownloadActionChangeReceiver.setDownloadActionChangeListener(mDownloadActionListener);
		// Registered with the application context's manager; the activity's onDestroy unregisters
		// through getApplicationContext(), which reaches the same LocalBroadcastManager.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(mContext.getApplicationContext()).registerReceiver(mDownloadActionChangeReceiver, intentFilter);
	}

	public void setData(String journalIssn, String toolbarMenuItemColor)
	{
		setJournalIssn(journalIssn);
		// isEmpty is true for both null and "", so either one falls back to the hex string of the
		// colorToolBarMenuItem resource.
		if (StringUtils.isEmpty(toolbarMenuItemColor))
		{
			toolbarMenuItemColor = UIUtils.getHexStringColor(mContext, R.color.colorToolBarMenuItem);
		}
		setToolbarMenuItemColor(toolbarMenuItemColor);
	}

	public void setJournalIssn(String journalIssn)
	{
		this.journalIssn = journalIssn;
	}

	public void unregisterDownloadActionChangeListener(Context context)
	{
		// Removes the receiver the constructor registered; after this, broadcasts no longer change
		// the badge.
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).unregisterReceiver(mDownloadActionChangeReceiver);
	}

	private DownloadActionChangeReceiver.OnDownloadActionListener mDownloadActionListener = new DownloadActionChangeReceiver.OnDownloadActionListener()
	{
		@Override
		public void onDownloadCancel(DownloadInfo downloadInfo)
		{

		}

		@Override
		public void onDownloadingUpdateBadge(int pendingCount)
		{
			// Example: after a badge of 3, a broadcast of 3 returns here, while a broadcast of 0
			// passes, stores 0 and makes the activity hide the item.
			if (previousBadgeCount == pendingCount)
			{
				return;
			}
			previousBadgeCount = pendingCount;
			((AppBaseActivity) mContext).updateDownloadBadge(pendingCount);
		}

		@Override
		public void onDownloadCompleted(DownloadInfo downloadInfo)
		{

		}

		@Override
		public void onDownloadInfoUpdated(DownloadInfo downloadInfo)
		{

		}
	};
}
