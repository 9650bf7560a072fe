/*
 * Shows the media files attached to an article as RecyclerView rows. Binding a row picks an icon
 * from the title's extension, shows the title or a fallback, shows one shared author string in an
 * expandable text view, and reads the file's size from disk under the article path. The author
 * text's expand state is kept per title in a map that outlives row recycling. Tapping a row hands
 * the title and the article path to the listener, and swapAdapter replaces the list and redraws
 * every row.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailsOtherFilesFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.MediaDetailsBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.view.ExpandableTextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ArticleDetailOtherFilesAdapter extends RecyclerView.Adapter<ArticleDetailOtherFilesAdapter.ViewHolder> {

    // ****************************************
    // Private static variables
    // ****************************************

    private static final String NO_TITLE = "No Title";


    // ****************************************
    // Private instance variables
    // ****************************************

    private List<MediaDetailsBean> mItems;
    /**
     * Media titles are resolved against this directory, both when the size is read and in the
     * click callback.
     */
    private String mArticlePath;
    /**
     * Every row shows this same author text; null or whitespace-only text hides the author view on
     * all rows.
     */
    private String mAuthorName;
    /**
     * Expand state keyed by media title, so rows with equal titles share one state; a missing key
     * means the row has never been toggled.
     */
    private HashMap<String, Boolean> mHashMap;
    private ArticleDetailsOtherFilesFragment.OnOtherFileClickedListener mListener;


    // ****************************************
    // Constructor declaration
    // ****************************************

    public ArticleDetailOtherFilesAdapter(final List<MediaDetailsBean> items, final String articlePath, final String authors, final ArticleDetailsOtherFilesFragment.OnOtherFileClickedListener listener) {
        mItems = items;
        mArticlePath = articlePath;
        mAuthorName = authors;
        mHashMap = new HashMap<>();
        mListener = listener;
    }


    // ****************************************
    // Overridden method declaration
    // ****************************************

    @Override
    public int getItemCount() {
        // A null list throws here, so the constructor and swapAdapter need a non-null list.
        return mItems.size();
    }

    /**
     * The icon test is case sensitive and runs on the title, with a null title treated as empty
     * so that the blank check below supplies the fallback.
     */
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        MediaDetailsBean mediaDetailsBean = mItems.get(position);

        String mediaTitle = StringUtils.defaultString(mediaDetailsBean.getMediaTitle());

        // Set type icon according to the file extension
        if (mediaTitle.endsWith(".pptx") || mediaTitle.endsWith(".ppt")) {
            viewHolder.ivFileIcon.setImageResource(R.drawable.other_ppt);
        } else if (mediaTitle.endsWith(".xlsx") || mediaTitle.endsWith(".xls")) {
            viewHolder.ivFileIcon.setImageResource(R.drawable.other_xls);
        } else if (mediaTitle.endsWith(".docx") || mediaTitle.endsWith(".doc")) {
            viewHolder.ivFileIcon.setImageResource(R.drawable.other_word);
        } else if (mediaTitle.endsWith(".pdf")) {
            viewHolder.ivFileIcon.setImageResource(R.drawable.other_pdf);
        } else {
            viewHolder.ivFileIcon.setImageResource(R.drawable.other_other);
        }

        // Set title
        if (StringUtils.isNotBlank(mediaDetailsBean.getMediaTitle())) {
            viewHolder.tvFileTitle.setText(mediaDetailsBean.getMediaTitle());
        } else {
            viewHolder.tvFileTitle.setText(NO_TITLE);
        }

        // Set Authors
        if (mAuthorName != null && mAuthorName.trim().length() > 0) {
            // The tag carries the title into the listener, so a toggle is stored under the item
            // the holder currently shows, even after the holder is rebound to another item.
            viewHolder.tvFileAuthors.setTag(mediaDetailsBean.getMediaTitle());

            // On each toggle, records the new state under the tag and swaps the button icon: the
            // collapsed icon while expanded, the expanded icon while collapsed.
            viewHolder.tvFileAuthors.setExpandCollapseListener((expandableTextView, wasExpanded, isExpanded) -> {
                mHashMap.put((String)expandableTextView.getTag(), isExpanded);
                if (isExpanded) {
                    viewHolder.ibExpandCollapse.setImageDrawable(ContextCompat.getDrawable(expandableTextView.getContext(), R.drawable.ic_toc_collapsed_24dp));
                } else {
                    viewHolder.ibExpandCollapse.setImageDrawable(ContextCompat.getDrawable(expandableTextView.getContext(), R.drawable.ic_toc_expanded_24dp));
                }
            });

            viewHolder.tvFileAuthors.setVisibility(View.VISIBLE);
            final String tag = (String)viewHolder.tvFileAuthors.getTag();
            // With no stored state the text is set with false; otherwise the stored flag is passed
            // back, so a row scrolled away and back keeps its earlier state.
            if (mHashMap.get(tag) == null) {
                viewHolder.tvFileAuthors.setText(mAuthorName,false);
            } else {
                viewHolder.tvFileAuthors.setText(mAuthorName, mHashMap.get(tag));
            }
        } else {
            viewHolder.tvFileAuthors.setVisibility(View.GONE);
        }

        // Set file size
        File file = new File(mArticlePath + File.separator + mediaDetailsBean.getMediaTitle());
        viewHolder.tvFileSize.setText("File size: " + AppUtils.convertBytesToString(file.length()));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout parameters.
        View otherListItem = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.other_files_item, viewGroup, false);
        return new ViewHolder(otherListItem);
    }


    // ****************************************
    // Public method declaration
    // ****************************************

    public void swapAdapter(final List<MediaDetailsBean> items) {
        // The expand-state map is kept, so titles that also appear in the new list come back in
        // their earlier state.
        mItems = items;
        notifyDataSetChanged();
    }


    // ********************************************************************************
    // ########################     Inner class declaration    ########################
    // ********************************************************************************

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image_other_type)
        ImageView ivFileIcon;

        @BindView(R.id.text_other_title)
        TextView tvFileTitle;

        @BindView(R.id.text_other_author)
        ExpandableTextView tvFileAuthors;

        @BindView(R.id.expand_collapse)
        ImageButton ibExpandCollapse;

        @BindView(R.id.text_other_file_size)
        TextView tvFileSize;

        public ViewHolder(View view) {
            super(view);
            // Fills the annotated fields and routes taps on the other_file view to onClick.
            ButterKnife.bind(this, view);
        }

        @OnClick(R.id.other_file)
        public void onClick() {
            // A holder that was removed, or is waiting for layout after a data change, reports
            // NO_POSITION; the click is then ignored rather than indexing the list with -1.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Sends the same title and article path that onBindViewHolder joins to build the size
            // path.
            mListener.onOtherFileClicked(mItems.get(position).getMediaTitle(), mArticlePath);
        }
    }

}
