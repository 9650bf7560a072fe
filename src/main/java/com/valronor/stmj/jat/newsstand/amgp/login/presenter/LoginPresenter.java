/*
 * Drives a login screen's background work: it fetches the partner list, filters it by the current
 * journal ISSN, signs in, and then authorizes the user for that journal, handing each result to a
 * caller-supplied observer. handleUserAuthorization stores the login's analytics map and timestamp
 * in fields that handleOnSuccessLoginAndUserAuthorization later reads to save login status and
 * analytics, so the two calls must come in that order on one instance. setLoginNavigationModel
 * also swaps the theme, keyed by the journal ISSN. The class also opens links, hides the keyboard
 * and tags analytics events.
 */
package com.valronor.stmj.jat.newsstand.amgp.login.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.valronor.stmj.jat.newsstand.amgp.analytics.AnalyticsManager;
import com.valronor.stmj.jat.newsstand.amgp.api.JournalHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.PartnerListHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.authorization.model.UserAutzModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginAuthorizationModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginNavigationModel;
import com.valronor.stmj.jat.newsstand.amgp.partnerlist.model.PartnerModel;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.valronor.stmj.jat.newsstand.amgp.theme.ThemeHelper;
import com.valronor.stmj.jat.newsstand.amgp.theme.model.ThemeModel;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.LoginUtils;

