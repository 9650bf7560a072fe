/*
 * Reads the open-access list JSON token by token instead of binding the whole document, and turns
 * each journal, issue and article entry into an insert or update ContentProviderOperation. Each
 * array element is read as one tree, mapped to its bean and dropped when its key (ISSN or PII) is
 * blank. The key is then checked against the keys already stored for that type, using code 1 for
 * journals, 2 for issues and 3 for articles, to choose between update and insert. Operations pile
 * up in one shared list that is applied whenever it passes a per-type size, and whatever is left
 * is applied after the top-level object ends. A lastRunTime field is saved to shared preferences
 * at the moment it is parsed.
 */
package com.valronor.stmj.jat.newsstand.amgp.api.content.openaccess.impl.oalist;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;

import com.valronor.stmj.jat.newsstand.amgp.database.DatabaseQueries;
import com.valronor.stmj.jat.newsstand.amgp.providers.JBSMSharedPreference;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang3.StringUtils;

class OAListHelper {

    /**
     * Fixed threshold of 100, used for articles: the list is applied and cleared once it holds
     * more than 100, so each full article batch carries 101 operations.
     */
    private void applyOAInsertionInChunk(Context context, ArrayList<ContentProviderOperation> contentProviderOperations) {
        if (contentProviderOperations.size() > 100) {
            DatabaseQueries.performRelevantDbOperations(context, contentProviderOperations);
            contentProviderOperations.clear();
        }
    }

    /**
     * The list is applied and cleared only when its size exceeds chunkSize. With chunkSize 10, the
     * eleventh operation added triggers a batch of 11. The list is shared across types, so a batch
     * can mix leftover operations from a previous array with new ones.
     */
    private void applyOAInsertionInChunk(Context context, ArrayList<ContentProviderOperation> contentProviderOperations, int chunkSize) {
        if (contentProviderOperations.size() > chunkSize) {
            DatabaseQueries.performRelevantDbOperations(context, contentProviderOperations);
            contentProviderOperations.clear();
        }
    }

    /**
     * Builds article values with type code 3, the PII as key and the article's info HTML. It
     * returns null when DatabaseQueries yields null or empty values, and the caller then skips the
     * entry.
     */
    private ContentProviderOperation handleOaArticleResponse(OpenAccessArticleBean openAccessArticleBean, Collection<String> dbArticlePIIs) {
        ContentValues contentValues = DatabaseQueries.getContentValuesForOaInfo(3,
                openAccessArticleBean.getArticlePii(),
                openAccessArticleBean.getOaStatusDisplay(),
                openAccessArticleBean.getOaSinceDate(),
                openAccessArticleBean.getOaStatusArchive(),
                openAccessArticleBean.getOaDisplaySponsorName(),
                openAccessArticleBean.getOaIdentifier(),
                openAccessArticleBean.getOaDisplayLicense(),
                openAccessArticleBean.getOaInfoHtml());
        ContentProviderOperation contentProviderOperation = null;
        if(contentValues != null && contentValues.size() != 0) {
            final boolean updateQuery = dbArticlePIIs.contains(openAccessArticleBean.getArticlePii());
            contentProviderOperation = DatabaseQueries.handleOaInfoContentOperations(updateQuery, contentValues).build();
        }
        return contentProviderOperation;
    }

    /**
     * Issue values use type code 2 with the PII as key; the info HTML slot is passed as an empty
     * string. A null return means the values were null or empty.
     */
    private ContentProviderOperation handleOaIssueResponse(OpenAccessIssueBean openAccessIssueBean, Collection<String> dbIssuePIIs) {
        ContentValues contentValues = DatabaseQueries.getContentValuesForOaInfo(2,
                openAccessIssueBean.getIssuePii(),
                openAccessIssueBean.getOaStatusDisplay(),
                openAccessIssueBean.getOaSinceDate(),
                openAccessIssueBean.getOaStatusArchive(),
                openAccessIssueBean.getOaDisplaySponsorName(),
                openAccessIssueBean.getOaIdentifier(),
                openAccessIssueBean.getOaDisplayLicense(),
                "");
        ContentProviderOperation contentProviderOperation = null;
        if(contentValues != null && contentValues.size() != 0) {
            final boolean updateQuery = dbIssuePIIs.contains(openAccessIssueBean.getIssuePii());
            contentProviderOperation = DatabaseQueries.handleOaInfoContentOperations(updateQuery, contentValues).build();
        }
        // check if exists - if yes - update else insert
        return contentProviderOperation;
    }

    /**
     * Journal values use type code 1 with the ISSN as key; both the license and HTML slots are
     * passed as empty strings.
     */
    private ContentProviderOperation handleOaJournalResponse(OpenAccessJournalBean parsedJournalBean, Collection<String> dbJournalISSNs ) {
        ContentValues contentValues = DatabaseQueries.getContentValuesForOaInfo(1,
                parsedJournalBean.getIssn(),
                parsedJournalBean.getOaStatusDisplay(),
                parsedJournalBean.getOaSinceDate(),
                parsedJournalBean.getOaStatusArchive(),
                parsedJournalBean.getOaDisplaySponsorName(),
                parsedJournalBean.getOaIdentifier(),
                "",
                "");

        ContentProviderOperation contentProviderOperation = null;
        if(contentValues != null && contentValues.size() != 0) {
            final boolean updateQuery = dbJournalISSNs.contains(parsedJournalBean.getIssn());
            contentProviderOperation = DatabaseQueries.handleOaInfoContentOperations(updateQuery, contentValues).build();
        }
        // check if exists - if yes - update else insert
        return contentProviderOperation;
    }

