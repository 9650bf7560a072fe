/*
 * Serialises the bean to JSON with Jackson, posts it to usage and waits for the reply with
 * blockingGet. The reply body is closed at once, because nothing in it is used. Serialisation
 * errors, network errors and HTTP error statuses all land in the one catch, so the caller never
 * sees a failure.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.impl;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.bean.UsageTrackingBean;

/**
 * Reports an article view. The caller already runs off the main thread, so the call is made
 * there and its answer is not needed; a failure is only logged.
 */
public class UsageTrackingServiceImpl implements AEServiceFactory.UsageTrackingService {

    @Override
    public void sendUsageTracking(final Context context, final UsageTrackingBean usageTrackingBean) {
        try {
            final String body = new ObjectMapper().writeValueAsString(usageTrackingBean);
            AEServiceUtils.getClient(context)
                    .sendUsageTracking(AEServiceUtils.getJsonBody(body), AEServiceUtils.getHeaders())
                    .blockingGet()
                    .close();
        } catch (Exception e) {
            // A non-2xx status arrives here as an HttpException, together with I/O and
            // serialisation failures.
            Log.e(UsageTrackingServiceImpl.class.getName(), "Usage tracking failed: " + e.getMessage(), e);
        }
    }
}
