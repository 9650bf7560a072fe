/*
 * Wraps one article page type code so it can be passed in a Parcel, and maps type codes to display
 * strings from app resources. The stored code is set only through the int constructor or restored
 * from a Parcel. The two lookup methods take the code as an argument, plus a Context for
 * getString, so they never read the stored field.
 */
package com.valronor.stmj.jat.newsstand.amgp.articledetail.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.valronor.stmj.jat.newsstand.amgp.R;

public class ArticlePageNameAndType implements Parcelable {

    /**
     * Page type codes; ABSTRACT also serves as the fallback for any code that getArticlePageName
     * does not list.
     */
    public static final int PAGE_TYPE_ABSTRACT = 1;
    public static final int PAGE_TYPE_FULL_TEXT = 2;
    public static final int PAGE_TYPE_CITATION = 3;
    public static final int PAGE_TYPE_OUTLINE = 4;
    public static final int PAGE_TYPE_AUDIO = 5;
    public static final int PAGE_TYPE_VIDEO = 6;
    public static final int PAGE_TYPE_TABLE = 7;
    public static final int PAGE_TYPE_FIGURE = 8;
    public static final int PAGE_TYPE_NOTES = 9;
    public static final int PAGE_TYPE_NOTES_LIST = 10;

    public static final Creator<ArticlePageNameAndType> CREATOR = new Creator<ArticlePageNameAndType>() {
        @Override
        public ArticlePageNameAndType createFromParcel(Parcel in) {
            return new ArticlePageNameAndType(in);
        }

        @Override
        public ArticlePageNameAndType[] newArray(int size) {
            return new ArticlePageNameAndType[size];
        }
    };
    /**
     * Stays zero when the no-argument constructor is used, and zero matches no PAGE_TYPE constant.
     */
    private int articlePage;

    public ArticlePageNameAndType() {
    }

    /**
     * Goes through the private setter, which is the only write path besides the Parcel
     * constructor.
     */
    public ArticlePageNameAndType(int articlePageType) {
        setArticlePageType(articlePageType);
    }

    protected ArticlePageNameAndType(Parcel in) {
        articlePage = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(articlePage);
    }

    private void setArticlePageType(int articlePage) {
        this.articlePage = articlePage;
    }

    public int getArticlePage() {
        return articlePage;
    }

    /**
     * Picks one string resource per type code and returns its localized text; for example, 3
     * yields the citation page name, while 1, 0 or 11 all fall through to the abstract name.
     */
    public String getArticlePageName(Context context, int articlePageType) {
        String pageName;
        switch (articlePageType) {
            case PAGE_TYPE_FULL_TEXT:
                pageName = context.getString(R.string.page_name_fulltext);
                break;
            case PAGE_TYPE_CITATION:
                pageName = context.getString(R.string.page_name_fulltext_citation);
                break;
            case PAGE_TYPE_OUTLINE:
                pageName = context.getString(R.string.page_name_fulltext_outline);
                break;
            case PAGE_TYPE_AUDIO:
                pageName = context.getString(R.string.page_name_fulltext_audio);
                break;
            case PAGE_TYPE_VIDEO:
                pageName = context.getString(R.string.page_name_fulltext_video);
                break;
            case PAGE_TYPE_TABLE:
                pageName = context.getString(R.string.page_name_fulltext_table);
                break;
            case PAGE_TYPE_FIGURE:
                pageName = context.getString(R.string.page_name_fulltext_figures);
                break;
            case PAGE_TYPE_NOTES:
                pageName = context.getString(R.string.page_name_fulltext_notes);
                break;
            case PAGE_TYPE_NOTES_LIST:
                pageName = context.getString(R.string.page_name_fulltext_notes_list);
                break;
            // ABSTRACT shares the default branch, so an unknown code is not an error but maps to
            // the abstract name.
            case PAGE_TYPE_ABSTRACT:
            default:
                pageName = context.getString(R.string.page_name_abstract);
                break;
        }
        return pageName;
    }

    /**
     * A two-way choice: only PAGE_TYPE_CITATION gets the page_type_cp_ci string, and every other
     * code, including unknown ones, gets page_type_cp_ca.
     */
    public String getArticlePageType(Context context, int articlePageType) {
        String pageType;
        if (articlePageType == PAGE_TYPE_CITATION) {
            pageType = context.getString(R.string.page_type_cp_ci);
        } else {
            pageType = context.getString(R.string.page_type_cp_ca);
        }
        return pageType;
    }

}
