/*
 * Shows an article's saved notes, one row per note. Each row holds the note text, the selected
 * text, and the saved date split into day of month and month-year, with the accent color taken
 * from the theme model. Taps go out through the listener: a tap on the row calls onNoteSelected,
 * and a tap on the delete button calls onNoteDeleted with the row's current position. The adapter
 * never removes a note by itself. The caller does that with deleteNote(position) or replaces
 * everything with swapItemsInAdapter, and both redraw all rows.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.adapter;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.callback.ArticleNotesItemClickListener;
import com.valronor.stmj.jat.newsstand.amgp.bean.NotesBean;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.DateUtils;

import java.util.Calendar;
import java.util.List;

public class ArticleDetailNoteRecyclerAdapter extends RecyclerView.Adapter<ArticleDetailNoteRecyclerAdapter.ArticleDetailNoteViewHolder> {
    /**
     * Kept as the caller's list reference, not a copy. The item count treats null as empty.
     */
    private List<NotesBean> mArticleDetailNoteList;
    /**
     * Its accent color string is parsed with Color.parseColor on every bind, which throws
     * IllegalArgumentException for text that is not a color.
     */
    private ThemeModel mThemeModel;
    /**
     * May be null. Both click handlers check it before calling.
     */
    private ArticleNotesItemClickListener mListener;

    public ArticleDetailNoteRecyclerAdapter(List<NotesBean> articleDetailNoteList, ThemeModel themeModel,
                                            ArticleNotesItemClickListener listener) {
        this.mArticleDetailNoteList = articleDetailNoteList;
        this.mThemeModel = themeModel;
        this.mListener = listener;
    }

    @Override
    @NonNull
    public ArticleDetailNoteViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.layout_item_article_detail_note, parent, false);
        return new ArticleDetailNoteRecyclerAdapter.ArticleDetailNoteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArticleDetailNoteViewHolder holder, int position) {
        NotesBean articleDetailNote = this.mArticleDetailNoteList.get(position);
        holder.tvArticleNoteTitle.setText(articleDetailNote.getNoteText());
        holder.tvArticleNoteContent.setText(articleDetailNote.getSelectedText());
        // DateUtils turns the note's stored date into epoch millis. The default-zone Calendar then
        // gives the day, and the same millis give the month-year label.
        long savedDate = DateUtils.INSTANCE.getDateFromNotesTimeStamp(articleDetailNote.getSavedDate());
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(savedDate);
        // Concatenation turns the int into text with no padding, so day 7 shows as "7", not "07".
        String string = calendar.get(Calendar.DAY_OF_MONTH) + "";
        String formattedDate = DateUtils.INSTANCE.getNotesMonthAndYear(calendar.getTimeInMillis());
        holder.tvArticleNoteDayOfMonth.setText(string);
        holder.tvArticleNoteMonthYear.setText(formattedDate);
        // Only the color of the saved-on label is set here. Its text comes from the layout.
        holder.tvArticleNoteSavedOn.setTextColor(Color.parseColor(this.mThemeModel.getColorAccent()));
        // mutate gives this row its own drawable state, so the tint does not spread to other
        // drawables loaded from the same resource.
        Drawable drawable = holder.ibArticleNoteDelete.getDrawable().mutate();
        DrawableCompat.setTint(drawable, Color.parseColor(this.mThemeModel.getColorAccent()));
        // Set again on every bind, so a recycled holder reports the note it now shows, not the
        // note it showed before.
        holder.mView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onNoteSelected(view, articleDetailNote);
            }
        });
        holder.ibArticleNoteDelete
        .setOnClickListener(
        view -> {
            if (mListener != null) {
                // The position is read when the tap happens, not taken from bind time, so it
                // follows later moves. It can be RecyclerView.NO_POSITION while a layout is
                // pending.
                mListener.onNoteDeleted(holder.getAdapterPosition(), view, articleDetailNote);
            }
        }
        );
    }

    @Override
    public int getItemCount() {
        return this.mArticleDetailNoteList == null ? 0 : this.mArticleDetailNoteList.size();
    }

    /**
     * Removes by index from the shared list, then rebinds every row without item animations.
     */
    public void deleteNote(final int position) {
        mArticleDetailNoteList.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Gives the same result as getItemCount, including 0 for a null list.
     */
    public int getAdapterSize() {
        return this.mArticleDetailNoteList == null ? 0 : this.mArticleDetailNoteList.size();
    }

    /**
     * Takes the new reference as is. A null list shows as empty.
     */
    public void swapItemsInAdapter(final List<NotesBean> notesBeanList) {
        this.mArticleDetailNoteList = notesBeanList;
        notifyDataSetChanged();
    }

    static class ArticleDetailNoteViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvArticleNoteTitle)
        TextView tvArticleNoteTitle;
        @BindView(R.id.tvArticleNoteContent)
        TextView tvArticleNoteContent;
        @BindView(R.id.tvArticleNoteSavedOn)
        TextView tvArticleNoteSavedOn;
        @BindView(R.id.tvArticleNoteDayOfMonth)
        TextView tvArticleNoteDayOfMonth;
        @BindView(R.id.tvArticleNoteMonthYear)
        TextView tvArticleNoteMonthYear;
        @BindView(R.id.ibArticleNoteDelete)
        ImageButton ibArticleNoteDelete;

        /**
         * The whole row view, which receives the select tap.
         */
        private View mView;

        ArticleDetailNoteViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields through the matching _ViewBinding class. The Unbinder it
            // returns is not kept.
            ButterKnife.bind(this, itemView);
            this.mView = itemView;
        }
    }
}
