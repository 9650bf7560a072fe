/*
 * Downloads open-access license records and writes them into the license table through the
 * ContentResolver. process reads the saved since-date from shared preferences, or uses the epoch
 * default, and calls the client on the io scheduler. The result is delivered on the computation
 * scheduler to a one-shot observer. On a success status the observer stores the server's new run
 * date and loads the stored licenses into a set. It then turns every returned license into an
 * update or an insert, depending on whether that set contains it, and hands the whole list to
 * DatabaseQueries as one batch. OaLicenseBean equality uses the license name only, so name alone
 * decides between update and insert.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalicense;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.annimon.stream.function.Function;
import com.annimon.stream.Collectors;
import com.valronor.stmj.jat.newsstand.amgp.api.ErrorHelper;
import com.valronor.stmj.jat.newsstand.amgp.api.content.ContentServiceUtils;
import com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.OALicenseService;
import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.database.JBSMContract;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.observers.DisposableSingleObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

public class OALicenseServiceImpl implements OALicenseService {

    /**
     * Since-date sent to the server when no earlier run date is stored or the stored one is blank.
     */
    private static final String DEFAULT_LAST_RUN_DATE = "1970-01-01T00:00:00Z";

    /**
     * The keys here must match the column names read back in getOaLicenseNames and the selection
     * column used for updates.
     */
    final ContentValues getContentValuesForOaLicense(OaLicenseBean oaLicenseBean) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("license_name", oaLicenseBean.getLicenseName());
        contentValues.put("html_content", oaLicenseBean.getHtml());
        return contentValues;
    }

    /**
     * Returns every stored license as a bean, or an empty set when the query yields a null cursor
     * or no rows. The set is only used for contains checks, and bean equality is by licenseName,
     * so it works as a lookup of stored names. Try-with-resources closes the cursor on every
     * return path.
     */
    final Set<OaLicenseBean> getOaLicenseNames(Context context) {
        Set<OaLicenseBean> oaLicenseResponseBeanList = new HashSet<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {"license_name", "html_content"};
        try (Cursor cursor = resolver.query(JBSMContract.LicenseTable.CONTENT_URI, projection, null, null, null)) {
            if (cursor == null) {
                return oaLicenseResponseBeanList;
            }
            if (cursor.getCount() == 0) {
                return oaLicenseResponseBeanList;
            }
            // Indexes 0 and 1 follow the projection order, license_name then html_content.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                OaLicenseBean oaLicenseBean = new OaLicenseBean();
                oaLicenseBean.setLicenseName(cursor.getString(0));
                oaLicenseBean.setHtml(cursor.getString(1));
                oaLicenseResponseBeanList.add(oaLicenseBean);
                cursor.moveToNext();
            }
        }
        return oaLicenseResponseBeanList;
    }

    /**
     * With updateQuery true the builder updates rows whose license_name equals the value in
     * contentValues; otherwise it inserts a new row. For example, if "X" is already stored, the
     * values for "X" become an update with selection license_name = 'X'. withYieldAllowed lets the
     * batch apply yield between operations.
     */
    final ContentProviderOperation.Builder handleOaLicenseContentOperations(boolean updateQuery, ContentValues contentValues) {
        String licenseName = contentValues.getAsString("license_name");
        ContentProviderOperation.Builder builder;
        if (updateQuery) {
            builder = ContentProviderOperation.newUpdate(JBSMContract.LicenseTable.CONTENT_URI)
                    .withValues(contentValues)
                    .withSelection("license_name = ? ", new String[] { licenseName });
        } else {
            builder = ContentProviderOperation.newInsert(JBSMContract.LicenseTable.CONTENT_URI)
                    .withValues(contentValues);
        }
        return builder.withYieldAllowed(true);
    }

    /**
     * Each callback ends by disposing the observer, so it handles a single response.
     */
    private DisposableSingleObserver<OaLicenseResponseBean> observer(@SuppressWarnings("SameParameterValue") final Context context) {
        return new DisposableSingleObserver<OaLicenseResponseBean>() {
            @Override
            public void onError(Throwable e) {
                Log.e(getClass().getName(), "RxError on OA License Call: " + e.getMessage(), e);
                dispose();
            }

            @Override
            public void onSuccess(OaLicenseResponseBean responseBean) {
                try {
                    Log.d("SKS","OaLicenseResponseBean:"+responseBean);
                    // A non-success status code leaves both the preferences and the table
                    // untouched; the finally block still disposes.
                    if (!ErrorHelper.isSuccess(responseBean.getStatusCode())) {
                        return;
                    }

                    // The run date is saved before the empty-list check, so a response with no
                    // licenses still moves the since-date forward.
                    String lastRunDate = responseBean.getLastRunDate();
                    if (StringUtils.isNotBlank(lastRunDate)) {
                        JBSMSharedPreference.INSTANCE.saveOALicenseApiDate(context, lastRunDate);
                    }

                    if (responseBean.getOaLicenses() == null || responseBean.getOaLicenses().size() == 0) {
                        return;
                    }
                    // Stored licenses are loaded once per response, after the empty check, so an
                    // empty response does no database read.
                    Set<OaLicenseBean> dbLicenseNamesSet = getOaLicenseNames(context);

                    // Licenses already stored are updated, new ones are inserted
                    ArrayList<ContentProviderOperation> contentProviderOperations = com.annimon.stream.Stream.of(responseBean.getOaLicenses())
                            .map((Function<OaLicenseBean, ContentProviderOperation>) oaLicenseBean -> {
                                ContentValues contentValues = getContentValuesForOaLicense(oaLicenseBean);
                                return handleOaLicenseContentOperations(dbLicenseNamesSet.contains(oaLicenseBean), contentValues).build();
                            })
                            .collect(Collectors.toCollection(ArrayList::new));
                    // All updates and inserts for this response go to DatabaseQueries in one call.
                    DatabaseQueries.performRelevantDbOperations(context, contentProviderOperations);
                } finally {
                    dispose();
                }
            }
        };
    }

    @Override
    public void process(@SuppressWarnings("SameParameterValue") Context context) {
        // A blank or missing stored date falls back to the epoch default.
        String lastRunDate = JBSMSharedPreference.INSTANCE.getOALicenseApiDate(context);
        if (StringUtils.isBlank(lastRunDate)) {
            lastRunDate = DEFAULT_LAST_RUN_DATE;
        }

        // The network call runs on the io scheduler and the observer's callbacks run on the
        // computation scheduler, so the database work happens on that scheduler.
        ContentServiceUtils.getClient(context).getOALicense(lastRunDate, ContentServiceUtils.getHeaders(context))
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .subscribe(observer(context));
    }
}
