/*
 * Lists announcements in a RecyclerView, for a journal or app-wide when no ISSN is given. Rows can
 * be swiped left to delete them, and an empty-state view replaces the list when nothing is left.
 * onCreate hands the ISSN and the name to the presenter. onCreateView builds the themed adapter,
 * starts a fetch, and installs the swipe helper and a decoration that paints the gap left during
 * item animations. Fetch results reach mAnnouncementItemListener; tapping a row marks it read and
 * passes it to the host activity. Showing the hidden fragment again triggers a fresh fetch.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.adapter.AnnouncementsRecyclerAdapter;
import com.valronor.stmj.jat.newsstand.amgp.supportandinfo.presenter.AnnouncementsPresenter;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;

import io.reactivex.SingleObserver;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * A fragment representing a list of announcements.
 */
public class AnnouncementsFragment extends Fragment {

    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";
    private static final String ARG_PARAM_JOURNAL_NAME = "arg_param_journal_name";
    private OnAnnouncementOpenedListener mListener;
    private AnnouncementsPresenter mPresenter;
    private io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    private AnnouncementsRecyclerAdapter mRecyclerAdapter;
    /**
     * Set in setUpAdapter and later read by the swipe callback for the deletion color, so swipes
     * depend on setUpAdapter having run first.
     */
    private ThemeModel mThemeModel;

    @BindView(R.id.announcements_list)
    RecyclerView rvAnnouncementsList;

    @BindView(R.id.rlEmptyAnnouncementsContainer)
    View emptyAnnouncements;

    @BindView(R.id.ivEmptyAnnouncement)
    ImageView ivEmptyAnnouncement;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AnnouncementsFragment() {
    }

    /**
     * Either the journal ISSN or the journal name may be null, and onCreate passes them to the
     * presenter as given.
     */
    public static AnnouncementsFragment newInstance(String journalIssn, String journalName) {
        AnnouncementsFragment fragment = new AnnouncementsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        fragment.setArguments(args);
        return fragment;
    }

