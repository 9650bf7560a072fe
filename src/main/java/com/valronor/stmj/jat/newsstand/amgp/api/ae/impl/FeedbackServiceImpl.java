/*
 * Builds a JSON object from name, email, message and the society name from AppUtils, and posts it
 * to feedback. The reply body is parsed, and its "message" text is emitted. The body is built on
 * the caller's thread when sendFeedback runs, while the request itself starts on the IO scheduler
 * only when subscribed.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.ae.impl;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceFactory;
import com.valronor.stmj.jat.newsstand.amgp.api.ae.AEServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Sends a reader's feedback; the server's answer carries the message to show.
 */
public class FeedbackServiceImpl implements AEServiceFactory.FeedbackService {

    @Override
    public Single<String> sendFeedback(final Context context, final String name, final String email,
                                       final String message) {
        // The same mapper writes nothing here but is reused in the map step to parse the reply.
        final ObjectMapper objectMapper = new ObjectMapper();
        final ObjectNode body = objectMapper.createObjectNode();
        body.put("name", name);
        body.put("email", email);
        body.put("message", message);
        body.put("society", AppUtils.getSocietyName(context));
        return AEServiceUtils.getClient(context)
                .sendFeedback(AEServiceUtils.getJsonBody(body.toString()), AEServiceUtils.getHeaders())
                .subscribeOn(Schedulers.io())
                .map(responseBody -> {
                    final JsonNode answer = objectMapper.readTree(responseBody.string());
                    // path() returns a missing node instead of null, so a reply without "message"
                    // yields "" rather than an exception; a reply that is not JSON makes readTree
                    // throw, and the Single ends in error.
                    return answer.path("message").asText();
                });
    }
}
