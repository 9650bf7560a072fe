/*
 * Value object for a user's partner login to one journal. The full constructor fills it from a
 * login response, and the three-field constructor fills it from a stored row. Because equals and
 * hashCode look only at ISSN, partner id and user name, hash-based sets and maps of these models
 * keep one entry per journal, partner and user, whatever the session holds.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.model;

/**
 * A user's access to one journal through a partner (society) login. The full form carries the
 * session and credentials for the user-authorisation call; the short form is one journal_user
 * row.
 *
 * Two models are equal when journal ISSN, partner id and user name match, which are the key
 * columns of the journal_user table; the session and the other fields do not count.
 */
public class LoginAuthorizationModel {

    private String journalIssn;
    private int partnerId;
    private String session;
    private String idp;
    private String userName;
    private String password;
    private String journalAccessType;
    private String userId;
    private String partnerName;
    /**
     * The analytics values of the login response as text.
     */
    private String analytics;

    /**
     * One journal_user row.
     */
    public LoginAuthorizationModel(String journalIssn, int partnerId, String userName) {
        // Only the three key fields are set; session, idp, password and the remaining fields stay
        // null.
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.userName = userName;
    }

    public LoginAuthorizationModel(String journalIssn, int partnerId, String session, String idp,
                                   String userName, String password, String journalAccessType,
                                   String userId, String partnerName, String analytics) {
        this.journalIssn = journalIssn;
        this.partnerId = partnerId;
        this.session = session;
        this.idp = idp;
        this.userName = userName;
        this.password = password;
        this.journalAccessType = journalAccessType;
        this.userId = userId;
        this.partnerName = partnerName;
        this.analytics = analytics;
    }

    public String getAnalytics() {
        return analytics;
    }

    public String getIdp() {
        return idp;
    }

    public String getJournalAccessType() {
        return journalAccessType;
    }

    public String getJournalIssn() {
        return journalIssn;
    }

    public int getPartnerId() {
        return partnerId;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public String getPassword() {
        return password;
    }

    public String getSession() {
        return session;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setAnalytics(String analytics) {
        this.analytics = analytics;
    }

    public void setIdp(String idp) {
        this.idp = idp;
    }

    public void setJournalAccessType(String journalAccessType) {
        this.journalAccessType = journalAccessType;
    }

    /**
     * Changing ISSN, partner id or user name while the model is in a hash-based set or map changes
     * its hash, so the set or map no longer finds it there.
     */
    public void setJournalIssn(String journalIssn) {
        this.journalIssn = journalIssn;
    }

    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        // instanceof also rejects null, so equals(null) returns false; an instance of a subclass
        // can still compare equal to this class.
        if (!(object instanceof LoginAuthorizationModel)) return false;

        LoginAuthorizationModel target = (LoginAuthorizationModel) object;

        if (partnerId != target.partnerId) return false;
        // Two null ISSNs count as equal, while a null and a non-null ISSN do not.
        if (journalIssn != null ? !journalIssn.equals(target.journalIssn) : target.journalIssn != null) {
            return false;
        }
        // Example: ("1234-5678", 7, "ann") equals ("1234-5678", 7, "ann") even when the sessions
        // differ, but not ("1234-5678", 8, "ann").
        return userName != null ? userName.equals(target.userName) : target.userName == null;
    }

    /**
     * Uses the same three fields as equals.
     */
    @Override
    public int hashCode() {
        // A null field contributes 0. For example, a null ISSN, partner id 3 and a null user name
        // give (0*31+3)*31+0 = 93.
        int result = journalIssn != null ? journalIssn.hashCode() : 0;
        result = 31 * result + partnerId;
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }
}
