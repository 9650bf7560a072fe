/*
 * Carries the figure pager's start-up data through a fragment arguments Bundle as a Parcelable.
 * The full constructor builds it, and CREATOR rebuilds it from a Parcel. The Parcel constructor
 * reads the transfer model, the figure list and the position in the same order writeToParcel wrote
 * them, so the two methods must change together. The figure list is stored by reference, and the
 * getter returns that same list.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.articlemedia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.bean.ImageBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments of the figure pager: the supplement screen's transfer model, the article's figures
 * and the figure the pager opens on.
 */
public class FiguresPagerTransferModel implements Parcelable {

    private ArticleMediaTransferModel articleMediaTransferModel;
    /**
     * Stays an empty list only with the no-argument constructor; the full constructor and the
     * setter store whatever list is passed, including null.
     */
    private List<ImageBean> imageList = new ArrayList<>();
    private int selectedPosition;

    public FiguresPagerTransferModel() {
    }

    public FiguresPagerTransferModel(ArticleMediaTransferModel articleMediaTransferModel,
                                     List<ImageBean> imageList, int selectedPosition) {
        this.articleMediaTransferModel = articleMediaTransferModel;
        this.imageList = imageList;
        this.selectedPosition = selectedPosition;
    }

    /**
     * Reads in the order writeToParcel writes: transfer model, figure list, position.
     */
    protected FiguresPagerTransferModel(Parcel in) {
        // The nested model's own class loader is passed so its class can be resolved, since the
        // Parcel's default loader may not see app classes.
        articleMediaTransferModel = in.readParcelable(ArticleMediaTransferModel.class.getClassLoader());
        // A list written as null comes back as null, not as an empty list, so callers of
        // getImageList must allow for null.
        imageList = in.createTypedArrayList(ImageBean.CREATOR);
        selectedPosition = in.readInt();
    }

    public static final Creator<FiguresPagerTransferModel> CREATOR = new Creator<FiguresPagerTransferModel>() {
        @Override
        public FiguresPagerTransferModel createFromParcel(Parcel in) {
            return new FiguresPagerTransferModel(in);
        }

        @Override
        public FiguresPagerTransferModel[] newArray(int size) {
            return new FiguresPagerTransferModel[size];
        }
    };

    public ArticleMediaTransferModel getArticleMediaTransferModel() {
        return articleMediaTransferModel;
    }

    public List<ImageBean> getImageList() {
        return imageList;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setArticleMediaTransferModel(ArticleMediaTransferModel articleMediaTransferModel) {
        this.articleMediaTransferModel = articleMediaTransferModel;
    }

    public void setImageList(List<ImageBean> imageList) {
        this.imageList = imageList;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(articleMediaTransferModel, flags);
        dest.writeTypedList(imageList);
        dest.writeInt(selectedPosition);
    }
}
