/*
 * Shows one announcement whose title, HTML text and journal ISSN are packed by newInstance into
 * the arguments Bundle. onCreate copies them into fields, and onCreateView reads those fields. The
 * theme is chosen there: its primary color goes on the title and its accent on the links. The
 * Bundle survives recreation of the fragment, so onCreate reads the same values again each time.
 */
package com.valronor.stmj.jat.newsstand.amgp.supportandinfo.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * One announcement opened from the announcements list: its title and its text (HTML, with
 * working links). The list has already marked it read. It uses the journal's theme when an ISSN
 * is given, and the app theme otherwise.
 */
public class SingleAnnouncementFragment extends Fragment {

    /**
     * Keys of the arguments Bundle. newInstance writes them and onCreate reads them, so each key
     * must match on both sides.
     */
    private static final String ARG_PARAM_ANNOUNCEMENT_TITLE = "arg_param_announcement_title";
    private static final String ARG_PARAM_ANNOUNCEMENT_TEXT = "arg_param_announcement_text";
    private static final String ARG_PARAM_JOURNAL_NAME = "arg_param_journal_name";
    private static final String ARG_PARAM_JOURNAL_ISSN = "arg_param_journal_issn";

    /**
     * Filled by ButterKnife.bind in onCreateView and null before that call, so the views are
     * touched only after binding.
     */
    @BindView(R.id.tv_single_announcement_title)
    TextView mTvTitle;
    @BindView(R.id.tv_single_announcement_text)
    TextView mTvText;

    private String mAnnouncementTitle;
    private String mAnnouncementText;
    private String mJournalIssn;

    public SingleAnnouncementFragment() {
        // Required empty public constructor
    }

    /**
     * @param announcementTitle the announcement's title
     * @param announcementText  the announcement's text, HTML
     * @param journalName       the journal's name, or null at the app level
     * @param journalIssn       the journal's ISSN, or null at the app level
     */
    public static SingleAnnouncementFragment newInstance(String announcementTitle, String announcementText,
                                                         String journalName, String journalIssn) {
        SingleAnnouncementFragment fragment = new SingleAnnouncementFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_ANNOUNCEMENT_TITLE, announcementTitle);
        args.putString(ARG_PARAM_ANNOUNCEMENT_TEXT, announcementText);
        args.putString(ARG_PARAM_JOURNAL_NAME, journalName);
        args.putString(ARG_PARAM_JOURNAL_ISSN, journalIssn);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments all three fields stay null. The app theme is then used, the title
        // shows empty, and the text renders as an empty string.
        if (getArguments() != null) {
            mAnnouncementTitle = getArguments().getString(ARG_PARAM_ANNOUNCEMENT_TITLE);
            mAnnouncementText = getArguments().getString(ARG_PARAM_ANNOUNCEMENT_TEXT);
            mJournalIssn = getArguments().getString(ARG_PARAM_JOURNAL_ISSN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_announcement, container, false);
        ButterKnife.bind(this, view);

        // isBlank treats null, empty and whitespace-only ISSNs alike, so "" or "  " also fall back
        // to the app theme.
        ThemeModel themeModel = StringUtils.isBlank(mJournalIssn) ? ThemeHelper.getInstance().getAppThemeModel()
                : ThemeHelper.getInstance().getThemeModel(mJournalIssn);
        // Color.parseColor throws IllegalArgumentException if the theme's color string is not in a
        // format it accepts, such as "#RRGGBB".
        mTvTitle.setTextColor(Color.parseColor(themeModel.getColorPrimary()));
        mTvTitle.setText(mAnnouncementTitle);

        // defaultString turns a null text into "" before AppUtils.fromHtml is called, so that
        // method never receives null from here.
        mTvText.setText(AppUtils.fromHtml(StringUtils.defaultString(mAnnouncementText)));
        mTvText.setLinkTextColor(Color.parseColor(themeModel.getColorAccent()));
        // LinkMovementMethod makes the links in the rendered HTML respond to taps. Without it they
        // would show in the accent color but do nothing.
        mTvText.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }
}
