/*
 * Signs in by sending the user name and password as headers to login/{partnerId}. On success it
 * first stores the entry through LoginHelper and only then builds a LoginModel. That model joins
 * the caller's inputs with the session, idp, user id and analytics taken from the response.
 * Because storing runs inside map before anything is emitted, a subscriber gets the model only
 * once the users table has been updated. If storing throws, the Single errors and no model is
 * emitted.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.impl;

import android.content.Context;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.stmj.jat.newsstand.amgp.api.APIConstants;
import com.valronor.stmj.jat.newsstand.amgp.api.LoginHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.login.impl.LoginResponseBean;
import com.valronor.stmj.jat.newsstand.amgp.login.model.LoginModel;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in with the user's partner account, keeps the session in the users table and hands the
 * session on as a LoginModel.
 */
public class LoginServiceImpl implements AEServiceFactory.LoginService {

    @Override
    public Single<LoginModel> processLogin(final Context context, final String userName, final String password,
                                           final int partnerId, final String partnerName) {
        // Credentials go into a fresh map from getHeaders, so they are sent only with this
        // request.
        final Map<String, String> headers = AEServiceUtils.getHeaders();
        headers.put(APIConstants.HEADER_NAME, userName);
        headers.put(APIConstants.HEADER_CREDENTIAL, password);
        return AEServiceUtils.getClient(context).login(partnerId, headers)
                .subscribeOn(Schedulers.io())
                .map(loginResponseBean -> {
                    // Runs on the thread that delivers the response, which is off the main thread
                    // because of subscribeOn.
                    new LoginHelper().insertOrUpdateLoginEntryInUserTable(context, loginResponseBean, partnerId,
                            partnerName, password, userName);
                    return getLoginModel(loginResponseBean, userName, password, partnerId, partnerName);
                });
    }

    private LoginModel getLoginModel(final LoginResponseBean loginResponseBean, final String userName,
                                     final String password, final int partnerId, final String partnerName) {
        final LoginModel loginModel = new LoginModel();
        loginModel.setUserName(userName);
        loginModel.setPassword(password);
        loginModel.setPartnerId(partnerId);
        loginModel.setPartnerName(partnerName);
        loginModel.setSession(loginResponseBean.getSession());
        loginModel.setIdp(loginResponseBean.getIdp());
        loginModel.setUserId(loginResponseBean.getUserId());
        // Device time taken after the store step, not a time from the server.
        loginModel.setLoginUpdatedTimestamp(System.currentTimeMillis());
        loginModel.setAnalyticsMap(getAnalyticsMap(loginResponseBean.getAnalyticsAsJsonString()));
        return loginModel;
    }

    private HashMap<String, String> getAnalyticsMap(final String analyticsJson) {
        // A null or blank analytics text gives an empty map, so setAnalyticsMap never receives
        // null.
        if (StringUtils.isBlank(analyticsJson)) {
            return new HashMap<>();
        }
        try {
            // Expects a flat JSON object, e.g. {"a":"1"} gives {a=1}; malformed text or a nested
            // object value throws and is caught, giving an empty map, so analytics never fails the
            // login.
            return new ObjectMapper().readValue(analyticsJson, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            return new HashMap<>();
        }
    }
}
