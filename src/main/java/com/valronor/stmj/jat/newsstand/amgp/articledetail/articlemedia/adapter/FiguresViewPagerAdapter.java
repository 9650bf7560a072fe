/*
 * Pages through an article's figures, one page per ImageBean. Each page loads the figure's large
 * image from the article's full-text folder, shows the caption converted from HTML, and forwards a
 * tap on the image to the listener. instantiateItem adds the page view to the container and
 * returns that same view as the page key. isViewFromObject compares by identity and destroyItem
 * removes the view, so both depend on that key being the view.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.valronor.stmj.jat.newsstand.amgp.R;
import com.valronor.stmj.jat.newsstand.amgp.app.JBSMApplication;
import com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.view.FiguresPagerFragment;
import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FiguresViewPagerAdapter extends PagerAdapter {
    private String articleFullTextPath;
    /**
     * The constructor always replaces this empty list with the list it is given.
     */
    private List<ImageBean> mFiguresList     = new ArrayList<>();
    private FiguresPagerFragment.OnFigureViewPagerClickedListener mListener;


    public FiguresViewPagerAdapter(List<ImageBean> figureList, String fullTextPath, FiguresPagerFragment.OnFigureViewPagerClickedListener listener) {
        this.mFiguresList = figureList;
        this.articleFullTextPath = fullTextPath;
        this.mListener = listener;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        viewGroup.removeView((View) obj);
    }

    public int getCount() {
        return this.mFiguresList.size();
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        JBSMApplication appDelegate = (JBSMApplication) context.getApplicationContext();
        ImageBean dataArticleImage = this.mFiguresList.get(i);
        // The image is looked up under articleFullTextPath/image/ by the bean's image name, then
        // passed through AppUtils.getLargeFilePath before loading.
        File imageLrgFilePath = new File(articleFullTextPath, "image/" + dataArticleImage.getmImageName());
        File pathImage = AppUtils.getLargeFilePath(imageLrgFilePath);

        View inflate = LayoutInflater.from(context).inflate(R.layout.figure_view_pager_item, viewGroup, false);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.figure_image);
        CardView cardView = (CardView) inflate.findViewById(R.id.figure_view_pager_item_cv_desc);
        TextView textView = (TextView) inflate.findViewById(R.id.figure_caption);
        appDelegate.imageLoader.displayImage(AppUtils.getUrlForView(pathImage), imageView, appDelegate.getImageOptionsWithHeader(0));
        // The lambda reads mFiguresList.get(i) when the tap happens, so it sends whatever figure
        // is at index i at that moment.
        imageView.setOnClickListener(v -> mListener.onFigureClicked(mFiguresList.get(i)));
        CharSequence imageDescription = AppUtils.fromHtml(dataArticleImage.getImageDescription()).toString();
        // An empty or whitespace-only caption, after HTML conversion, is replaced by a fallback
        // message built from HTML. That fallback keeps its styling, while real captions are set as
        // plain strings.
        if (!StringUtils.isNotBlank(imageDescription)) {
            imageDescription = AppUtils.fromHtml("<font color=\"000000\">No figure caption available.</font>");
        }
        textView.setText(imageDescription);
        // The page must be in the container before it is returned, since the pager treats the
        // returned object as the page's view.
        viewGroup.addView(inflate);
        return inflate;
    }

    /**
     * A page view matches only the exact object instantiateItem returned for it.
     */
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
