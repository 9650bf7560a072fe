/*
 * Builds and shows a themed modal Android Dialog whose layout, texts and buttons depend on an
 * integer type: issue access, article and supplement downloads, deletion, reading-list notices,
 * push-settings prompts and a media-download choice. Constructors capture the context and optional
 * state (access parameters, reading-list action type, an accessibility view, a theme). showDialog
 * then inflates the layout for the requested type and records that type in dialogType. Wired
 * buttons share one click handler, which forwards the clicked view's id to the registered
 * OnDialogButtonClickListener unless it is a cancel or don't-show control, and then closes the
 * dialog. Callers therefore register the listener before showing, and can read getAccessParameters
 * or getDialogType inside the callback.
 */
package com.valronor.stmj.jat.newsstand.amgp.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.accesscontrol.AccessParameters;
import com.valronor.stmj.jat.newsstand.amgp.bean.SingleMediaDownloadModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * One instance wraps one Dialog created in its constructor; calling showDialog again replaces the
 * content view with the layout for the new type.
 */
public class CustomDialog {

    /**
     * Type codes for showDialog; 3 and 4 are private, so other classes can only request them by
     * passing the raw number.
     */
    public static final int DIALOG_ISSUE_ACCESS = 1;
    public static final int DIALOG_DOWNLOAD_ARTICLES = 2;
    private static final int DIALOG_DELETE_ARTICLES = 3;
    private static final int DIALOG_DELETE_ARTICLES_CONFIRMATION = 4;
    public static final int DIALOG_ADDED_READING_LIST = 5;
    public static final int DIALOG_DOWNLOAD_SUPPLEMENT = 6;
    public static final int DIALOG_DOWNLOAD_INDIVIDUAL_ARTICLE = 7;

    /**
     * Tag set on both buttons of the individual-article dialog.
     */
    private static final String DOWNLOAD_SINGLE_ARTICLE = "download_single_article";
    /**
     * Prefix for the supplement text when the download status is not 44; price1 is appended after
     * the newline.
     */
    private static final String MULTIMEDIA_ABSTRACT = "All Multimedia for this abstract -\n";
    public static final int DIALOG_ISSUE_SUPPLEMENT_ACCESS = 8;
    public static final int DIALOG_DOWNLOAD_SINGLE_SUPPLEMENT_MEDIA = 9;
    public static final int DIALOG_SAVE_PUSH_SETTINGS=10;
    public static final int DIALOG_PUSH_SAVE_OVERLAY=11;
    /**
     * Receives the view id of each clicked control other than the cancel and don't-show controls;
     * the dialog closes right after the callback returns.
     */
    public interface OnDialogButtonClickListener {

        public void onDialogButtonClicked(CustomDialog dialog, int id);
    }

    /**
     * Reading-list action, compared against the READING_LIST_ADD and READING_LIST_REMOVE integer
     * resources; when it matches neither, the reading-list case returns without showing or
     * announcing anything.
     */
    private int mType = -1;

    private OnDialogButtonClickListener mButtonClickListener;
    private Dialog mDialog;
    private Context mContext;
    private AccessParameters params;
    /**
     * Held for callers through getScreenTrigger.
     */
    private int screenTrigger;

    /**
     * Type of the most recent showDialog call; -1 before the first call, and the model overload
     * sets it even for types it has no case for.
     */
    private int dialogType = -1;
    private boolean hasButton = false;
    /**
     * Starts as a fresh ThemeModel, so the accent colour comes from its defaults unless a
     * constructor or setThemeModel replaces it.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Target for the accessibility announcement when the reading-list dialog is suppressed; when
     * null, text-to-speech is used instead.
     */
    private View view;
    private static final String DOWNLOAD_ARTICLE = "Download Article";
    private static final String DOWNLOAD_ISSUE = "Download this Issue";