import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class LoginPresenter {

    private Context mContext;
    /**
     * Holds a default theme until setLoginNavigationModel replaces it with the one looked up for
     * the journal ISSN.
     */
    private ThemeModel mThemeModel = new ThemeModel();
    /**
     * Empty until handleUserAuthorization copies the login's analytics map, so a success handler
     * run earlier would save an empty map.
     */
    private Map<String, String> analyticsInfoMap = new HashMap<>();
    /**
     * Stays zero until handleUserAuthorization or the public setter assigns the login's timestamp.
     */
    private long mLoginUpdatedTimestamp;
    /**
     * Its journal ISSN filters the partner list and is tagged when an account is selected.
     */
    private LoginNavigationModel mLoginNavigationModel = new LoginNavigationModel();

    public LoginPresenter(Context context) {
        this.mContext = context;
    }

    private Map<String, String> getAnalyticsInfoMap() {
        return analyticsInfoMap;
    }

    private void setAnalyticsInfoMap(Map<String, String> analyticsInfoMap) {
        this.analyticsInfoMap = analyticsInfoMap;
    }

    /**
     * The lambda reads the navigation model when the callable runs, not when this method is
     * called. There is no observeOn, so subscribers get the filtered list on the new background
     * thread.
     */
    public Single<List<PartnerModel>> getFilteredPartnerList(List<PartnerModel> partnerModelList) {
        return Single.fromCallable(() -> new PartnerListHelper().getFilteredPartnerList(partnerModelList, mLoginNavigationModel.getJournalIssn())).subscribeOn(Schedulers.newThread());
    }

    public LoginNavigationModel getLoginNavigationModel() {
        return mLoginNavigationModel;
    }

    public long getLoginUpdatedTimestamp() {
        return mLoginUpdatedTimestamp;
    }

    public void getPartnerList(SingleObserver<List<PartnerModel>> observer) {
        // Without a network the service is never subscribed, so the observer gets no callback at
        // all, not even an error.
        if (!AppUtils.checkNetwork(mContext.getApplicationContext())) {
            return;
        }
        AEServiceFactory
                .getPartnerListService()
                .processPartnerList(mContext.getApplicationContext())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
    }

    public ThemeModel getThemeModel() {
        return mThemeModel;
    }

    public void handleLogin(String accountName, String password, PartnerModel partnerModel, SingleObserver<LoginModel> observer) {
        // The account name is trimmed but the password is sent unchanged; partnerModel supplies
        // the partner id and name, so it must not be null.
        AEServiceFactory
                .getLoginService()
                .processLogin(mContext.getApplicationContext(),
                        accountName.trim(),
                        password, partnerModel.getPartnerId(),
                        partnerModel.getPartnerName())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);

    }

    public void handleOnSuccessLoginAndUserAuthorization(List<UserAutzModel> userAutzModelList) {
        // The login flag is saved before the analytics so it is set even if the analytics steps
        // fail afterwards.
        JBSMSharedPreference.INSTANCE.saveLoginStatus(mContext, true);
        // Uses the map and timestamp captured by handleUserAuthorization, flattening the map to a
        // string first.
        new LoginUtils().saveHashMapForLoginAnalyticsInfo(
                userAutzModelList,
                AppUtils.transformMapToString(getAnalyticsInfoMap()),
                getLoginUpdatedTimestamp());
        AnalyticsManager.getInstance().tagLoginAction(mContext);
    }

    public boolean handleUrl(String url) {
        try {
            if (url.contains("http")) {
                AppUtils.openBrowser(mContext, url);
                return true;
            } else if (url.contains("@") && url.startsWith("mailto:")) {
                String email = url.replace("mailto:", "").trim();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                emailIntent.setType("message/rfc822");
                mContext.startActivity(emailIntent);
                return true;
            } else if (url.toLowerCase().startsWith("tel:")) {
                // The dial intent parses the original URL, not the lowercased copy.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                mContext.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void handleUserAuthorization(
            String accountName,
            String passWord,
            LoginModel loginModel,
            PartnerModel partnerModel,
            SingleObserver<List<UserAutzModel>> observer) {
        // The map and timestamp are stored before the request so the later success handler can
        // save them.
        setAnalyticsInfoMap(loginModel.getAnalyticsMap());
        setLoginUpdatedTimestamp(loginModel.getLoginUpdatedTimestamp());
        // This model receives the analytics map through its toString form, not through the
        // AppUtils conversion used after success.
        LoginAuthorizationModel loginAuthorizationModel =
                new LoginAuthorizationModel(
                        partnerModel.getJournalIssn(),
                        partnerModel.getPartnerId(),
                        loginModel.getSession(),
                        loginModel.getIdp(),
                        accountName.trim(),
                        passWord, partnerModel.getJournalAccessType(),
                        loginModel.getUserId(),
                        partnerModel.getPartnerName(),
                        loginModel.getAnalyticsMap().toString());
        AEServiceFactory.getUserAutzService()
                .processJournalAutz(mContext.getApplicationContext(), loginAuthorizationModel)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and the method then does nothing.
        if (inputMethodManager == null) {
            return;
        }
        // A flag value of 0 hides the keyboard without extra conditions.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void sendAnalytics(boolean resume) {
        // true forwards a resume to the analytics manager and false forwards a pause, so callers
        // pass the matching lifecycle state.
        if (resume) {
            AnalyticsManager.getInstance().onResume();
        } else {
            AnalyticsManager.getInstance().onPause();
        }
    }

    public void sendAnalyticsForAccountSelected(Context context) {

        AnalyticsManager.getInstance().tagLoginAccountSelected(context, mLoginNavigationModel.getJournalIssn());

    }

    public void sendAnalyticsForScreen(Context context) {
        AnalyticsManager.getInstance().tagLoginScreen(context);
    }

    public void setBrandingImageDescription(Context context, String journalIssn, ImageView brandingImage) {
        // The journal name is looked up on a new thread and applied on the main thread, where
        // views may be changed.
        Single.fromCallable(() -> new JournalHelper().getJournalNameFromIssn(context,
                journalIssn)).subscribeOn(Schedulers.newThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<String>() {
                    @Override
                    public void onError(Throwable e) {
                        // Errors are only logged, so the image keeps its existing description.
                        Log.e(this.getClass().getName(),"RxError on setBrandingImageDescription in "+getClass().getSimpleName()+" : "+e.getMessage(), e);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        // An empty or null name leaves the current content description unchanged.
                        if (StringUtils.isEmpty(s)) {
                            return;
                        }
                        brandingImage.setContentDescription(s);
                    }
                });
    }

    public void setLoginNavigationModel(LoginNavigationModel loginNavigationModel) {
        this.mLoginNavigationModel = loginNavigationModel;
        // The theme is refreshed right away, so getThemeModel matches the new model's ISSN after
        // this call.
        setThemeModel(this.mLoginNavigationModel.getJournalIssn());
    }

    public void setLoginUpdatedTimestamp(long loginUpdatedTimestamp) {
        this.mLoginUpdatedTimestamp = loginUpdatedTimestamp;
    }

    private void setThemeModel(String journalIssn) {
        mThemeModel = ThemeHelper.getInstance().getThemeModel(journalIssn);
    }

}