    // Streams the OA list JSON and writes journal, issue and article rows in batches
    @SuppressWarnings("resource")
    void processOAClientResponse(Context context, InputStream byteStream) {
        // The mapper supplies the parser factory and also converts each element tree into its
        // bean.
        ObjectMapper mapper = new ObjectMapper();
        JsonFactory factory = mapper.getFactory();
        JsonParser jParser = null;

        try {
            jParser = factory.createParser(byteStream);
            // A root that is not a JSON object returns at once, with nothing written to the
            // database or preferences.
            if(jParser.nextToken() != JsonToken.START_OBJECT) {
                return;
            }
            ArrayList<ContentProviderOperation> contentProviderOperations = new ArrayList<>();

            // Runs until the top-level object closes. A value token left after an unrecognised
            // field name lands on the not-a-field-name branch, where skipChildren passes over an
            // object or array value and does nothing for a scalar.
            while (jParser.nextToken() != JsonToken.END_OBJECT) {
                if (jParser.getCurrentToken() != JsonToken.FIELD_NAME) {
                    jParser.skipChildren();
                    continue;
                }
                String oaKey = jParser.getCurrentName();
                // The nextToken call in this check consumes the value token, so a string value is
                // read right below.
                if ("lastRunTime".equalsIgnoreCase(oaKey)
                        && jParser.nextToken() == JsonToken.VALUE_STRING) {
                    String lastRunTime = jParser.getText();
                    // Saved as soon as it is parsed, before any later entries are written, so it
                    // persists even if a later step throws.
                    JBSMSharedPreference.INSTANCE.saveOAStatusListApiDate(context, lastRunTime);
                    continue;
                }

                if ("journals".equalsIgnoreCase(oaKey)) {
                    if(jParser.nextToken() == JsonToken.START_ARRAY) {
                        // Stored ISSNs are loaded once per array, before any of this array's
                        // operations are applied.
                        Collection<String> dbJournalIssnsList = DatabaseQueries.getOAKeyValuesListBasedOnKeyType(context, 1);
                        while(jParser.nextToken() != JsonToken.END_ARRAY) {
                            // readValueAsTree consumes the whole element, leaving the parser so
                            // that the next nextToken reaches the next element or END_ARRAY.
                            TreeNode node = jParser.readValueAsTree();
                            OpenAccessJournalBean journalbean = mapper.treeToValue((JsonNode) node, OpenAccessJournalBean.class);

                            // RequiredFiledValidation
                            if(journalbean != null && !StringUtils.isBlank(journalbean.getIssn()) ) {
                                ContentProviderOperation contentProviderOperation = handleOaJournalResponse(journalbean, dbJournalIssnsList);
                                if (contentProviderOperation == null) {
                                    continue;
                                }

                                contentProviderOperations.add(contentProviderOperation);
                                // Journals are applied in batches of more than 10.
                                applyOAInsertionInChunk(context, contentProviderOperations, 10);
                            }
                        }
                    } else {
                        // A journals value that is not an array is skipped; skipChildren steps
                        // over it only when it is an object.
                        jParser.skipChildren();
                    }
                }

                if ("issues".equalsIgnoreCase(oaKey)) {
                    if(jParser.nextToken() == JsonToken.START_ARRAY) {
                        // Stored issue PIIs, loaded once for this array.
                        Collection<String> dbIssuePIIsList = DatabaseQueries.getOAKeyValuesListBasedOnKeyType(context, 2);
                        while(jParser.nextToken() != JsonToken.END_ARRAY) {
                            TreeNode node = jParser.readValueAsTree();
                            OpenAccessIssueBean issueBean = mapper.treeToValue((JsonNode) node,OpenAccessIssueBean.class);

                            // RequiredFiledValidation
                            if(issueBean != null && !StringUtils.isBlank(issueBean.getIssuePii()) ) {
                                ContentProviderOperation contentProviderOperation = handleOaIssueResponse(issueBean, dbIssuePIIsList);
                                if (contentProviderOperation == null) {
                                    continue;
                                }

                                contentProviderOperations.add(contentProviderOperation);
                                // Issues are applied in batches of more than 50.
                                applyOAInsertionInChunk(context, contentProviderOperations, 50);
                            }
                        }
                    } else {
                        jParser.skipChildren();
                    }
                }

                if ("articles".equalsIgnoreCase(oaKey)) {
                    if(jParser.nextToken() == JsonToken.START_ARRAY) {
                        // Stored article PIIs, loaded once for this array.
                        Collection<String> dbArticlePIIsList= DatabaseQueries.getOAKeyValuesListBasedOnKeyType(context, 3);
                        while (jParser.nextToken() != JsonToken.END_ARRAY) {
                            TreeNode node = jParser.readValueAsTree();
                            OpenAccessArticleBean articleBean = mapper.treeToValue((JsonNode)node, OpenAccessArticleBean.class);

                            // RequiredFiledValidation
                            if(articleBean != null && !StringUtils.isBlank(articleBean.getArticlePii()) ) {
                                ContentProviderOperation contentProviderOperation = handleOaArticleResponse(articleBean, dbArticlePIIsList);
                                if (contentProviderOperation == null) {
                                    continue;
                                }

                                contentProviderOperations.add(contentProviderOperation);
                                // Articles use the fixed threshold of 100.
                                applyOAInsertionInChunk(context, contentProviderOperations);
                            }
                        }
                    } else {
                        jParser.skipChildren();
                    }
                }
            }

            // Applies whatever stayed below the last threshold once the top-level object ends.
            if (contentProviderOperations.size() > 0) {
                DatabaseQueries.performRelevantDbOperations(context, contentProviderOperations);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The parser is closed on every path, including an early return.
            if (jParser != null) {
                try {
                    jParser.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
