package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.ArticleDetailMediaActivity;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Shows article figures in a grid, loading each image from the article's full-text folder.
 */
public class ArticleDetailFigureAdapter extends RecyclerView.Adapter<ArticleDetailFigureAdapter.ViewHolder> {
    private ArrayList<ImageBean> mItems; // Data Source of the Adapter
    private ArticleDetailMediaActivity.OnFigureClickListener mListener;
    private String articleFullTextPath;
    /**
     * -1 means no minimum width is applied to inflated items.
     */
    private int gridItemWidth = -1;

    // RecyclerView.Adapter constructor
    public ArticleDetailFigureAdapter(ArrayList<ImageBean> items, String fullTextPath, ArticleDetailMediaActivity.OnFigureClickListener listener,int viewMinimumWidth){
        mItems = items;
        articleFullTextPath = fullTextPath;
        mListener = listener;
        gridItemWidth = viewMinimumWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        View articleDetailFigureView = inflater.inflate(R.layout.figure_grid_item, parent, false);
        if (gridItemWidth != -1) {
            articleDetailFigureView.setMinimumWidth(gridItemWidth);
        }

        // return a new holder instance
        return new ViewHolder(articleDetailFigureView);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        // Get the data model based on position
        final ImageBean figureItem = mItems.get(position);

        final JBSMApplication applicationContext = (JBSMApplication)viewHolder.itemView.getContext().getApplicationContext();

        // Figure files sit under image/ inside fullTextPath, named by getmImageName. For example,
        // fullTextPath /x/article with name f1.jpg gives /x/article/image/f1.jpg.
        final File figureImageFile = new File(articleFullTextPath, "image/"+ figureItem.getmImageName());
        final String figureImageUrl = AppUtils.getUrlForView(figureImageFile);

        // The caption is set only for descriptions longer than two characters. For null or shorter
        // ones the caption text is cleared.
        if(figureItem.getImageDescription()!=null&&figureItem.getImageDescription().length()>2)
        {
            String extractName = figureItem.getImageDescription().trim();

            extractName = AppUtils.getImageNameFromCaption(extractName);

            // A blank extracted name becomes an empty caption.
            String tempName = StringUtils.isBlank(extractName) ? "" : extractName;
            viewHolder.tvFigureCaption.setText(tempName);
        }
        else
        {
            viewHolder.tvFigureCaption.setText("");
        }
        applicationContext.imageLoader.displayImage(figureImageUrl, viewHolder.ivFigureImage, applicationContext.getImageOptionsWithHeader(0));
        // Every figure gets the same spoken description. Clicks are handled on the image view, not
        // on the row.
        viewHolder.mView.setContentDescription("Figure, double tap to enlarge figure.");
    }

    /**
     * This method updates the Adapter with new data set. And calls notifyDataSetChanged
     * method to refresh the data.
     *
     * @param figureItems : Data source for figure media list
     */
    public void swapAdapter(ArrayList<ImageBean> figureItems) {
        this.mItems = figureItems;
        notifyDataSetChanged();
    }

    @SuppressWarnings("WeakerAccess")
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.figures_img) ImageView ivFigureImage;
        @BindView(R.id.figure_name) TextView tvFigureCaption;

        View mView = null;

        // We also create a constructor that accepts the entire item row
        // and does the view lookups to find each subview
        public ViewHolder(View articleDetailFigureView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(articleDetailFigureView);
            ButterKnife.bind(this, articleDetailFigureView);
            // mView keeps the row view so onBindViewHolder can set its content description.
            mView = articleDetailFigureView;
        }


        @OnClick({R.id.figures_img})
        public void onImageClicked() {
            // The listener gets the adapter's own list, not a copy, together with the current
            // adapter position.
            mListener.onFigureClicked(mItems,getAdapterPosition());
        }
    }
}
