/*
 * Turns the outcome of a service call into a success check and a message to show.
 * getApiErrorMessage sorts the failure by type: an HttpException has its error body parsed by
 * getServerMessage as JSON, and the server's "message" text wins only when it is not blank. A
 * network IOException maps to the connection string, and every other case falls through to the
 * general string, including an HTTP error with no usable body. Nothing is kept between calls.
 */
package com.valronor.stmj.jat.newsstand.amgp.api;

import android.content.Context;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.valronor.stmj.jat.newsstand.amgp.R;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

/**
 * Status checks and user-facing messages for service calls.
 */
public final class ErrorHelper {

    private static final int STATUS_CODE_SUCCESS = 200;
    private static final String FIELD_MESSAGE = "message";

    private ErrorHelper() {
    }

    /**
     * Whether a response's statusCode says the call succeeded.
     */
    public static boolean isSuccess(final int statusCode) {
        return statusCode == STATUS_CODE_SUCCESS;
    }

    /**
     * The message to show for a failed call: the server's own message when its error body has
     * one, a connection message when the server could not be reached, and a general one otherwise.
     */
    public static String getApiErrorMessage(final Context context, final Throwable throwable) {
        if (throwable instanceof HttpException) {
            final String serverMessage = getServerMessage((HttpException) throwable);
            // Blank covers null, "" and whitespace only, so a server message of "  " still falls
            // through to the general string.
            if (StringUtils.isNotBlank(serverMessage)) {
                return serverMessage;
            }
        } else if (throwable instanceof IOException) {
            return context.getString(R.string.error_check_your_connection);
        }
        return context.getString(R.string.error_went_wrong);
    }

    private static String getServerMessage(final HttpException exception) {
        if (exception.response() == null) {
            return null;
        }
        // try-with-resources closes the error body even when parsing fails; string() consumes the
        // body, so it can be read only once.
        try (ResponseBody errorBody = exception.response().errorBody()) {
            if (errorBody == null) {
                return null;
            }
            final JsonNode node = new ObjectMapper().readTree(errorBody.string());
            // hasNonNull rejects a JSON null; asText turns a number into its text, so {"message":
            // 42} yields "42", while an object or array value yields "" and counts as blank.
            return node != null && node.hasNonNull(FIELD_MESSAGE) ? node.get(FIELD_MESSAGE).asText() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
