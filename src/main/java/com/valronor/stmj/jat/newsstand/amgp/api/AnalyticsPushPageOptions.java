/*
 * Carries a key-value map and an Android Bundle for a push-page analytics call. The setters are
 * protected, so only this package or subclasses fill them. The getters are public and return null
 * for a field that was never set.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.os.Bundle;

import java.util.HashMap;

public class AnalyticsPushPageOptions {

    private HashMap<String, Object> hashMapPushPage;
    private Bundle bundlePushPage;

    protected void setHashMapPushPage(HashMap<String, Object> hashMapPushPage) {
        this.hashMapPushPage = hashMapPushPage;
    }

    protected void setBundlePushPage(Bundle bundlePushPage) {
        this.bundlePushPage = bundlePushPage;
    }

    public Bundle getBundlePushPage() {
        return bundlePushPage;
    }

    public HashMap<String, Object> getHashMapPushPage() {
        return hashMapPushPage;
    }
}
