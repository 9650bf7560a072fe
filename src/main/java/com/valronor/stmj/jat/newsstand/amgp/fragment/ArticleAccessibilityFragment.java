/*
 * Shows a non-cancelable accessibility dialog that lists article or advertisement actions as text
 * rows and forwards the chosen row to the host activity through IArticleAccessibilityCallback.
 * onAttach takes the activity as listener, onCreate reads the arguments and builds the label
 * lists, and onCreateView sets up one RecyclerView adapter and shows the first list. Four lists
 * (article, supplements, other options, advertisement) share that adapter, and
 * mArticleAccessibilityListType records which one is showing so the action text knows whether to
 * close or go back. A click is resolved from the row's label to an integer code through a per-list
 * map, then dispatched by a switch.
 */
package com.valronor.stmj.jat.newsstand.amgp.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.adapter.ArticleAccessibilityViewAdapter;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.callback.IAccessibilityItemClickListener;
import com.valronor.stmj.jat.newsstand.amgp.callback.IArticleAccessibilityCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ArticleAccessibilityFragment extends AppCompatDialogFragment {

    /**
     * Which list the shared adapter is showing; performAction reads it to choose between closing
     * the dialog and returning to the article list.
     */
    private enum ArticleAccessibilityListType {
        ARTICLE_ACCESSIBILITY_LIST_TYPE_ARTICLE,
        ARTICLE_ACCESSIBILITY_LIST_TYPE_SUPPLEMENT,
        ARTICLE_ACCESSIBILITY_LIST_TYPE_OTHER_OPTIONS,
        ARTICLE_ACCESSIBILITY_LIST_TYPE_AD
    }


    /**
     * Bundle keys written by the newInstance factories and read back in onCreate.
     */
    private static final String ARG_PARAM_ARTICLE_INFO = "param_article_info";

    private static final String ARG_PARAM_IS_FULL_PAGE_AD = "param_is_full_page_ad";

    private static final String ARG_PARAM_IS_CONTENT_INNOVATION = "param_is_content_innovation";

    /**
     * Action codes for the article list. They are stored as map values keyed by label, not used as
     * row indices, because rows shift with download state: "next article" sits at index 1 or 2
     * depending on whether the download row is inserted, yet always maps to 2.
     */
    private static final int POSITION_READ_ARTICLE = 0;
    private static final int POSITION_DOWNLOAD_ARTICLE = 1;
    private static final int POSITION_NEXT_ARTICLE = 2;
    private static final int POSITION_PREV_ARTICLE = 3;
    private static final int POSITION_VIEW_SUPPLEMENT_ARTICLE = 4;
    private static final int POSITION_VIEW_OTHER_OPTIONS = 5;
    private static final int POSITION_CONTENT_INNOVATION = 7;

    /**
     * Codes for supplement rows, looked up from the label through mArticleSupplementOptionListMap.
     */
    private static final int POSITION_VIEW_FIGURES = 0;
    private static final int POSITION_VIEW_TABLES = 1;
    private static final int POSITION_VIEW_VIDEOS = 2;
    private static final int POSITION_VIEW_AUDIOS = 3;
    private static final int POSITION_VIEW_OTHERS = 4;

    /**
     * Codes for the other-options rows. CITATION (6) is dispatched from the article list instead,
     * where it does not collide with the article codes 0 to 5 and 7.
     */
    private static final int POSITION_OTHER_OPTION_BOOKMARK = 0;
    private static final int POSITION_OTHER_OPTION_SHARE = 1;
    private static final int POSITION_OTHER_OPTION_OUTLINE = 2;
    private static final int POSITION_OTHER_OPTION_PDF = 3;
    private static final int POSITION_OTHER_OPTION_CITATION = 6;

    /**
     * Codes for the advertisement list, dispatched by performAdOption.
     */
    private static final int POSITION_AD_VIEW = 0;
    private static final int POSITION_AD_NEXT_ARTICLE = 1;
    private static final int POSITION_AD_PREV_ARTICLE = 2;

    /**
     * Deserialized from the arguments; stays null in advertisement mode, since onCreate reads it
     * only when the full-page-ad flag is false.
     */
    private ArticleInfo mArticleInfo;

    private boolean isContentInnovation;
    private boolean isFullPageAd;

    private ArticleAccessibilityListType mArticleAccessibilityListType;

    /**
     * Labels of the article list in display order; this list is also the adapter's initial
     * content.
     */
    private List<String> mArticleAppOptions;

    private List<String> mArticleOtherOptions, mSupplementOptions, mAdOptions;

    /**
     * Label-to-code maps, one per list. Labels are the keys, so two options with the same text in
     * one map share a single entry and the later put wins.
     */
    private HashMap<String, Integer> mArticleOptionListMap = new HashMap<>();

    private HashMap<String, Integer> mArticleSupplementOptionListMap = new HashMap<>();

    private HashMap<String, Integer> mArticleOtherOptionListMap = new HashMap<>();

    private HashMap<String, Integer> mAdListMap = new HashMap<>();

    private TextView tvTitle, tvAction;

    private ArticleAccessibilityViewAdapter mOptionAdapter;

    /**
     * Host activity, set in onAttach and cleared in onDetach, so each callback call checks it for
     * null first.
     */
    private IArticleAccessibilityCallback mListener;

    public ArticleAccessibilityFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the list and header, then shows the ad or article list. Must run after onCreate,
     * because the adapter starts with mArticleAppOptions and showArticleList swaps in lists
     * prepared there.
     */
    private void initViews(View view) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerViewAccessibilityList);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        mOptionAdapter = new ArticleAccessibilityViewAdapter(mArticleAppOptions, accessibilityItemClickListener);

        recyclerView.setAdapter(mOptionAdapter);

        tvTitle = view.findViewById(R.id.tvTitle);

        tvAction = view.findViewById(R.id.tvAction);

        // The action text is the dialog's only close or back control, since onCreate makes the
        // dialog non-cancelable.
        tvAction.setOnClickListener(v -> performAction());

        if(isFullPageAd) {
            showAdList();
        } else {
            showArticleList();
        }
        // Moves focus to the title once the first list and header text are in place.
        tvTitle.requestFocus();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment for a full page advertisement.
     *
     * @return A new instance of fragment ArticleAccessibilityFragment.
     */
    public static ArticleAccessibilityFragment newInstance() {
        // Only the ad flag is set; onCreate then skips reading an article and building the
        // article-side lists.
        ArticleAccessibilityFragment fragment = new ArticleAccessibilityFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM_IS_FULL_PAGE_AD, true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param articleInfo          The article to show options for.
     * @param isContentInnovatinon Whether the content innovation option is offered.
     * @return A new instance of fragment ArticleAccessibilityFragment.
     */
    public static ArticleAccessibilityFragment newInstance(ArticleInfo articleInfo, boolean isContentInnovatinon) {
        ArticleAccessibilityFragment fragment = new ArticleAccessibilityFragment();
        Bundle args = new Bundle();
        // ArticleInfo goes in as a Serializable and onCreate casts it back.
        args.putSerializable(ARG_PARAM_ARTICLE_INFO, articleInfo);
        args.putBoolean(ARG_PARAM_IS_CONTENT_INNOVATION, isContentInnovatinon);
        args.putBoolean(ARG_PARAM_IS_FULL_PAGE_AD, false);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * In the top-level article or ad list the action closes the viewer through onClose; in the
     * supplement or other-options list it returns to the article list.
     */
    private void performAction() {
        switch (mArticleAccessibilityListType) {
            case ARTICLE_ACCESSIBILITY_LIST_TYPE_ARTICLE:
            case ARTICLE_ACCESSIBILITY_LIST_TYPE_AD:
                if(null != mListener) {
                    mListener.onClose();
                }
                break;
            case ARTICLE_ACCESSIBILITY_LIST_TYPE_SUPPLEMENT:
            case ARTICLE_ACCESSIBILITY_LIST_TYPE_OTHER_OPTIONS:
                showArticleList();
                break;
            default:
                break;
        }
    }

    /**
     * Maps ad codes to callbacks; viewing the ad reuses onReadArticle. Codes outside 0 to 2 are
     * ignored.
     */
    private void performAdOption(int position) {
        switch (position) {
            case POSITION_AD_VIEW:
                if(null != mListener) {
                    mListener.onReadArticle();
                }
                break;
            case POSITION_AD_NEXT_ARTICLE:
                if(null != mListener) {
                    mListener.onNextArticle();
                }
                break;
            case POSITION_AD_PREV_ARTICLE:
                if(null != mListener) {
                    mListener.onPrevArticle();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes codes from mArticleOptionListMap. The supplement and other-options codes switch the
     * shown list locally; the rest are forwarded to the listener.
     */
    private void performArticleOptionNavigation(int position) {
        switch (position) {
            case POSITION_READ_ARTICLE:
                if (null != mListener)
                    mListener.onReadArticle();
                break;
            case POSITION_DOWNLOAD_ARTICLE:
                // mArticleInfo is set here, because the article list is only built in article
                // mode.
                if (null != mListener)
                    mListener.onDownload(mArticleInfo.getArticleInfoId());
                break;
            case POSITION_VIEW_SUPPLEMENT_ARTICLE:
                showSupplementList();
                break;
            case POSITION_NEXT_ARTICLE:
                if (null != mListener)
                    mListener.onNextArticle();
                break;
            case POSITION_PREV_ARTICLE:
                if (null != mListener)
                    mListener.onPrevArticle();
                break;
            case POSITION_VIEW_OTHER_OPTIONS:
                showOtherOptionList();
                break;
            case POSITION_OTHER_OPTION_CITATION:
                if (null != mListener)
                    mListener.onCitation();
                break;
            case POSITION_CONTENT_INNOVATION:
                if (null != mListener)
                    mListener.onShowContentInnovation();
                break;
            default:
                break;
        }
    }

    /**
     * Takes codes from mArticleOtherOptionListMap and forwards them; only bookmark changes local
     * state.
     */
    private void performOtherOptionNavigation(int position) {
        switch (position) {
            case POSITION_OTHER_OPTION_BOOKMARK:
                if (null != mListener) {
                    // Flips the local bookmark flag, rebuilds the list so the row reads "remove
                    // bookmark" or "bookmark" to match, shows it, then notifies the listener.
                    // Without a listener the whole step is skipped and the flag is left unchanged.
                    boolean isBookmarked = mArticleInfo.isArticleBookmarked();
                    mArticleInfo.setArticleBookmarked(!isBookmarked);
                    prepareOtherOptionList();
                    mOptionAdapter.swapAdapterContent(mArticleOtherOptions);
                    mListener.onBookmark();
                }
                break;
            case POSITION_OTHER_OPTION_SHARE:
                if (null != mListener)
                    mListener.onShare();
                break;
            case POSITION_OTHER_OPTION_OUTLINE:
                if (null != mListener)
                    mListener.onArticleOutline();
                break;
            case POSITION_OTHER_OPTION_PDF:
                if (null != mListener)
                    mListener.onPdfView();
                break;
            default:
                break;
        }
    }

    private void performSupplementaryOptionNavigation(int position) {
        switch (position) {
            case POSITION_VIEW_FIGURES:
                if (null != mListener)
                    mListener.onViewFigures();
                break;
            case POSITION_VIEW_TABLES:
                if (null != mListener)
                    mListener.onViewTable();
                break;
            case POSITION_VIEW_VIDEOS:
                if (null != mListener)
                    mListener.onViewVideos();
                break;
            case POSITION_VIEW_AUDIOS:
                if (null != mListener)
                    mListener.onViewAudios();
                break;
            case POSITION_VIEW_OTHERS:
                if (null != mListener)
                    mListener.onViewOthers();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the three ad rows and displays them at once, unlike the other prepare methods, which
     * only build. It needs mOptionAdapter, so it is reached only through showAdList from
     * initViews, after the adapter exists.
     */
    private void prepareAdOptionList() {
        mAdOptions = new ArrayList<>();

        mAdOptions.add(getString(R.string.accessibility_frag_ad_view_ad));
        mAdListMap.put(getString(R.string.accessibility_frag_ad_view_ad), POSITION_AD_VIEW);

        mAdOptions.add(getString(R.string.accessibility_frag_article_nav_option_next_article));
        mAdListMap.put(getString(R.string.accessibility_frag_article_nav_option_next_article), POSITION_AD_NEXT_ARTICLE);

        mAdOptions.add(getString(R.string.accessibility_frag_article_nav_option_prev_article));
        mAdListMap.put(getString(R.string.accessibility_frag_article_nav_option_prev_article), POSITION_AD_PREV_ARTICLE);

        mOptionAdapter.swapAdapterContent(mAdOptions);
    }

    /**
     * Fixed rows come first, optional rows in the middle, and other options and citation always
     * last. Example: with status 44, figures present and content innovation on, the rows are read,
     * next, previous, supplements, content innovation, other options, citation.
     */
    private void prepareArticleOptionList() {
        mArticleAppOptions = new ArrayList<>();

        mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_read_article));
        mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_read_article), POSITION_READ_ARTICLE);

        mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_next_article));
        mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_next_article), POSITION_NEXT_ARTICLE);

        mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_prev_article));
        mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_prev_article), POSITION_PREV_ARTICLE);

        // Download status 44 or 42 means the article is available locally
        if ((mArticleInfo.getDownloadStatus() == 44 ||
                mArticleInfo.getDownloadStatus() == 42) &&
                (mArticleInfo.isHasSuppliments() || mArticleInfo.getHasFigure() == 1 ||
                        mArticleInfo.getHasAudio() == 1 || mArticleInfo.getHasOtherFiles() == 1 ||
                        mArticleInfo.getHasVideo() == 1 || mArticleInfo.getHasTable() == 1)) {

            // The supplement row is offered only when the status is 44 or 42 and at least one
            // supplement flag is set; content innovation depends on the same condition.
            mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_view_supplement));
            mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_view_supplement), POSITION_VIEW_SUPPLEMENT_ARTICLE);

            if (isContentInnovation) {
                mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_content_innovation));
                mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_content_innovation), POSITION_CONTENT_INNOVATION);
            }
        }

        if (mArticleInfo.getDownloadStatus() != 44 &&
                mArticleInfo.getDownloadStatus() != 42) {
            // Inserted at index 1 so it follows "read article". Example: with status 10 the rows
            // become read, download, next, previous, other options, citation.
            mArticleAppOptions.add(1, getString(R.string.accessibility_frag_article_nav_option_download_article));
            mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_download_article), POSITION_DOWNLOAD_ARTICLE);
        }

        mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_other_option));
        mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_other_option), POSITION_VIEW_OTHER_OPTIONS);

        mArticleAppOptions.add(getString(R.string.accessibility_frag_article_nav_option_citation));
        mArticleOptionListMap.put(getString(R.string.accessibility_frag_article_nav_option_citation), POSITION_OTHER_OPTION_CITATION);
    }

    /**
     * Builds PDF, share, bookmark, then outline when the status is 44 or 42. It is called again on
     * each bookmark toggle, which replaces the list but adds the new label to the map without
     * removing the old one.
     */
    private void prepareOtherOptionList() {
        mArticleOtherOptions = new ArrayList<>();

        mArticleOtherOptions.add(getString(R.string.accessibility_frag_other_option_nav_pdf));
        mArticleOtherOptionListMap.put(getString(R.string.accessibility_frag_other_option_nav_pdf), POSITION_OTHER_OPTION_PDF);

        mArticleOtherOptions.add(getString(R.string.accessibility_frag_other_option_nav_share));
        mArticleOtherOptionListMap.put(getString(R.string.accessibility_frag_other_option_nav_share), POSITION_OTHER_OPTION_SHARE);

        // The bookmark row's label and map key come from the current bookmark state, so the label
        // changes after every toggle.
        int res = mArticleInfo.isArticleBookmarked() ? R.string.accessibility_frag_other_option_nav_remove_bookmark : R.string.accessibility_frag_other_option_nav_bookmark;
        mArticleOtherOptions.add(getString(res));
        mArticleOtherOptionListMap.put(getString(res), POSITION_OTHER_OPTION_BOOKMARK);

        if (mArticleInfo.getDownloadStatus() == 44 ||
                mArticleInfo.getDownloadStatus() == 42) {
            mArticleOtherOptions.add(getString(R.string.accessibility_frag_other_option_nav_outline));
            mArticleOtherOptionListMap.put(getString(R.string.accessibility_frag_other_option_nav_outline), POSITION_OTHER_OPTION_OUTLINE);
        }

    }

    /**
     * Adds a row only for each flag equal to 1, in figures, tables, videos, audios, others order.
     * If only isHasSuppliments is true, the list stays empty.
     */
    private void prepareSupplementOptionList() {
        mSupplementOptions = new ArrayList<>();

        if (mArticleInfo.isHasSuppliments() || mArticleInfo.getHasFigure() == 1 ||
                mArticleInfo.getHasAudio() == 1 || mArticleInfo.getHasOtherFiles() == 1 ||
                mArticleInfo.getHasVideo() == 1 || mArticleInfo.getHasTable() == 1) {

            if (mArticleInfo.getHasFigure() == 1) {
                mSupplementOptions.add(getString(R.string.accessibility_frag_supplement_nav_option_view_figures));
                mArticleSupplementOptionListMap.put(getString(R.string.accessibility_frag_supplement_nav_option_view_figures), POSITION_VIEW_FIGURES);
            }

            if (mArticleInfo.getHasTable() == 1) {
                mSupplementOptions.add(getString(R.string.accessibility_frag_supplement_nav_option_view_tables));
                mArticleSupplementOptionListMap.put(getString(R.string.accessibility_frag_supplement_nav_option_view_tables), POSITION_VIEW_TABLES);
            }

            if (mArticleInfo.getHasVideo() == 1) {
                mSupplementOptions.add(getString(R.string.accessibility_frag_supplement_nav_option_view_videos));
                mArticleSupplementOptionListMap.put(getString(R.string.accessibility_frag_supplement_nav_option_view_videos), POSITION_VIEW_VIDEOS);
            }

            if (mArticleInfo.getHasAudio() == 1) {
                mSupplementOptions.add(getString(R.string.accessibility_frag_supplement_nav_option_view_audios));
                mArticleSupplementOptionListMap.put(getString(R.string.accessibility_frag_supplement_nav_option_view_audios), POSITION_VIEW_AUDIOS);
            }

            if (mArticleInfo.getHasOtherFiles() == 1) {
                mSupplementOptions.add(getString(R.string.accessibility_frag_supplement_nav_option_view_others));
                mArticleSupplementOptionListMap.put(getString(R.string.accessibility_frag_supplement_nav_option_view_others), POSITION_VIEW_OTHERS);
            }
        }
    }

    private void setArticleTitle() {

        // From API 24 the flags overload renders compact HTML with line breaks for p and div;
        // older versions use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvTitle.setText(Html.fromHtml(mArticleInfo.getTitle(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV));
            // The content description gets the same rendered text, so accessibility services
            // announce the title without markup.
            tvTitle.setContentDescription(Html.fromHtml(mArticleInfo.getTitle(), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_PARAGRAPH | Html.FROM_HTML_SEPARATOR_LINE_BREAK_DIV));
        } else {
            tvTitle.setText(Html.fromHtml(mArticleInfo.getTitle()));
            tvTitle.setContentDescription(Html.fromHtml(mArticleInfo.getTitle()));
        }
    }

    private void showAdList() {
        tvTitle.setText(R.string.accessibility_frag_title_advertisement);
        mArticleAccessibilityListType = ArticleAccessibilityListType.ARTICLE_ACCESSIBILITY_LIST_TYPE_AD;
        prepareAdOptionList();
    }

    /**
     * Restores the article title and the close label each time, because the supplement list
     * replaces the title and the sublists change the action text.
     */
    private void showArticleList() {
        setArticleTitle();
        tvAction.setText(R.string.accessibility_frag_close_article_viewer);
        mOptionAdapter.swapAdapterContent(mArticleAppOptions);
        mArticleAccessibilityListType = ArticleAccessibilityListType.ARTICLE_ACCESSIBILITY_LIST_TYPE_ARTICLE;
    }

    private void showOtherOptionList() {
        setArticleTitle();
        mOptionAdapter.swapAdapterContent(mArticleOtherOptions);
        tvAction.setText(R.string.accessibility_frag_go_back_to_article);
        mArticleAccessibilityListType = ArticleAccessibilityListType.ARTICLE_ACCESSIBILITY_LIST_TYPE_OTHER_OPTIONS;
    }

    /**
     * The title is replaced by a fixed supplements heading; showArticleList puts the article title
     * back.
     */
    private void showSupplementList() {
        tvTitle.setText(getString(R.string.accessibility_frag_show_supplements));
        tvAction.setText(R.string.accessibility_frag_go_back_to_article);
        mOptionAdapter.swapAdapterContent(mSupplementOptions);
        mArticleAccessibilityListType = ArticleAccessibilityListType.ARTICLE_ACCESSIBILITY_LIST_TYPE_SUPPLEMENT;
    }


    /**
     * The host activity must implement the callback; any other host makes onAttach throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof IArticleAccessibilityCallback) {
            mListener = (IArticleAccessibilityCallback) context;
        } else {
            throw new RuntimeException("Activity must implement IArticleAccessibilityCallback");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dialog without a title bar, using the custom_dialog style.
        setStyle(STYLE_NO_TITLE, R.style.custom_dialog);

        if (getArguments() != null) {
            // A true ad flag selects ad mode only. Otherwise the article is read and all three
            // article-side lists are built here, before onCreateView hands them to the adapter;
            // getString works because onAttach has already run.
            if(getArguments().getBoolean(ARG_PARAM_IS_FULL_PAGE_AD)) {
                isFullPageAd = getArguments().getBoolean(ARG_PARAM_IS_FULL_PAGE_AD);
            } else {
                mArticleInfo = (ArticleInfo) getArguments().getSerializable(ARG_PARAM_ARTICLE_INFO);
                isContentInnovation = getArguments().getBoolean(ARG_PARAM_IS_CONTENT_INNOVATION);
                prepareArticleOptionList();
                prepareSupplementOptionList();
                prepareOtherOptionList();
            }
        }
        // Back presses and outside taps do not dismiss the dialog; closing goes through the action
        // text and onClose.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_article_accessibility, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference means later clicks become no-ops through the null checks.
        mListener = null;
    }

    /**
     * Dispatches by label, not by the position argument: it checks which list contains the label
     * in the order article, supplement, other options, ad, and a label shared by two lists
     * resolves to the first one. Example: in article mode "next article" is found in
     * mArticleAppOptions, maps to 2 and calls onNextArticle. In ad mode the article lists are
     * null, so the same label reaches mAdListMap, maps to 1 and calls onNextArticle.
     */
    private IAccessibilityItemClickListener accessibilityItemClickListener = (position, selectedOption) -> {
        if (null != mArticleAppOptions && mArticleAppOptions.contains(selectedOption)) {
            if (mArticleOptionListMap.containsKey(selectedOption)) {
                performArticleOptionNavigation(mArticleOptionListMap.get(selectedOption));
            }
        } else if (null != mSupplementOptions && mSupplementOptions.contains(selectedOption)) {
            if (mArticleSupplementOptionListMap.containsKey(selectedOption)) {
                performSupplementaryOptionNavigation(mArticleSupplementOptionListMap.get(selectedOption));
            }
        } else if (null != mArticleOtherOptions && mArticleOtherOptions.contains(selectedOption)) {
            if (mArticleOtherOptionListMap.containsKey(selectedOption)) {
                performOtherOptionNavigation(mArticleOtherOptionListMap.get(selectedOption));
            }
        } else if (null != mAdOptions && mAdOptions.contains((selectedOption))) {
            if(mAdListMap.containsKey(selectedOption)) {
                performAdOption(mAdListMap.get(selectedOption));
            }
        }
    };
}
