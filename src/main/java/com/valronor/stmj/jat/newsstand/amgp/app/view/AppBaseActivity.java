/*
 * Base activity that adds a download menu entry with a pending-count badge to the toolbar.
 * onCreate builds the presenter, which starts listening for download broadcasts; a subclass then
 * calls setAppBaseActivityDataToDisplayDownloadBadge, which stores the ISSN and colour and
 * invalidates the menu. Each menu preparation runs handleDownloadBadge, which reads the count off
 * the main thread and draws it through updateDownloadBadge, the same method broadcasts call.
 * onDestroy unregisters, disposes pending subscriptions and drops the presenter, and later
 * callbacks check for that null.
 */
package com.valronor.stmj.jat.newsstand.amgp.app.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.presenter.AppBaseActivityPresenter;
import com.valronor.stmj.jat.newsstand.amgp.utils.UIUtils;

import org.apache.commons.lang3.StringUtils;

public abstract class AppBaseActivity extends AppCompatActivity
{
	/**
	 * Set only in onCreateOptionsMenu; until then updateDownloadBadge does nothing.
	 */
	private Menu mDownloadMenu;
	private AppBaseActivityPresenter mAppBaseActivityPresenter;
	/**
	 * Collects the badge subscriptions so onDestroy can dispose them and no count is delivered to
	 * a destroyed activity.
	 */
	private io.reactivex.disposables.CompositeDisposable mAppCompositeDisposable;

	public void handleDownloadBadge()
	{
		// The result is moved to the main thread because updateDownloadBadge changes views.
		mAppCompositeDisposable.add(mAppBaseActivityPresenter.getPendingDownloadCount()
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(pendingCount ->
				{
					// Counts below 1 are ignored here, leaving the item's visibility as it was;
					// only the broadcast path passes 0 on and hides it.
					if (pendingCount < 1)
					{
						return;
					}
					updateDownloadBadge(pendingCount);
				}, throwable -> Log.e(this.getClass().getName(), "RxError on handleDownloadBadge Call: "
						+ throwable.getMessage(), throwable)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mAppCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
		mAppBaseActivityPresenter = new AppBaseActivityPresenter(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_download_section, menu);
		mDownloadMenu = menu;
		MenuItem menuItem = mDownloadMenu.findItem(R.id.action_menu_download_section);
		// A menu item with an action view gets its clicks on that view rather than through
		// onOptionsItemSelected, so the click is forwarded by hand.
		menuItem.getActionView().setOnClickListener(v -> AppBaseActivity.this.onOptionsItemSelected(menuItem));
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Uses the application context, matching the manager the presenter registered with.
		mAppBaseActivityPresenter.unregisterDownloadActionChangeListener(getApplicationContext());
		if (mAppCompositeDisposable != null && !mAppCompositeDisposable.isDisposed())
		{
			mAppCompositeDisposable.dispose();
		}
		// With the presenter gone, the menu and data callbacks below return early after
		// destruction.
		mAppBaseActivityPresenter = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (mAppBaseActivityPresenter == null)
		{
			return false;
		}

		if (item.getItemId() == R.id.action_menu_download_section)
		{
			mAppBaseActivityPresenter.onOpenDownloadSection();
			return true;
		}
		return false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		if (mAppBaseActivityPresenter == null)
		{
			return false;
		}
		handleDownloadBadge();
		return true;
	}

	public void setAppBaseActivityDataToDisplayDownloadBadge(String journalIssn, String menuItemIconColor)
	{
		if (mAppBaseActivityPresenter == null)
		{
			return;
		}
		mAppBaseActivityPresenter.setData(journalIssn, menuItemIconColor);
		// Makes onPrepareOptionsMenu run again, which reloads the count and draws it with the new
		// colour.
		invalidateOptionsMenu();
	}

	public void updateDownloadBadge(int pendingCount)
	{
		// An empty colour means setData has not run; a null menu means the menu is not inflated
		// yet, which a broadcast can arrive before.
		if (mAppBaseActivityPresenter == null || StringUtils.isEmpty(mAppBaseActivityPresenter.getToolbarMenuItemColor()) ||
				mDownloadMenu == null)
		{
			return;
		}
		MenuItem downloadSectionMenuItem = mDownloadMenu.findItem(R.id.action_menu_download_section);
		if (pendingCount < 1)
		{
			downloadSectionMenuItem.setVisible(false);
			return;
		}
		downloadSectionMenuItem.setVisible(true);

		// Color.parseColor throws IllegalArgumentException if the stored string is not a colour
		// format it accepts.
		int color = Color.parseColor(mAppBaseActivityPresenter.getToolbarMenuItemColor());
		FrameLayout frameLayout = (FrameLayout) downloadSectionMenuItem.getActionView();
		TextView downloadCountTv = frameLayout.findViewById(R.id.layout_menu_download_tv_download_count);
		// Only one digit fits the badge: 7 shows as "7", 12 as "9+".
		downloadCountTv.setText((pendingCount > 9) ? "9+" : Integer.toString(pendingCount));
		downloadCountTv.setVisibility(View.VISIBLE);
		UIUtils.setMenuItemBadgeStrokeColor(downloadCountTv, color, 1);

		ImageView downloadIconIv = frameLayout.findViewById(R.id.layout_menu_download_iv_download);
		downloadIconIv.setVisibility(View.VISIBLE);
		// mutate() gives this view its own drawable state, so the tint does not spread to other
		// uses of the same icon.
		androidx.core.graphics.drawable.DrawableCompat.setTint(downloadIconIv.getDrawable()
				.mutate(), color);

		downloadSectionMenuItem.setVisible(true);
	}
}
