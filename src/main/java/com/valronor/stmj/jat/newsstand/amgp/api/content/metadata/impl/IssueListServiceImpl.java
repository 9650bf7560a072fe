/*
 * Downloads a journal's issue list changed since the last stored service date, streams the JSON
 * body, writes the issues to the database in batches, and saves the body's lastModified value as
 * the next service date. process reads the stored date when it is called, sends it with the
 * request, and parses and stores on the computation scheduler. It then emits all of the journal's
 * issues read back from the database. The parser maps one issue element at a time, so only the
 * current batch of up to 101 issues is held in memory. Issues without a PII are skipped.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.impl;

import android.content.ContentValues;
import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.api.IssueHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.metadata.IssueListService;
import com.valronor.stmj.jat.newsstand.amgp.bean.LastServiceDate;
import com.valronor.stmj.jat.newsstand.amgp.bean.model.IssueBean;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.issue.allissues.model.IssueInfo;
import com.valronor.stmj.jat.newsstand.amgp.utils.AppUtils;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Single;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class IssueListServiceImpl implements IssueListService {

    private final IssueHelper mIssueHelper = new IssueHelper();

    /**
     * Mutates the caller's list. In chunk mode it writes and clears only once the list exceeds 100
     * entries; for example, adding the 101st issue writes all 101 and empties the list. With
     * processOnlyInChunk false, it writes whatever is present.
     */
    private void applyIssueInsertOrUpdateInChunk(final Context context, final List<IssueBean> issueEntityList, final int journalId, final boolean processOnlyInChunk) {
        // in chunk mode only flush once the list grows past 100 issues
        if (!processOnlyInChunk || issueEntityList.size() > 100) {
            mIssueHelper.insertOrUpdateIssues(context, journalId, issueEntityList);
            issueEntityList.clear();
        }
    }

    private void processIssueListResponse(final Context context, final InputStream responseBody, final int journalId) {
        // The empty default means no service date is saved unless the body carries a non-blank
        // string lastModified.
        String lastModifiedDate = "";

        final ObjectMapper objectMapper = new ObjectMapper();
        final JsonFactory factory = objectMapper.getFactory();
        JsonParser jp = null;
        try {
            jp = factory.createParser(responseBody);
            final JsonToken start = jp.nextToken();
            // A body that is not a JSON object stores nothing and leaves the service date
            // unchanged.
            if (start != JsonToken.START_OBJECT) {
                return;
            }
            final List<IssueBean> issueEntityList = new LinkedList<>();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                final String fieldName = jp.getCurrentName();
                // Only a string value is taken; a lastModified of any other type leaves the date
                // empty.
                if ("lastModified".equalsIgnoreCase(fieldName)) {
                    final JsonToken nextToken = jp.nextToken();
                    if (nextToken == JsonToken.VALUE_STRING) {
                        lastModifiedDate = jp.getText();
                    }
                }

                if ("issues".equalsIgnoreCase(fieldName)) {
                    final JsonToken nextToken = jp.nextToken();
                    // Any value of issues that is not an array is skipped whole with skipChildren.
                    if (nextToken == JsonToken.START_ARRAY) {

                        // read an array issue to the end
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            // readValueAsTree consumes exactly one array element and leaves the
                            // parser at its end, so the next nextToken moves to the following
                            // element or END_ARRAY.
                            final IssueBean journal = objectMapper.treeToValue((JsonNode) jp.readValueAsTree(),
                                    IssueBean.class);

                            if (journal == null || StringUtils.isBlank(journal.getIssuePII())) {
                                continue;
                            }
                            issueEntityList.add(journal);
                            applyIssueInsertOrUpdateInChunk(context, issueEntityList, journalId, true);
                        }
                    } else {
                        jp.skipChildren();
                    }
                }
            }

            /** Apply the remaining group of issues to the database */
            if (issueEntityList.size() > 0) {
                // Flushes the remainder without the 100 threshold. For example, 250 valid issues
                // are written as 101 at the 101st, 101 at the 202nd, and the last 48 here.
                applyIssueInsertOrUpdateInChunk(context, issueEntityList, journalId, false);
            }
            // The date is saved only after every batch is written. An IOException midway keeps the
            // earlier batches but does not advance the date, so the next call asks again from the
            // old date.
            if (StringUtils.isNotBlank(lastModifiedDate)) {
                final ContentValues contentValues = new ContentValues();
                contentValues.put("journal_id", journalId);
                contentValues.put("issue_date", lastModifiedDate);
                DatabaseQueries.insertOrUpdateLastServiceCallDateData(context, contentValues);
            }

        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (jp != null) {
                try {
                    jp.close(); // ensure resources get cleaned up timely and properly
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A non-successful response or a null body returns without storing anything. Such a request
     * therefore looks the same to the caller as one with no changes.
     */
    private void processNetworkResponse(final Context context, final Response<ResponseBody> serviceResponse,
                                        final int journalId, final String issn) {
        if (!serviceResponse.isSuccessful() || serviceResponse.body() == null) {
            return;
        }

        // The stream is closed by try-with-resources and the body again in finally. Parse
        // IOExceptions are swallowed here or inside processIssueListResponse.
        try (final InputStream responseBody = serviceResponse.body().byteStream()) {
            processIssueListResponse(context, responseBody, journalId);
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            serviceResponse.body().close();
        }
    }

    /**
     * The date is read synchronously when process is called, not when the Single is subscribed.
     * Network errors reach the subscriber, but parse failures do not. In that case the emitted
     * list is whatever the database already held. Emission happens on a computation thread.
     */
    @Override
    public Single<List<IssueInfo>> process(final Context context, final int journalId, final String issn,
                                      final String journalAccessType) {
        final String date = DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(journalId,
                        LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_ISSUE));
        /**
         * Fetch the issue list off the calling thread, store it,
         * then read all issues of the journal back from the database.
         */
        return ContentServiceUtils
                .getClient(context).getIssueList(issn, date, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .flatMap(new Function<Response<ResponseBody>, SingleSource<List<IssueInfo>>>() {
                    @Override
                    public SingleSource<List<IssueInfo>> apply(final Response<ResponseBody> response) throws Exception {
                        processNetworkResponse(context, response, journalId, issn);
                        // The database read runs after processNetworkResponse returns, so it
                        // includes every batch written from this response.
                        return Single.just(new IssueHelper().getAllIssuesData(context, issn, journalId, journalAccessType));
                    }
                });
    }

    /**
     * Starts the fetch immediately and returns nothing the caller can observe. Errors go to the
     * empty observer.
     */
    @Deprecated
    @Override
    public void process(final Context context, final int journalId, final String issn) {
        final String date = DatabaseQueries.getLastServiceCallDate(context,
                new LastServiceDate(journalId, LastServiceDate.LastServiceDateType.LAST_SERVICE_DATE_TYPE_ISSUE));
        ContentServiceUtils
                .getClient(context).getIssueList(issn, date, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                // the response is parsed and stored when the returned completable is subscribed
                .flatMapCompletable(serviceResponse -> o -> processNetworkResponse(context, serviceResponse, journalId, issn))
                .subscribe(AppUtils.getEmptyObserver());
    }
}