    /**
     * Every constructor creates the Dialog with the AppThemeDialog style at once, so dismissDialog
     * works even before any showDialog call.
     */
    public CustomDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);

    }

    public CustomDialog(Context context, int screenTrigger) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
        this.screenTrigger = screenTrigger;

    }

    /**
     * type is the reading-list action, and hasButton decides whether the go-to-reading-list button
     * is visible.
     */
    public CustomDialog(Context context, int type, boolean hasButton) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
        mType = type;
        this.hasButton = hasButton;
    }

    public CustomDialog(Context context, int type, boolean hasButton, View view) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
        mType = type;
        this.hasButton = hasButton;
        this.view = view;
    }

    public CustomDialog(Context context, int mType, boolean hasButton, View view, ThemeModel
            mThemeModel) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
        this.mType = mType;
        this.hasButton = hasButton;
        this.view = view;
        this.mThemeModel = mThemeModel;
    }


    /**
     * The access parameters steer the titles and texts of the download dialogs and are returned to
     * the listener through getAccessParameters.
     */
    public CustomDialog(Context context, AccessParameters params) {
        mContext = context;
        this.params = params;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
    }

    public CustomDialog(Context context, AccessParameters params, ThemeModel mThemeModel) {
        mContext = context;
        this.params = params;
        this.mThemeModel = mThemeModel;
        mDialog = new Dialog(mContext, R.style.AppThemeDialog);
    }

    public void dismissDialog() {
        mDialog.dismiss();
    }

    public AccessParameters getAccessParameters() {
        return params;
    }

    public int getDialogType() {
        return dialogType;
    }


    public int getScreenTrigger() {
        return screenTrigger;
    }

    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    public void setThemeModel(ThemeModel mThemeModel) {
        this.mThemeModel = mThemeModel;
    }

    /**
     * Passes "9.99" and "111.00"; because they differ, the download dialogs keep the multimedia
     * button visible.
     */
    public void showDialog(int type) {
        showDialog(type, "9.99", "111.00");
    }


    /**
     * Records dialogType first, then builds the chosen layout. price1 and price2 are format
     * arguments whose role depends on the type: multimedia and text-only labels, the delete title,
     * or supplement text. A type with no case only records dialogType and shows nothing.
     */
    @SuppressLint("CutPasteId")
    public void showDialog(int type, String price1, String price2) {
        dialogType = type;

        switch (type) {
            case DIALOG_ISSUE_ACCESS:
            case DIALOG_ISSUE_SUPPLEMENT_ACCESS: {
                // Issue and supplement access share one layout; the cancel and existing-member
                // buttons take the theme accent colour, which must be a string Color.parseColor
                // accepts.
                mDialog.setContentView(R.layout.d_issue_access_options);

                Button btnSubscription = (Button) mDialog.findViewById(R.id
                        .d_iao_button_purchase_subscription);
                Button btnExistingMember = (Button) mDialog.findViewById(R.id
                        .d_iao_button_existing_member);

                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);
                btnSubscription.setOnClickListener(onClickListener);
                btnExistingMember.setOnClickListener(onClickListener);
                btnExistingMember.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
                ((Button) mDialog.findViewById(R.id.d_btn_cacle)).setTextColor(Color
                        .parseColor(mThemeModel.getColorAccent()));
                mDialog.show();
            }
            break;

            case DIALOG_DOWNLOAD_INDIVIDUAL_ARTICLE: {
                mDialog.setContentView(R.layout.d_download_article);

                TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_title);

                // Most-read articles without an abstract get an extra single-article explanation.
                if (params != null && params.isMostRead && !params.isAbstractPresent) {
                    TextView tvSingleArticle = (TextView) mDialog.findViewById(R.id
                            .dialog_article_text);
                    tvSingleArticle.setText(R.string.dialog_single_article_download_text);
                    tvSingleArticle.setVisibility(View.VISIBLE);
                }

                Button btnFullTextWithMultimedia = (Button) mDialog.findViewById(R.id
                        .d_da_button_full_text_with_multimedia);
                Button btnFullText = (Button) mDialog.findViewById(R.id
                        .d_da_button_full_text_only);

                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);

                String withMultimediaText = mContext.getResources().getString(R.string
                        .da_full_text_with_multimedia, price1);
                String onlyText = mContext.getResources().getString(R.string.da_full_text_only,
                        price2);
                // Equal, non-blank prices leave only the text-only choice: "9.99" and "9.99" hide
                // the multimedia button and its star note, while "9.99" and "111.00" keep both.
                if (StringUtils.isNotBlank(price1) && StringUtils.isNotBlank(price2) && price1
                        .equals(price2)) {
                    btnFullTextWithMultimedia.setVisibility(View.GONE);
                    mDialog.findViewById(R.id.d_download_article_star_text).setVisibility(View
                            .GONE);
                }
                btnFullTextWithMultimedia.setText(withMultimediaText);
                // Content descriptions drop every " - " from the visible label for screen readers;
                // the pattern has no regex metacharacters, so replaceAll matches it literally.
                btnFullTextWithMultimedia.setContentDescription(withMultimediaText.replaceAll
                        (" - ", ""));
                btnFullText.setText(onlyText);
                btnFullText.setContentDescription(onlyText.replaceAll(" - ", ""));

                btnFullTextWithMultimedia.setOnClickListener(onClickListener);
                btnFullText.setOnClickListener(onClickListener);
                // Both buttons carry the same tag, so the listener tells them apart by the id it
                // receives.
                btnFullTextWithMultimedia.setTag(DOWNLOAD_SINGLE_ARTICLE);
                btnFullText.setTag(DOWNLOAD_SINGLE_ARTICLE);
                // The title here is the article title whatever the params hold.
                tvTitle.setText(DOWNLOAD_ARTICLE);
                mDialog.show();
            }
            break;

            case DIALOG_DOWNLOAD_ARTICLES: {
                mDialog.setContentView(R.layout.d_download_article);

                TextView tvArticleDownloadText = (TextView) mDialog.findViewById(R.id
                        .dialog_article_text);

                TextView tvTitle = (TextView) mDialog.findViewById(R.id.dialog_title);

                Button btnFullTextWithMultimedia = (Button) mDialog.findViewById(R.id
                        .d_da_button_full_text_with_multimedia);
                Button btnFullText = (Button) mDialog.findViewById(R.id
                        .d_da_button_full_text_only);

                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);

                String withMultimediaText = mContext.getResources().getString(R.string
                        .da_full_text_with_multimedia, price1);
                if (StringUtils.isNotBlank(price1) && StringUtils.isNotBlank(price2) && price1
                        .equals(price2)) {
                    btnFullTextWithMultimedia.setVisibility(View.GONE);
                    mDialog.findViewById(R.id.d_download_article_star_text).setVisibility(View
                            .GONE);
                }
                btnFullTextWithMultimedia.setText(withMultimediaText);
                btnFullTextWithMultimedia.setContentDescription(withMultimediaText.replace(" - ",
                        ""));
                // A blank price2 hides the text-only option together with its explanatory text.
                if (StringUtils.isNotBlank(price2)) {
                    String onlyText = mContext.getResources().getString(R.string
                            .da_full_text_only, price2);
                    btnFullText.setText(onlyText);
                    btnFullText.setContentDescription(onlyText.replace(" - ", ""));
                    btnFullText.setOnClickListener(onClickListener);
                    btnFullText.setVisibility(View.VISIBLE);
                    mDialog.findViewById(R.id.dialog_article_text).setVisibility(View.VISIBLE);
                } else {
                    btnFullText.setVisibility(View.GONE);
                    mDialog.findViewById(R.id.dialog_article_text).setVisibility(View.GONE);
                }
                btnFullTextWithMultimedia.setOnClickListener(onClickListener);
                // The title reads as an article download when there are no AccessParameters, the
                // issue pii is null, empty or "0", or the article is most read; otherwise it reads
                // as an issue download.
                if (params == null || params.issuePii == null || params.issuePii.length() == 0 || params.issuePii
                        .equals("0") || params.isMostRead)
                    tvTitle.setText(DOWNLOAD_ARTICLE);
                else
                    tvTitle.setText(DOWNLOAD_ISSUE);

                // Runs after the price check and overrides what it did to dialog_article_text, the
                // same view as tvArticleDownloadText. With price2 set but params null, the text is
                // first shown and then hidden again.
                if (params != null && params.articleInfoId != null && params.issuePii != null
                        && !params.isAbstractPresent) {
                    // isAIP picks the single-article wording over the general article text.
                    if (params.isAIP) {
                        tvArticleDownloadText.setText(R.string
                                .dialog_single_article_download_text);
                        tvArticleDownloadText.setVisibility(View.VISIBLE);

                    } else {
                        tvArticleDownloadText.setText(R.string.dialog_article_text);
                        tvArticleDownloadText.setVisibility(View.VISIBLE);
                    }
                } else {
                    tvArticleDownloadText.setText("");
                    tvArticleDownloadText.setVisibility(View.GONE);
                }


                mDialog.show();
            }
            break;

            case DIALOG_DELETE_ARTICLES: {
                mDialog.setContentView(R.layout.d_delete_articles);

                // price1 fills the delete title here rather than a price.
                String title = mContext.getResources().getString(R.string.delete_article_title,
                        price1);

                TextView tvTitle = (TextView) mDialog.findViewById(R.id.d_delete_article_textview_title);
                tvTitle.setText(title);

                mDialog.findViewById(R.id.d_delete_article_button_articles_with_multimedia).setOnClickListener(onClickListener);
                mDialog.findViewById(R.id.d_delete_article_button_only_multimedia).setOnClickListener(onClickListener);
                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);
                mDialog.show();
            }
            break;
            case DIALOG_DELETE_ARTICLES_CONFIRMATION: {
                mDialog.setContentView(R.layout.d_confirm_delete);

                mDialog.findViewById(R.id.d_cd_textview_delete).setOnClickListener(onClickListener);
                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);
                mDialog.show();
            }
            break;
            case DIALOG_ADDED_READING_LIST: {
                mDialog.setContentView(R.layout.d_added_reading_list);

                // Don't-show and cancel both close the dialog without reaching the listener;
                // don't-show also saves false for the current action, so later adds or removes are
                // only announced.
                mDialog.findViewById(R.id.d_arl_textview_dont_show).setOnClickListener(onClickListener);
                mDialog.findViewById(R.id.d_arl_textview_cancel).setOnClickListener(onClickListener);
                ((Button) mDialog.findViewById(R.id.d_arl_textview_dont_show)).setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
                ((Button) mDialog.findViewById(R.id.d_arl_textview_cancel)).setTextColor(Color.parseColor(mThemeModel.getColorAccent()));


                Button wGoToReadingList = (Button) mDialog.findViewById(R.id.d_arl_go_to_reading_list);
                wGoToReadingList.setOnClickListener(onClickListener);
                wGoToReadingList.setTextColor(Color.parseColor(mThemeModel.getColorAccent()));

                TextView mAddedTitle = (TextView) mDialog.findViewById(R.id.d_arl_textview_title);
                TextView mDesc = (TextView) mDialog.findViewById(R.id.d_arl_textview_message);

                // hasButton comes from the constructor; its default false hides the button.
                if (hasButton)
                    wGoToReadingList.setVisibility(View.VISIBLE);
                else
                    wGoToReadingList.setVisibility(View.GONE);

                // A stored status of false, as saved by the don't-show button, skips the dialog.
                // The message is announced on view if one was given, otherwise spoken by
                // text-to-speech, and the method returns before show.
                if (mType == mContext.getResources().getInteger(R.integer.READING_LIST_ADD)) {

                    if (JBSMSharedPreference.INSTANCE.getAddtoReadingListStatus(mContext)) {
                        mAddedTitle.setText(mContext.getResources().getString(R.string.rl_added_to_reading_list));
                        mDesc.setText(mContext.getResources().getString(R.string.rl_added_reading_list_msg));
                    } else {
                        if (view != null)
                            AppUtils.announceForAccessibility(view,
                                    mContext.getResources().getString(R.string.rl_added_reading_list_msg));
                        else
                            AppUtils.textToSpeech(mContext, mContext.getResources().getString(R.string.rl_added_reading_list_msg));
                        return;
                    }

                } else if (mType == mContext.getResources().getInteger(R.integer.READING_LIST_REMOVE)) {

                    if (JBSMSharedPreference.INSTANCE.getRemovedFromReadingListStatus(mContext)) {
                        mAddedTitle.setText(mContext.getResources().getString(R.string.rl_removed_from_reading_list));
                        mDesc.setText(mContext.getResources().getString(R.string.rl_removed_reading_list_msg));
                    } else {
                        if (view != null)
                            AppUtils.announceForAccessibility(view,
                                    mContext.getResources().getString(R.string.rl_removed_reading_list_msg));
                        else
                            AppUtils.textToSpeech(mContext, mContext.getResources().getString(R.string.rl_removed_reading_list_msg));
                        return;
                    }

                } else {
                    // Any other mType shows nothing, although the layout and listeners are already
                    // set.
                    return;
                }
                mDialog.show();
            }
            break;
            case DIALOG_DOWNLOAD_SUPPLEMENT: {
                mDialog.setContentView(R.layout.d_download_supplement);

                mDialog.findViewById(R.id.d_da_button_ok).setOnClickListener(onClickListener);
                mDialog.findViewById(R.id.d_btn_cacle).setOnClickListener(onClickListener);
                TextView supplementText = (TextView) mDialog.findViewById(R.id
                        .dialog_supplement_text);
                // Status 44 appends " price2 - price1" to the layout's existing text, so for "A"
                // and "B" it adds " B - A"; any other status replaces the text with the multimedia
                // prefix followed by price1.
                if (params != null && params.articleDownloadStatus == 44)
                    supplementText.append(" " + price2 + " - " + price1);
                else
                    supplementText.setText(MULTIMEDIA_ABSTRACT + price1);
                mDialog.show();
            }
            break;
            case DIALOG_SAVE_PUSH_SETTINGS: {
                // Keep and discard both reach the listener, which tells them apart by id.
                mDialog.setContentView(R.layout.d_save_push_settings);
                Button  mKeepChanges= (Button) mDialog.findViewById(R.id.d_save_push_settings_leave);
                Button  mDiscardChanges= (Button) mDialog.findViewById(R.id.d_save_push_settings_stay);
                ((Button)mDiscardChanges).setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
                ((Button)mKeepChanges).setTextColor(Color.parseColor(mThemeModel.getColorAccent()));
                mKeepChanges.setOnClickListener(onClickListener);
                mDiscardChanges.setOnClickListener(onClickListener);
                mDialog.show();
            }
            break;
            case DIALOG_PUSH_SAVE_OVERLAY:{
                mDialog.setContentView(R.layout.d_push_save_overlay);
                // Not cancelable and with no click listeners set here, so the overlay stays until
                // dismissDialog is called.
                mDialog.setCancelable(false);
                mDialog.show();
            }
        }
    }


    /**
     * A null model is ignored and leaves dialogType unchanged; otherwise dialogType comes from the
     * model, and only DIALOG_DOWNLOAD_SINGLE_SUPPLEMENT_MEDIA builds a dialog.
     */
    public void showDialog(SingleMediaDownloadModel model) {
        if (model == null)
            return;

        dialogType = model.getDialogType();
        switch (dialogType) {
            case DIALOG_DOWNLOAD_SINGLE_SUPPLEMENT_MEDIA:
                mDialog.setContentView(R.layout.d_download_media_options);
                Button btnSingleMedia = (Button) mDialog.findViewById(R.id
                        .d_download_media_options_btn_single_media);
                Button btnAllMultimedia = (Button) mDialog.findViewById(R.id
                        .d_download_media_options_btn_all_multimedia);
                TextView tvMultimediaText = (TextView) mDialog.findViewById(R.id
                        .d_download_media_options_tv_desc);
                Button btnCancel = (Button) mDialog.findViewById(R.id
                        .d_download_media_options_btn_cancel);

                // This cancel id is one the click handler closes without notifying the listener.
                mDialog.findViewById(R.id.d_download_media_options_btn_cancel)
                        .setOnClickListener(onClickListener);
                String downloadMediaText = "";
                // Media types 1 and 2 pick the video and audio strings, filled with the
                // single-media size formatted by convertBytesToString; any other type hides the
                // button and leaves its text empty.
                if (model.getMediaType() == 1)
                    downloadMediaText = mContext.getResources().getString(R.string
                            .download_media_this_video, AppUtils.convertBytesToString(model
                            .getSingleMediaSize()));
                else if (model.getMediaType() == 2)
                    downloadMediaText = mContext.getResources().getString(R.string
                            .download_media_this_audio, AppUtils.convertBytesToString(model
                            .getSingleMediaSize()));
                else
                    btnSingleMedia.setVisibility(View.GONE);

                btnSingleMedia.setText(downloadMediaText);
                btnSingleMedia.setContentDescription(downloadMediaText.replace(" - ", ""));
                btnSingleMedia.setOnClickListener(onClickListener);

                // All-multimedia is offered only for more than one media file; with exactly 1
                // file, both the button and its description are hidden.
                if (model.getNoOfArticleMediaFiles() > 1) {
                    String downloadAllMediaText = mContext.getResources().getString(R.string
                            .download_media_this_all_multimedia, AppUtils.convertBytesToString
                            (model.getAllMultiMediaSize()));
                    btnAllMultimedia.setVisibility(View.VISIBLE);
                    btnAllMultimedia.setText(downloadAllMediaText);
                    btnAllMultimedia.setContentDescription(downloadAllMediaText.replace(" - ", ""));
                    btnAllMultimedia.setOnClickListener(onClickListener);
                    tvMultimediaText.setVisibility(View.VISIBLE);
                } else {
                    btnAllMultimedia.setVisibility(View.GONE);
                    tvMultimediaText.setVisibility(View.GONE);
                }


                // Here the theme colours are skipped when the theme is null.
                if (mThemeModel != null) {
                    btnSingleMedia.setBackgroundColor(Color.parseColor(mThemeModel
                            .getColorAccent()));
                    btnAllMultimedia.setBackgroundColor(Color.parseColor(mThemeModel
                            .getColorAccent()));
                    btnCancel.setTextColor(Color.parseColor(mThemeModel
                            .getColorAccent()));
                }
                mDialog.show();
                break;
        }
    }

    /**
     * Shared by every dialog type; it dismisses after handling each click, so a forwarded click
     * closes the dialog too.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Saves false for the current reading-list action, then falls through to the
                // cancel cases so the listener is not called.
                case R.id.d_arl_textview_dont_show: {
                    if (mType == mContext.getResources().getInteger(R.integer.READING_LIST_ADD)) {
                        JBSMSharedPreference.INSTANCE.saveAddToReadingListStatus(mContext, false);
                    } else if (mType == mContext.getResources().getInteger(R.integer.READING_LIST_REMOVE)) {
                        JBSMSharedPreference.INSTANCE.saveRemovedFromReadingListStatus(mContext, false);
                    }
                }
                case R.id.d_arl_textview_cancel:
                case R.id.d_download_media_options_btn_cancel:
                case R.id.d_btn_cacle:
                    break;
                // Every other id goes to the listener if one is registered; with none set, the
                // click just closes the dialog.
                default:
                    if (mButtonClickListener != null) {
                        mButtonClickListener.onDialogButtonClicked(CustomDialog.this, v.getId());
                    }
                    break;
            }
            mDialog.dismiss();
        }
    };
}
