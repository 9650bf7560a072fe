/*
 * Jackson-mapped envelope of a license response, carrying a status code, a run-time string and the
 * list of licenses. The lastRunTime field is read and written through getLastRunDate and
 * setLastRunDate. OALicenseServiceImpl checks the status code, saves the run time as its next
 * since-date, and upserts the licenses.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalicense;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
public class OaLicenseResponseBean implements Serializable {

    private static final long serialVersionUID = 983734561453039662L;

    private int statusCode;
    private String lastRunTime;
    /**
     * Starts as an empty list, but setOaLicenses can replace it with null, which is why the
     * service checks for both null and size zero.
     */
    private List<OaLicenseBean> oaLicenses = new ArrayList<>();

    public String getLastRunDate() {
        return lastRunTime;
    }

    public List<OaLicenseBean> getOaLicenses() {
        return oaLicenses;
    }

    public void setOaLicenses(List<OaLicenseBean> oaLicenses) {
        this.oaLicenses = oaLicenses;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setLastRunDate(String lastRunDate) {
        this.lastRunTime = lastRunDate;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "OaLicenseResponseBean{" +
                "lastRunTime='" + lastRunTime + '\'' +
                ", statusCode=" + statusCode +
                ", oaLicenses=" + oaLicenses +
                '}';
    }
}