    private void setUpAdapter() {
        // StringUtils.isBlank treats null, empty and whitespace-only ISSNs alike, and all of them
        // fall back to the app-wide theme; any other value selects that journal's theme.
        mThemeModel = (StringUtils.isBlank(mPresenter.getJournalIssn())) ? ThemeHelper.getInstance().getAppThemeModel() : ThemeHelper.getInstance().getThemeModel(mPresenter.getJournalIssn());
        rvAnnouncementsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // 1: vertical divider orientation
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), 1);
        rvAnnouncementsList.addItemDecoration(dividerItemDecoration);
        mRecyclerAdapter = new AnnouncementsRecyclerAdapter(new ArrayList<>(), mAnnouncementsItemListener, mThemeModel);
        rvAnnouncementsList.setAdapter(mRecyclerAdapter);
        // Color empty announcements icon.
        Drawable drawable = ivEmptyAnnouncement.getDrawable().mutate();
        int color = androidx.core.content.ContextCompat.getColor(getActivity(), R.color.colorGenericText);
        androidx.core.graphics.drawable.DrawableCompat.setTint(drawable, color);
    }

    /**
     * Paints a red band across the gap that opens while the item animator moves rows, for example
     * after a swipe removes one.
     */
    private void setUpDecoratorAnimation() {
        rvAnnouncementsList.addItemDecoration(new RecyclerView.ItemDecoration() {

            Drawable background;
            boolean initiated;

            private void setUp() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                if (!initiated) {
                    setUp();
                }

                // Nothing is drawn while no animation runs, so the band appears only during the
                // move.
                if (parent.getItemAnimator().isRunning()) {

                    View lastViewComingDown = null;
                    View firstViewComingUp = null;
                    int left = 0;
                    int right = parent.getWidth();

                    int top = 0;
                    int bottom = 0;

                    int childCount = parent.getLayoutManager().getChildCount();
                    // Children are scanned in layout order. A negative translation means the row
                    // is drawn above its slot and moving down; a positive one means it is drawn
                    // below its slot and moving up. The loop keeps the last row of the first kind
                    // and the first row of the second, which are the rows bordering the gap.
                    for (int i = 0; i < childCount; i++) {
                        View child = parent.getLayoutManager().getChildAt(i);
                        if (child.getTranslationY() < 0) {
                            lastViewComingDown = child;
                        } else if (child.getTranslationY() > 0) {
                            if (firstViewComingUp == null) {
                                firstViewComingUp = child;
                            }
                        }
                    }
                    if (lastViewComingDown != null && firstViewComingUp != null) {
                        // views are coming down AND going up to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    } else if (lastViewComingDown != null) {
                        // views are going down to fill the void
                        top = lastViewComingDown.getBottom() + (int) lastViewComingDown.getTranslationY();
                        // Example: bottom 300 with translationY -100 gives a band from 200 to 300,
                        // the part of its slot the row has not reached yet.
                        bottom = lastViewComingDown.getBottom();
                    } else if (firstViewComingUp != null) {
                        // views are coming up to fill the void
                        top = firstViewComingUp.getTop();
                        // Mirrors the case above: top 400 with translationY 80 gives a band from
                        // 400 to 480.
                        bottom = firstViewComingUp.getTop() + (int) firstViewComingUp.getTranslationY();
                    }

                    // If no child is translated, top and bottom stay 0 and the drawable gets empty
                    // bounds.
                    background.setBounds(left, top, right, bottom);
                    background.draw(c);
                }

                super.onDraw(c, parent, state);
            }

        });
    }

    /**
     * The callback keeps its own lazily created red drawable, separate from the one in
     * setUpDecoratorAnimation.
     */
    private void setUpItemTouchHelper() {
        // callback for drag-n-drop, false to skip this feature
        // callback for swipe to dismiss, removing item from data and adapter
        // 4: swipe to the left
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(0, 4) {

            Drawable background;
            boolean initiated;

            private void setUp() {
                background = new ColorDrawable(Color.RED);
                initiated = true;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int swipeDir) {
                int pos = viewHolder.getAdapterPosition();
                // The announcement is read before removeItem, because after the removal the same
                // position points at the next row or past the end.
                AnnouncementBean removedAnnouncement = mRecyclerAdapter.getAnnouncement(pos);
                // The presenter receives the removed item together with the list view, the
                // confirmation text and the theme's primary color; the local removal below follows
                // this call.
                mPresenter.deleteAnnouncement(getContext(), rvAnnouncementsList, removedAnnouncement, getString(R.string.announcement_deletion_confirmation), mThemeModel.getColorPrimary());
                mPresenter.sendDeleteAnnouncementAnalytics(getContext());
                mRecyclerAdapter.removeItem(pos);
                // When the last row is swiped away, the list is swapped for the empty-state view,
                // the same as after an empty fetch.
                if (mRecyclerAdapter.getItemCount() == 0) {
                    rvAnnouncementsList.setVisibility(View.GONE);
                    emptyAnnouncements.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                    float dX, float dY, int actionState, boolean isCurrentlyActive) {
                View itemView = viewHolder.itemView;
                // -1 is RecyclerView.NO_POSITION, reported for a holder that is being removed;
                // such rows get no backdrop and no default drawing.
                if (viewHolder.getAdapterPosition() == -1) {
                    return;
                }
                if (!initiated) {
                    setUp();
                }
                // While a row is swiped left, dX is negative, so the rectangle runs from the row's
                // right edge back by the swipe distance; for example, right 1080 and dX -200 give
                // left 880.
                background.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight(), itemView.getBottom());
                background.draw(c);

                TextPaint p = new TextPaint();
                p.setColor(Color.WHITE);
                p.setTextAlign(Paint.Align.RIGHT);
                // Text size and right inset scale with screen density: at density 2 the text is 32
                // px tall and its right edge sits 30 px inside the row.
                p.setTextSize(getResources().getDisplayMetrics().density * 16);
                // Subtracting half of descent plus ascent, where ascent is negative, moves the
                // baseline so the text is centered on the row's vertical middle.
                c.drawText("Delete", itemView.getRight() - (getResources().getDisplayMetrics().density * 15), itemView.getHeight() / 2 - ((p.descent() + p.ascent()) / 2) + itemView.getTop(), p);

                // The default drawing applies the dX translation to the row, which reveals the
                // backdrop painted beneath it.
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        };
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvAnnouncementsList);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity must implement the listener; any other context fails here with a
            // message that names it.
            mListener = (OnAnnouncementOpenedListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnAnnouncementOpenedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any fetch, because the fetch observer adds its subscription here.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mPresenter = new AnnouncementsPresenter();
        if (getArguments() != null) {
            mPresenter.setJournalIssn(getArguments().getString(ARG_PARAM_JOURNAL_ISSN));
            mPresenter.setJournalName(getArguments().getString(ARG_PARAM_JOURNAL_NAME));
        }
        mPresenter.sendAnalyticsForAnnouncement(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_announcements, container, false);
        ButterKnife.bind(this, view);
        // The adapter must exist before the fetch so that a result can be swapped into it.
        setUpAdapter();
        mPresenter.fetchAnnouncements(getContext(), mAnnouncementItemListener);
        setUpItemTouchHelper();
        setUpDecoratorAnimation();
        mPresenter.sendAnalyticsForAnnouncement(getActivity());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.sendAnalyticsForAnnouncement(false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches each time the fragment becomes visible again, so the list reflects the
        // presenter's current data.
        if (!isHidden()) {
            updateAnnouncementsScreen();
        }
    }

    public void updateAnnouncementsScreen() {
        // Because this method is public, it can be called before onCreate has built the presenter;
        // in that case it does nothing.
        if (mPresenter == null) {
            return;
        }
        mPresenter.fetchAnnouncements(getContext(), mAnnouncementItemListener);
    }

    /**
     * Marks the announcement read through the presenter before forwarding it to the host activity.
     */
    private AnnouncementsRecyclerAdapter.AnnouncementsItemListener mAnnouncementsItemListener = (view, announcement) -> {
        mPresenter.markAnnouncementRead(getContext(), announcement);
        mListener.onAnnouncementOpened(announcement);
    };

    private SingleObserver<List<AnnouncementBean>> mAnnouncementItemListener = new SingleObserver<List<AnnouncementBean>>() {
        @Override
        public void onSubscribe(io.reactivex.disposables.Disposable d) {
            mCompositeDisposable.add(d);
        }

        @Override
        public void onSuccess(List<AnnouncementBean> value) {
            // An empty result only switches visibility; the adapter keeps whatever rows it already
            // held.
            if (value.isEmpty()) {
                rvAnnouncementsList.setVisibility(View.GONE);
                emptyAnnouncements.setVisibility(View.VISIBLE);
            } else {
                mRecyclerAdapter.swapAdapter(value);
                emptyAnnouncements.setVisibility(View.GONE);
                rvAnnouncementsList.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onError(Throwable e) {
            // A failed fetch shows the same empty-state view as an empty list.
            rvAnnouncementsList.setVisibility(View.GONE);
            emptyAnnouncements.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Implemented by the host activity, which receives each announcement the user taps.
     */
    public interface OnAnnouncementOpenedListener {
        void onAnnouncementOpened(AnnouncementBean announcementBean);
    }
}
