/*
 * Jackson binds this bean through its fields alone: the annotations make every field visible and
 * hide the getters and setters from it. A JSON property must therefore match a field name, so
 * renaming a field changes the expected JSON while renaming an accessor does not. Properties the
 * class lacks are dropped.
 */
package com.valronor.stmj.jat.newsstand.amgp.bean.model.response;

import com.valronor.stmj.jat.newsstand.amgp.bean.model.AnnouncementBean;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * Response of the announcement service: the status, the server's run date (sent back as
 * lastRunDate on the next call) and the announcements changed since the last call.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnnouncementResponseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Primitive, so a response without statusCode reads as 0.
     */
    private int statusCode;
    private String lastRunDate;
    /**
     * Stays null when the property is absent; an empty JSON array gives an empty list.
     */
    private List<AnnouncementBean> announcements;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getLastRunDate() {
        return lastRunDate;
    }

    public void setLastRunDate(String lastRunDate) {
        this.lastRunDate = lastRunDate;
    }

    public List<AnnouncementBean> getAnnouncements() {
        return announcements;
    }

    public void setAnnouncements(List<AnnouncementBean> announcements) {
        this.announcements = announcements;
    }
}
