/*
 * Jackson fills the two fields directly by name, skipping the accessors and any other property.
 * Unlike the other response beans it has no statusCode field, so a status sent with this response
 * is ignored.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.valronor.stmj.jat.newsstand.amgp.articledetail.model.ArticleContentInnovationModel;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the content innovation service for one article: the icon of the article's content
 * innovation button and the widgets it opens.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ContentInnovationResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Held as the name string the server sends; null when the property is absent.
     */
    private String articleCiIconName;
    /**
     * One entry per widget, in the order of the JSON array; null when the property is missing.
     */
    private List<ArticleContentInnovationModel> widgetModel;

    public String getArticleCiIconName() {
        return articleCiIconName;
    }

    public void setArticleCiIconName(String articleCiIconName) {
        this.articleCiIconName = articleCiIconName;
    }

    public List<ArticleContentInnovationModel> getWidgetModel() {
        return widgetModel;
    }

    public void setWidgetModel(List<ArticleContentInnovationModel> widgetModel) {
        this.widgetModel = widgetModel;
    }
}
