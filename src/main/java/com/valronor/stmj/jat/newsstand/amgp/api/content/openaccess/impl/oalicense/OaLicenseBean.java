/*
 * Jackson-mapped holder for one open-access license, made of a name and its HTML text. Fields are
 * bound directly because field visibility is ANY, and unknown JSON properties are ignored. equals
 * and hashCode look only at licenseName, so two beans with the same name but different html are
 * equal. OALicenseServiceImpl relies on this when it checks set membership to choose an update
 * over an insert.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalicense;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
@JsonIgnoreProperties(ignoreUnknown = true)
class OaLicenseBean implements Serializable {

    private String licenseName;
    private String html;

    @Override
    public boolean equals(Object obj) {
        if (null == obj) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OaLicenseBean)) {
            return false;
        }
        OaLicenseBean other = (OaLicenseBean) obj;

        // Only the names are compared; html plays no part in equality.
        return  this.getLicenseName().equals(other.getLicenseName());
    }

    public String getHtml() {
        return html;
    }

    public String getLicenseName() {
        return licenseName;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Matches equals by hashing the name alone; a null name gives 31 * 1 + 0 = 31.
        result = prime * result + (licenseName == null ?  0: licenseName.hashCode());
        return result;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public void setLicenseName(String licenseName) {
        this.licenseName = licenseName;
    }

    @Override
    public String toString() {
        return "OaLicenseBean{" +
                "licenseName='" + licenseName + '\'' +
                ", html='" + html + '\'' +
                '}';
    }
}
