/*
 * Shows saved notes as cards in a RecyclerView. onCreateViewHolder inflates the card layout and
 * NotesViewHolder binds its widgets through ButterKnife; onBindViewHolder then fills each card
 * from the NotesBean at that position, covering journal and issue lines, the accepted-manuscript
 * date for AIP notes, article title and authors, note text, highlighted text, page range, saved
 * date and access label. Colors come from one journal's theme or the app theme, depending on the
 * single-journal flag. Card taps go to the INotesItemListener, expanding the author list sends an
 * analytics event, and swapAdapter replaces the list and redraws every row.
 */
package com.valronor.stmj.jat.newsstand.amgp.notes.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.bean.ArticleInfo;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.bean.OAInfo;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.util.Calendar;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class NotesRecyclerAdapter extends RecyclerView.Adapter<NotesRecyclerAdapter.NotesViewHolder>{

    /**
     * Backing list; it may be null, which getItemCount reports as zero rows.
     */
    private List<NotesBean> mNoteModelList;
    private INotesItemListener mListener;
    private Context mContext;
    /**
     * When true, the journal name is hidden and each card takes the theme of its own journal by
     * ISSN; when false, the name is shown and the app theme is used.
     */
    private boolean isSingleJournal;

    public NotesRecyclerAdapter(Context mContext, List<NotesBean> mNoteModelList, INotesItemListener notesItemListener, boolean singleJournal) {
        this.mContext = mContext;
        this.mNoteModelList = mNoteModelList;
        this.mListener = notesItemListener;
        this.isSingleJournal = singleJournal;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero, so RecyclerView never asks to bind a position from it.
        return mNoteModelList == null ? 0 : mNoteModelList.size();
    }

    /**
     * Returns the same list reference the adapter holds, not a copy.
     */
    public List<NotesBean> getNotesModelList() {
        return mNoteModelList;
    }

    static class NotesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvNoteJournalName) TextView tvNoteJournalName;
        @BindView(R.id.tvNoteIssueNameWithVolDetail) TextView tvNoteIssueNameWithVolDetail;
        @BindView(R.id.tvNoteArticlePageNos) TextView tvNoteArticlePageNos;
        @BindView(R.id.tvNoteArticleTitle) TextView tvNoteArticleTitle;
        @BindView(R.id.e_list_child_authors_expand_collapse_customview) ExpandableTextView tvNoteArticleAuthor;
        @BindView(R.id.tvNoteTitle) TextView tvNoteTitle;
        @BindView(R.id.tvNoteDetails) TextView tvNoteDetails;
        @BindView(R.id.noteMonthYear) TextView tvNoteMonthYear;
        @BindView(R.id.tvNoteDayOfMonth) TextView tvNoteDayOfMonth;
        @BindView(R.id.tvNoteSavedOn) TextView tvNoteSavedOn;
        @BindView(R.id.ivNoteIcon) ImageView ivNoteIcon;
        @BindView(R.id.e_list_child_textview_access_type) TextView tvAccessType;
        @BindView(R.id.tvAipOnlineDate) TextView tvAipOnlineDate;

        /**
         * Root view of the card; the whole card is the click target.
         */
        private View mView;

        NotesViewHolder(View view) {
            super(view);
            // Fills the @BindView fields from the inflated card, so it must run before any field
            // is read.
            ButterKnife.bind(this, view);
            this.mView = view;
        }
    }

    @Override
    public void onBindViewHolder(NotesViewHolder holder, int position) {
        final NotesBean notesBeanModel = mNoteModelList.get(position);

        Context context = holder.itemView.getContext();
        // Holders are recycled, so the listener is set again on every bind; it captures this
        // position's bean so a tap reports the note currently shown.
        holder.mView.setOnClickListener(view -> mListener.onNoteSelected(view, notesBeanModel));


        //Setup journal name
        ThemeModel themeModel;
        // Every branch sets either the text or the visibility for the journal name, and the theme
        // picked here colors the title, saved-date and author text below.
        if (isSingleJournal) {
            holder.tvNoteJournalName.setVisibility(View.GONE);
            themeModel = ThemeHelper.getInstance().getThemeModel(notesBeanModel.getJournalIssn());
        } else {
            holder.tvNoteJournalName.setText(notesBeanModel.getJournalName());
            themeModel = ThemeHelper.getInstance().getAppThemeModel();
        }
        // Color.parseColor throws IllegalArgumentException if the theme color string cannot be
        // parsed.
        holder.tvNoteArticleTitle.setTextColor(Color.parseColor(themeModel.getColorPrimary()));
        holder.tvNoteSavedOn.setTextColor(Color.parseColor(themeModel.getColorPrimary()));

        // Setup Issue name with vol details or Aip online date
        if (notesBeanModel.isAip()) {
            // AIP notes have no issue line: GONE in single-journal mode, INVISIBLE otherwise so
            // the row keeps its height.
            holder.tvNoteIssueNameWithVolDetail.setVisibility(isSingleJournal ? View.GONE : View.INVISIBLE);
        } else {
            holder.tvNoteIssueNameWithVolDetail.setVisibility(View.VISIBLE);
            // Produces the issue date followed by a space and the volume text built from the
            // text_volume_display string with the issue volume.
            holder.tvNoteIssueNameWithVolDetail.setText(String.format("%s%s",notesBeanModel.getIssueDate(),
                    " "+context.getString(R.string.text_volume_display,notesBeanModel.getIssueVolume())));
        }

        // The online date appears only for AIP notes with a non-blank release date; the else
        // branch hides it so a recycled holder does not show a stale date.
        if (notesBeanModel.isAip() && StringUtils.isNotBlank(notesBeanModel.getReleaseDate())) {
            holder.tvAipOnlineDate.setText(context.getResources().getString(R.string.aip_accepted_manuscript) + " " + DateUtils.INSTANCE.getArticleReleaseDate(notesBeanModel.getReleaseDate()));
            holder.tvAipOnlineDate.setVisibility(View.VISIBLE);
        } else {
            holder.tvAipOnlineDate.setVisibility(View.GONE);
        }

        //Setup Article Title
        holder.tvNoteArticleTitle.setText(AppUtils.fromHtml(notesBeanModel.getArticleTitle()));

        //Setup Article Authors
        holder.tvNoteArticleAuthor.setText(notesBeanModel.getArtcileAuthor(), false, Color.parseColor(themeModel.getColorAccent()));
        // Analytics fire only on expand, not collapse; the ArticleInfo is built at that moment
        // from the bean captured for this bind.
        holder.tvNoteArticleAuthor.setExpandCollapseListener((view, isExpanded, isAnimated) -> {
            if(isExpanded) {
                ArticleInfo articleInfo = new ArticleInfo(notesBeanModel.getArticlePii());
                articleInfo.setJournalISSN(notesBeanModel.getJournalIssn());
                articleInfo.setIssuePII(notesBeanModel.getIssuePii());
                sendAnalyticsForAuthorExpandCollapse(context, articleInfo);
            }
        });

        //Setup Note Title
        holder.tvNoteTitle.setText(notesBeanModel.getNoteText());
        // The content description wraps the note text in a localized string for screen readers.
        holder.tvNoteTitle.setContentDescription(context.getString(R.string.accessibility_note_title, notesBeanModel.getNoteText()));

        //Setup Selected text
        holder.tvNoteDetails.setText(notesBeanModel.getSelectedText());
        holder.tvNoteDetails.setContentDescription(context.getString(R.string.accessibility_note_highlighted_text, notesBeanModel.getSelectedText()));

        //Setup Page Nos
        if (StringUtils.isBlank(notesBeanModel.getArticlePageRange())) {
            holder.tvNoteArticlePageNos.setVisibility(View.GONE);
        } else {
            String pageText = "";
            // The prefix depends on the trimmed character length: "5" gives "Pg. 5", while "10-14"
            // and also "12" give "Pgs. ...". The untrimmed range is appended.
            pageText += (notesBeanModel.getArticlePageRange().trim().length() > 1) ? "Pgs. " : "Pg. ";
            pageText += notesBeanModel.getArticlePageRange();

            holder.tvNoteArticlePageNos.setText(pageText);
            holder.tvNoteArticlePageNos.setVisibility(View.VISIBLE);
        }

        //Setup Saved Date
        long noteSavedInLong = DateUtils.INSTANCE.getDateFromNotesTimeStamp(notesBeanModel.getSavedDate());
        // Calendar.getInstance uses the default time zone, so the day shown is the local day of
        // the saved timestamp.
        Calendar journalDate = Calendar.getInstance();
        journalDate.setTimeInMillis(noteSavedInLong);

        // No zero padding: day 5 is shown as "5".
        String dateOfMonth = "" + journalDate.get(Calendar.DAY_OF_MONTH);
        holder.tvNoteDayOfMonth.setText(dateOfMonth);
        holder.tvNoteMonthYear.setText(DateUtils.INSTANCE.getNotesMonthAndYear(journalDate.getTimeInMillis()));

        //Set saved notes icon
        final Drawable drawable = holder.ivNoteIcon.getDrawable();
        // mutate gives this view its own drawable state, so the tint does not spread to other
        // views loading the same resource.
        DrawableCompat.setTint(drawable.mutate(), ContextCompat.getColor(context, R.color.colorGenericText));

        OAInfo oaInfo = notesBeanModel.getOaInfo();
        // Visibility follows the isOaVisible flag, while the text is still set whether or not the
        // label is visible.
        holder.tvAccessType.setVisibility(notesBeanModel.isOaVisible() ? View.VISIBLE : View.GONE);
        // A blank display status becomes an empty string.
        holder.tvAccessType.setText(StringUtils.isNotBlank(oaInfo.getOaStatusDisplay()) ? oaInfo.getOaStatusDisplay():"");

    }

    @Override
    public NotesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the card to the parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_card_notes, parent, false);
        return new NotesViewHolder(v);
    }

    /**
     * Callback for a tap on a card, given the tapped view and its bean.
     */
    public interface INotesItemListener {
        void onNoteSelected(View v, NotesBean notesModel);
    }

    private void sendAnalyticsForAuthorExpandCollapse(Context context, ArticleInfo articleInfo) {
        AnalyticsManager.getInstance().tagArticleAuthorExpandCollapse(context, articleInfo);
    }

    /**
     * Replaces the list reference, and notifyDataSetChanged rebinds every visible row.
     */
    public void swapAdapter(List<NotesBean> notesModelList) {
        this.mNoteModelList = notesModelList;
        notifyDataSetChanged();
    }



}
