/*
 * Stand-in for the app maker's servers, which can't be had here: the content and metadata service
 * (base_url_jbsm_* and base_url_jbsm_content_*), the sign-in service "AE" (login_base_url_*), the
 * content-innovation service and the push-tag service. One JDK HTTP server answers all of them on
 * 127.0.0.1, computing every answer from a data folder and the request (see stubs/README.md for
 * the folder's layout). Start: java standin.StandInServer <data folder> [port].
 */
package standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {

    /** The port the app's base-URL strings name. */
    public static final int DEFAULT_PORT = 8089;

    private static final String EPOCH = "1970-01-01T00:00:00Z";

    private final ObjectMapper mapper = new ObjectMapper();
    private final File dataDir;
    private final HttpServer server;

    /** What the app sent that a test may read: "feedback", "usage", "tags", "requests". */
    private final Map<String, List<JsonNode>> received = new HashMap<>();
    /** Entitlements granted by a test's own call: user id to ISSNs. */
    private final Map<String, Set<String>> entitlements = new HashMap<>();
    /** Open sessions: session id to user id. */
    private final Map<String, String> sessions = new HashMap<>();
    /** IP entitlements granted by a test's own call: institution to ISSN to the first and last date it covers. */
    private final Map<String, Map<String, String[]>> ipEntitlements = new LinkedHashMap<>();

    public StandInServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.server.setExecutor(Executors.newCachedThreadPool());
        this.server.createContext("/", this::handle);
        for (String kind : new String[]{"feedback", "usage", "tags", "requests"}) {
            received.put(kind, new CopyOnWriteArrayList<>());
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: StandInServer <data folder> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        StandInServer standIn = new StandInServer(new File(args[0]), port);
        standIn.start();
        System.out.println("Stand-in server on http://127.0.0.1:" + port + "/ serving " + args[0]);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** What the app sent of one kind ("feedback", "usage", "tags", "requests"). */
    public List<JsonNode> getReceived(String kind) {
        return received.get(kind);
    }

    /** Lets a user read a journal; only a test's own call grants an entitlement. */
    public synchronized void grantEntitlement(String userId, String issn) {
        entitlements.computeIfAbsent(userId, k -> new HashSet<>()).add(plainIssn(issn));
    }

    /**
     * Lets the network of an institution read by IP a journal's content released from fromDate to
     * toDate (yyyy-MM-dd, both included); only a test's own call grants it.
     */
    public synchronized void grantIpEntitlement(String institution, String issn, String fromDate, String toDate) {
        ipEntitlements.computeIfAbsent(institution, k -> new HashMap<>()).put(plainIssn(issn), new String[]{fromDate, toDate});
    }

    /** Held by a test's call: article downloads wait until released, so a test sees them running. */
    private volatile java.util.concurrent.CountDownLatch articleDownloadGate = new java.util.concurrent.CountDownLatch(0);

    public void holdArticleDownloads() {
        articleDownloadGate = new java.util.concurrent.CountDownLatch(1);
    }

    public void releaseArticleDownloads() {
        articleDownloadGate.countDown();
    }

    private void awaitArticleDownloadRelease() {
        try {
            articleDownloadGate.await(60, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ---------------------------------------------------------------- dispatch

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            ObjectNode request = mapper.createObjectNode();
            request.put("method", exchange.getRequestMethod());
            request.put("path", path);
            received.get("requests").add(request);
            String[] p = split(path);
            if (p.length == 0) {
                sendError(exchange, 404, "Not found");
            } else if ("jbsm".equals(p[0])) {
                handleMetadata(exchange, p, query);
            } else if ("download".equals(p[0])) {
                handleDownload(exchange, p, query);
            } else if ("content".equals(p[0]) || "metadata".equals(p[0])) {
                handleContentPages(exchange, p, query);
            } else if ("ae".equals(p[0])) {
                handleSignIn(exchange, p);
            } else if ("ci".equals(p[0])) {
                handleContentInnovation(exchange, p);
            } else if ("push".equals(p[0])) {
                handlePushTags(exchange, p);
            } else {
                sendError(exchange, 404, "Not found");
            }
        } catch (NotFound e) {
            sendError(exchange, 404, e.getMessage());
        } catch (Exception e) {
            sendError(exchange, 500, String.valueOf(e.getMessage()));
        } finally {
            exchange.close();
        }
    }

    // ---------------------------------------------------------------- metadata service

    private void handleMetadata(HttpExchange exchange, String[] p, Map<String, String> query) throws IOException {
        String call = p.length > 1 ? p[1] : "";
        switch (call) {
            case "app":
                sendJson(exchange, appMetadata(arg(p, 2)));
                break;
            case "issues":
                sendJson(exchange, issueList(arg(p, 2), query.get("date")));
                break;
            case "issue":
                sendJson(exchange, issueWithArticles(arg(p, 2), arg(p, 3)));
                break;
            case "article":
                sendJson(exchange, singleArticle(arg(p, 2), query.get("pii")));
                break;
            case "aip":
                sendJson(exchange, articlesInPress(arg(p, 2)));
                break;
            case "toparticles":
                sendJson(exchange, topArticles(arg(p, 2)));
                break;
            case "journal":
                sendJson(exchange, journalWithCurrentIssue(journalDir(arg(p, 2))));
                break;
            case "announcements":
                checkSociety(arg(p, 2));
                sendJson(exchange, changedSince("announcements.json", "announcements", "lastRunDate",
                        query.get("lastrundate")));
                break;
            case "oalicense":
                sendJson(exchange, changedSince("licenses.json", "oaLicenses", "lastRunTime", query.get("lastrundate")));
                break;
            case "oalist":
                checkSociety(arg(p, 2));
                sendJson(exchange, openAccessList(query.get("lastmodified")));
                break;
            case "feeds":
                handleFeeds(exchange, p, query);
                break;
            default:
                throw new NotFound("No such call: " + call);
        }
    }

    /** The app with every journal and each journal's current issue. */
    private ObjectNode appMetadata(String society) throws IOException {
        checkSociety(society);
        ObjectNode app = (ObjectNode) readJson(new File(dataDir, "app.json"));
        ArrayNode journals = app.putArray("journals");
        for (File journalDir : journalDirs()) {
            journals.add(journalWithCurrentIssue(journalDir));
        }
        ObjectNode response = mapper.createObjectNode();
        response.put("statusCode", 200);
        response.set("app", app);
        return response;
    }

    private ObjectNode journalWithCurrentIssue(File journalDir) throws IOException {
        ObjectNode journal = (ObjectNode) readJson(new File(journalDir, "journal.json"));
        List<ObjectNode> issues = issues(journalDir);
        if (!issues.isEmpty()) {
            journal.set("issue", issues.get(0));
        }
        journal.put("aipTotalCount", aipDirs(journalDir).size());
        return journal;
    }

    /** Issues changed after the given date, newest first, with the latest change as lastModified. */
    private ObjectNode issueList(String issn, String date) throws IOException {
        File journalDir = journalDir(issn);
        ObjectNode response = mapper.createObjectNode();
        ArrayNode list = mapper.createArrayNode();
        String latest = isBlank(date) ? EPOCH : date;
        for (ObjectNode issue : issues(journalDir)) {
            String modified = issue.path("lastModified").asText(EPOCH);
            if (isBlank(date) || modified.compareTo(date) > 0) {
                list.add(issue);
            }
            if (modified.compareTo(latest) > 0) {
                latest = modified;
            }
        }
        response.put("lastModified", latest);
        response.set("issues", list);
        return response;
    }

    private ObjectNode issueWithArticles(String issn, String issuePii) throws IOException {
        File issueDir = issueDir(journalDir(issn), issuePii);
        ObjectNode issue = issueJson(issueDir);
        ArrayNode articles = issue.putArray("articles");
        for (File articleDir : articleDirs(issueDir)) {
            articles.add(articleJson(articleDir, issue));
        }
        return withStatus("issue", issue);
    }

    private ObjectNode singleArticle(String issn, String pii) throws IOException {
        File journalDir = journalDir(issn);
        for (File issueDir : issueDirs(journalDir)) {
            File articleDir = new File(new File(issueDir, "articles"), pii);
            if (articleDir.isDirectory()) {
                ObjectNode issue = issueJson(issueDir);
                issue.set("article", articleJson(articleDir, issue));
                return withStatus("issue", issue);
            }
        }
        File aipDir = new File(new File(journalDir, "aip"), pii);
        if (aipDir.isDirectory()) {
            ObjectNode issue = mapper.createObjectNode();
            issue.set("article", articleJson(aipDir, null).put("aip", true));
            return withStatus("issue", issue);
        }
        throw new NotFound("No article " + pii);
    }

    /** The articles in press, as the article list of an issue with no PII of its own. */
    private ObjectNode articlesInPress(String issn) throws IOException {
        ObjectNode issue = mapper.createObjectNode();
        ArrayNode articles = issue.putArray("articles");
        for (File aipDir : aipDirs(journalDir(issn))) {
            ObjectNode article = articleJson(aipDir, null);
            article.put("aip", true);
            articles.add(article);
        }
        return withStatus("issue", issue);
    }

    /** The most-read articles in the order toparticles.json lists them, with their issues. */
    private ObjectNode topArticles(String issn) throws IOException {
        File journalDir = journalDir(issn);
        File list = new File(journalDir, "toparticles.json");
        ObjectNode response = mapper.createObjectNode();
        ArrayNode issues = response.putArray("issues");
        ArrayNode articles = response.putArray("articles");
        String latest = EPOCH;
        if (list.isFile()) {
            JsonNode top = readJson(list);
            latest = top.path("lastModified").asText(EPOCH);
            Set<String> issuesAdded = new HashSet<>();
            for (JsonNode pii : top.path("articles")) {
                for (File issueDir : issueDirs(journalDir)) {
                    File articleDir = new File(new File(issueDir, "articles"), pii.asText());
                    if (articleDir.isDirectory()) {
                        ObjectNode issue = issueJson(issueDir);
                        if (issuesAdded.add(issueDir.getName())) {
                            issues.add(issue);
                        }
                        articles.add(articleJson(articleDir, issue));
                    }
                }
            }
        }
        response.put("lastModified", latest);
        return response;
    }

    /** Items of a list file changed after the given date, with the latest change as run date. */
    private ObjectNode changedSince(String fileName, String listName, String runDateName, String since)
            throws IOException {
        ObjectNode response = mapper.createObjectNode();
        response.put("statusCode", 200);
        ArrayNode items = response.putArray(listName);
        String latest = isBlank(since) ? EPOCH : since;
        File file = new File(dataDir, fileName);
        if (file.isFile()) {
            for (JsonNode item : readJson(file)) {
                String modified = item.path("lastModified").asText(EPOCH);
                if (isBlank(since) || modified.compareTo(since) > 0) {
                    items.add(item);
                }
                if (modified.compareTo(latest) > 0) {
                    latest = modified;
                }
            }
        }
        response.put(runDateName, latest);
        return response;
    }

    private ObjectNode openAccessList(String since) throws IOException {
        ObjectNode response = mapper.createObjectNode();
        String latest = isBlank(since) ? EPOCH : since;
        File file = new File(dataDir, "openaccess.json");
        JsonNode all = file.isFile() ? readJson(file) : mapper.createObjectNode();
        for (String kind : new String[]{"journals", "issues", "articles"}) {
            ArrayNode items = response.putArray(kind);
            for (JsonNode item : all.path(kind)) {
                String modified = item.path("lastModified").asText(EPOCH);
                if (isBlank(since) || modified.compareTo(since) > 0) {
                    items.add(item);
                }
                if (modified.compareTo(latest) > 0) {
                    latest = modified;
                }
            }
        }
        response.put("lastRunTime", latest);
        return response;
    }

    private void handleFeeds(HttpExchange exchange, String[] p, Map<String, String> query) throws IOException {
        String which = arg(p, 2);
        if ("app".equals(which)) {
            checkSociety(arg(p, 3));
            sendJson(exchange, withMediaHost(exchange, feedAlerts(new File(dataDir, "feeds.json"), query.get("lastruntime"))));
        } else if ("journal".equals(which)) {
            sendJson(exchange, withMediaHost(exchange,
                    feedAlerts(new File(journalDir(arg(p, 3)), "feeds.json"), query.get("lastruntime"))));
        } else if (p.length > 3 && "entries".equals(p[3])) {
            sendJson(exchange, feedEntries(which, query));
        } else {
            throw new NotFound("No such feed call");
        }
    }

    private ObjectNode feedAlerts(File file, String since) throws IOException {
        ObjectNode response = mapper.createObjectNode();
        response.put("statusCode", 200);
        ArrayNode alerts = response.putArray("alerts");
        String latest = isBlank(since) ? EPOCH : since;
        if (file.isFile()) {
            for (JsonNode alert : readJson(file)) {
                String modified = alert.path("lastModified").asText(EPOCH);
                if (isBlank(since) || modified.compareTo(since) > 0) {
                    alerts.add(alert);
                }
                if (modified.compareTo(latest) > 0) {
                    latest = modified;
                }
            }
        }
        response.put("lastRunTime", latest);
        return response;
    }

    /**
     * A feed whose url is a path on this server (the audio and video feeds) gets the address the
     * app called, so that the app can load it as it stands.
     */
    private static ObjectNode withMediaHost(HttpExchange exchange, ObjectNode response) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        for (JsonNode alert : response.path("alerts")) {
            String url = alert.path("url").asText();
            if (url.startsWith("/") && host != null) {
                ((ObjectNode) alert).put("url", "http://" + host + url);
            }
        }
        return response;
    }

    /** RSS entries of one feed inserted after latestinsertedtime, newest first, one page. */
    private ArrayNode feedEntries(String feedId, Map<String, String> query) throws IOException {
        File file = new File(new File(dataDir, "feeds"), feedId + ".json");
        if (!file.isFile()) {
            throw new NotFound("No feed " + feedId);
        }
        long after = parseLong(query.get("latestinsertedtime"), -1);
        int offset = (int) parseLong(query.get("offset"), 0);
        int limit = (int) parseLong(query.get("limit"), Integer.MAX_VALUE);
        List<JsonNode> entries = new ArrayList<>();
        for (JsonNode entry : readJson(file)) {
            if (entry.path("insertDate").asLong() > after) {
                entries.add(entry);
            }
        }
        entries.sort(Comparator.comparingLong((JsonNode e) -> e.path("insertDate").asLong()).reversed());
        ArrayNode page = mapper.createArrayNode();
        for (int i = offset; i < entries.size() && i < (long) offset + limit; i++) {
            page.add(entries.get(i));
        }
        return page;
    }

    // ---------------------------------------------------------------- downloads and pages

    private void handleDownload(HttpExchange exchange, String[] p, Map<String, String> query) throws IOException {
        String kind = arg(p, 1);
        switch (kind) {
            case "article":
                awaitArticleDownloadRelease();
                if ("supplement".equals(arg(p, 2))) {
                    sendFile(exchange, ContentZips.singleSupplement(this, arg(p, 3), arg(p, 4), arg(p, 5)));
                } else {
                    sendZip(exchange, ContentZips.articleContent(this, arg(p, 2), arg(p, 3)));
                }
                break;
            case "app":
                if ("themes".equals(arg(p, 2))) {
                    sendZip(exchange, ContentZips.folder(new File(journalDir(arg(p, 3)), "themes")));
                } else {
                    sendZip(exchange, ContentZips.folder(new File(dataDir, "images")));
                }
                break;
            case "brandimage":
                sendZip(exchange, ContentZips.folder(new File(journalDir(arg(p, 3)), "branding")));
                break;
            case "coverimage":
                sendFile(exchange, findCoverImage(arg(p, 2), arg(p, 3)));
                break;
            case "feedmedia":
                sendFile(exchange, feedMedia(arg(p, 2)));
                break;
            default:
                throw new NotFound("No such download: " + kind);
        }
    }

    /** An audio or video of a media feed, from the folder feeds/media. */
    private File feedMedia(String fileName) {
        File file = new File(new File(new File(dataDir, "feeds"), "media"), fileName);
        if (!file.isFile()) {
            throw new NotFound("No feed media " + fileName);
        }
        return file;
    }

    /** The app asks for a cover by the journal's ISSN and the issue's cover file name. */
    private File findCoverImage(String issn, String fileName) throws IOException {
        for (File issueDir : issueDirs(journalDir(issn))) {
            File cover = new File(issueDir, fileName);
            if (cover.isFile()) {
                return cover;
            }
        }
        throw new NotFound("No cover " + issn + "/" + fileName);
    }

    /** Streamed supplements, the crossmark page and the reference list of an article. */
    private void handleContentPages(HttpExchange exchange, String[] p, Map<String, String> query) throws IOException {
        if ("content".equals(p[0]) && "file".equals(arg(p, 1))) {
            File articleDir = findArticleDir(query.get("issn"), query.get("articlepii"));
            File file = new File(new File(articleDir, "supplements"), query.get("subfilename"));
            if (!file.isFile()) {
                throw new NotFound("No supplement " + query.get("subfilename"));
            }
            sendFile(exchange, file);
        } else if ("content".equals(p[0]) && "crossmark".equals(arg(p, 1))) {
            JsonNode article = articleJson(findArticleDir(arg(p, 2), arg(p, 3)), null);
            sendHtml(exchange, "<html><body><h1>" + escape(article.path("title").asText()) + "</h1><p>DOI: "
                    + escape(article.path("doi").asText()) + "</p><p>This version is current.</p></body></html>");
        } else if ("metadata".equals(p[0]) && "crossref".equals(arg(p, 2))) {
            JsonNode article = articleJson(findArticleDir(arg(p, 4), arg(p, 5)), null);
            StringBuilder html = new StringBuilder("<html><body><h1>Cited by</h1><ul>");
            for (JsonNode reference : article.path("citedBy")) {
                html.append("<li>").append(escape(reference.asText())).append("</li>");
            }
            sendHtml(exchange, html.append("</ul></body></html>").toString());
        } else {
            throw new NotFound("No such page");
        }
    }

    // ---------------------------------------------------------------- sign-in service

    private void handleSignIn(HttpExchange exchange, String[] p) throws IOException {
        String call = arg(p, 1);
        JsonNode body = readBody(exchange);
        switch (call) {
            case "partners":
                sendJson(exchange, partners(body));
                break;
            case "login":
                login(exchange, Integer.parseInt(arg(p, 2)));
                break;
            case "authorization":
                sendJson(exchange, authorization(exchange, body));
                break;
            case "feedback":
                received.get("feedback").add(body);
                ObjectNode answer = mapper.createObjectNode();
                answer.put("message", "Thank you, " + body.path("name").asText() + ". Your feedback was received.");
                sendJson(exchange, answer);
                break;
            case "forgotpassword":
                sendHtml(exchange, forgotPasswordPage(Integer.parseInt(arg(p, 2))));
                break;
            case "ipauth":
                sendJson(exchange, ipAuthentication(exchange, body));
                break;
            case "usage":
                received.get("usage").add(body);
                sendJson(exchange, mapper.createObjectNode().put("statusCode", 200));
                break;
            default:
                throw new NotFound("No such call: " + call);
        }
    }

    /** The partners of the journals named in the body's "issn" list. */
    private ArrayNode partners(JsonNode body) throws IOException {
        Set<String> issns = new HashSet<>();
        for (JsonNode issn : body.path("issn")) {
            issns.add(plainIssn(issn.asText()));
        }
        ArrayNode result = mapper.createArrayNode();
        for (JsonNode partner : readJson(new File(dataDir, "partners.json"))) {
            if (issns.contains(plainIssn(partner.path("journalIssn").asText()))) {
                result.add(partner);
            }
        }
        return result;
    }

    /** Checks the user name (header "name") and password (header "cred") against users.json. */
    private void login(HttpExchange exchange, int partnerId) throws IOException {
        String name = exchange.getRequestHeaders().getFirst("name");
        String password = exchange.getRequestHeaders().getFirst("cred");
        for (JsonNode user : readJson(new File(dataDir, "users.json"))) {
            if (user.path("partnerId").asInt() == partnerId && user.path("userName").asText().equals(name)
                    && user.path("password").asText().equals(password)) {
                String session = UUID.randomUUID().toString();
                synchronized (this) {
                    sessions.put(session, user.path("userId").asText());
                }
                ObjectNode response = mapper.createObjectNode();
                response.put("session", session);
                response.put("userId", user.path("userId").asText());
                response.put("idp", user.path("idp").asText());
                ObjectNode analytics = response.putObject("analytics");
                analytics.put("userId", user.path("userId").asText());
                analytics.put("partnerId", String.valueOf(partnerId));
                sendJson(exchange, response);
                return;
            }
        }
        sendError(exchange, 401, "The user name or password is incorrect.");
    }

    /** The partner's password page: a form naming the partner, which sends nothing on. */
    private String forgotPasswordPage(int partnerId) throws IOException {
        for (JsonNode partner : readJson(new File(dataDir, "partners.json"))) {
            if (partner.path("partnerId").asInt() == partnerId) {
                return "<html><body><h1>" + escape(partner.path("partnerName").asText())
                        + "</h1><p>Enter your user name to reset your password.</p>"
                        + "<form><input type=\"email\" name=\"name\"/><button>Reset password</button></form>"
                        + "</body></html>";
            }
        }
        throw new NotFound("No partner " + partnerId);
    }

    /** For each ISSN of the body: entitled only where a test granted it to the session's user. */
    private ArrayNode authorization(HttpExchange exchange, JsonNode body) {
        String userId;
        synchronized (this) {
            userId = sessions.get(exchange.getRequestHeaders().getFirst("session"));
        }
        ArrayNode result = mapper.createArrayNode();
        for (JsonNode issn : body.path("issn")) {
            ObjectNode item = mapper.createObjectNode();
            item.put("journalIssn", plainIssn(issn.asText()));
            boolean entitled;
            synchronized (this) {
                entitled = userId != null && entitlements.getOrDefault(userId, Collections.emptySet())
                        .contains(plainIssn(issn.asText()));
            }
            item.put("entitled", entitled);
            result.add(item);
        }
        return result;
    }

    /**
     * The IP authentication for the body's "issn" list: "not entitled" unless a test granted an
     * institution one of them; then the institution's journals among them with the dates each grant
     * covers ("journals": issn, startDate, endDate), a new session, the caller's address, and the
     * institution's name and banner. titleId lists the journals' subscription ids from the data folder.
     */
    private ObjectNode ipAuthentication(HttpExchange exchange, JsonNode body) throws IOException {
        String address = exchange.getRemoteAddress().getAddress().getHostAddress();
        ObjectNode answer = mapper.createObjectNode();
        ArrayNode journals = answer.putArray("journals");
        String institution = null;
        synchronized (this) {
            for (Map.Entry<String, Map<String, String[]>> grant : ipEntitlements.entrySet()) {
                for (JsonNode issn : body.path("issn")) {
                    String[] dates = grant.getValue().get(plainIssn(issn.asText()));
                    if (dates != null) {
                        institution = grant.getKey();
                        journals.addObject().put("issn", plainIssn(issn.asText()))
                                .put("startDate", dates[0]).put("endDate", dates[1]);
                    }
                }
                if (institution != null) {
                    break;
                }
            }
        }
        answer.put("entitled", institution != null);
        answer.put("authenticatedIpAddress", address);
        if (institution == null) {
            return answer;
        }
        List<String> titleIds = new ArrayList<>();
        for (JsonNode journal : journals) {
            titleIds.add(readJson(new File(journalDir(journal.path("issn").asText()), "journal.json")).path("subscriptionId").asText());
        }
        answer.put("session", UUID.randomUUID().toString());
        answer.put("authToken", UUID.randomUUID().toString());
        answer.put("primaryUsageInfo", institution + "; " + address);
        answer.put("titleId", String.join(",", titleIds));
        answer.put("organizationName", institution);
        answer.put("bannerText", "Access provided by " + institution);
        return answer;
    }

    // ---------------------------------------------------------------- content innovation, push tags

    private void handleContentInnovation(HttpExchange exchange, String[] p) throws IOException {
        String issn = arg(p, 2);
        String pii = arg(p, 3);
        findArticleDir(issn, pii);
        ObjectNode response = mapper.createObjectNode();
        File file = new File(dataDir, "widgets.json");
        JsonNode all = file.isFile() ? readJson(file) : mapper.createObjectNode();
        response.put("articleCiIconName", all.path("articleCiIconName").asText("widgets"));
        ArrayNode widgets = response.putArray("widgetModel");
        for (JsonNode widget : all.path("widgets")) {
            ObjectNode item = widget.deepCopy();
            item.put("articlePii", pii);
            item.put("journalIssn", issn);
            item.put("widgetSrcUrl", widget.path("widgetSrcUrl").asText() + "?issn=" + issn + "&pii=" + pii);
            widgets.add(item);
        }
        sendJson(exchange, response);
    }

    private void handlePushTags(HttpExchange exchange, String[] p) throws IOException {
        JsonNode body = readBody(exchange);
        ObjectNode record = mapper.createObjectNode();
        record.put("channelId", arg(p, 2));
        record.set("tag", body.path("tag"));
        received.get("tags").add(record);
        sendJson(exchange, mapper.createObjectNode().put("ok", true));
    }

    // ---------------------------------------------------------------- data folder

    private void checkSociety(String society) throws IOException {
        String expected = readJson(new File(dataDir, "app.json")).path("society").asText();
        if (!expected.equalsIgnoreCase(society)) {
            throw new NotFound("No society " + society);
        }
    }

    List<File> journalDirs() {
        return sortedDirs(new File(dataDir, "journals"));
    }

    File journalDir(String issn) {
        File dir = new File(new File(dataDir, "journals"), plainIssn(issn));
        if (!dir.isDirectory()) {
            throw new NotFound("No journal " + issn);
        }
        return dir;
    }

    List<File> issueDirs(File journalDir) {
        return sortedDirs(new File(journalDir, "issues"));
    }

    private File issueDir(File journalDir, String issuePii) {
        File dir = new File(new File(journalDir, "issues"), issuePii);
        if (!dir.isDirectory()) {
            throw new NotFound("No issue " + issuePii);
        }
        return dir;
    }

    private List<File> aipDirs(File journalDir) {
        return sortedDirs(new File(journalDir, "aip"));
    }

    private List<File> articleDirs(File issueDir) {
        return sortedDirs(new File(issueDir, "articles"));
    }

    /** The folder of an article of the journal, in an issue or in press. */
    File findArticleDir(String issn, String pii) {
        File journalDir = journalDir(issn);
        for (File issueDir : issueDirs(journalDir)) {
            File articleDir = new File(new File(issueDir, "articles"), pii);
            if (articleDir.isDirectory()) {
                return articleDir;
            }
        }
        File aipDir = new File(new File(journalDir, "aip"), pii);
        if (aipDir.isDirectory()) {
            return aipDir;
        }
        throw new NotFound("No article " + pii);
    }

    /** The journal's issues, newest release first. */
    private List<ObjectNode> issues(File journalDir) throws IOException {
        List<ObjectNode> issues = new ArrayList<>();
        for (File issueDir : issueDirs(journalDir)) {
            issues.add(issueJson(issueDir));
        }
        issues.sort(Comparator.comparing((ObjectNode i) -> i.path("releaseDate").asText()).reversed());
        return issues;
    }

    /**
     * An issue's fields, under both spellings the app's beans read, with its article count.
     */
    private ObjectNode issueJson(File issueDir) throws IOException {
        ObjectNode issue = (ObjectNode) readJson(new File(issueDir, "issue.json"));
        issue.put("issuePii", issueDir.getName());
        issue.put("issuePII", issueDir.getName());
        issue.put("articleCount", articleDirs(issueDir).size());
        return issue;
    }

    /** An article's fields with its file sizes, as the app's download and size screens read them. */
    private ObjectNode articleJson(File articleDir, ObjectNode issue) throws IOException {
        ObjectNode article = (ObjectNode) readJson(new File(articleDir, "article.json"));
        article.put("articlePii", articleDir.getName());
        if (issue != null) {
            article.put("issuePii", issue.path("issuePii").asText());
        }
        File pdf = new File(articleDir, "main.pdf");
        article.put("pdfFileSize", pdf.isFile() ? pdf.length() : 0);
        article.put("fulltextFileSize", sizeOf(articleDir, "main.html") + sizeOfFolder(new File(articleDir, "image")));
        article.put("supplementFileSize", sizeOfFolder(new File(articleDir, "supplements")));
        return article;
    }

    private static long sizeOf(File dir, String name) {
        File file = new File(dir, name);
        return file.isFile() ? file.length() : 0;
    }

    private static long sizeOfFolder(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? sizeOfFolder(file) : file.length();
            }
        }
        return size;
    }

    private static List<File> sortedDirs(File parent) {
        List<File> dirs = new ArrayList<>();
        File[] files = parent.listFiles(File::isDirectory);
        if (files != null) {
            Collections.addAll(dirs, files);
        }
        dirs.sort(Comparator.comparing(File::getName));
        return dirs;
    }

    JsonNode readJson(File file) throws IOException {
        if (!file.isFile()) {
            throw new NotFound("Missing data file " + file.getName());
        }
        return mapper.readTree(file);
    }

    // ---------------------------------------------------------------- http helpers

    private ObjectNode withStatus(String name, JsonNode value) {
        ObjectNode response = mapper.createObjectNode();
        response.put("statusCode", 200);
        response.put("message", "OK");
        response.set(name, value);
        return response;
    }

    private JsonNode readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            String text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            return isBlank(text) ? mapper.createObjectNode() : mapper.readTree(text);
        }
    }

    private void sendJson(HttpExchange exchange, JsonNode json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", mapper.writeValueAsBytes(json));
    }

    private void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private void sendZip(HttpExchange exchange, Map<String, File> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, File> entry : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(entry.getKey()));
                Files.copy(entry.getValue().toPath(), zip);
                zip.closeEntry();
            }
        }
        send(exchange, 200, "application/zip", bytes.toByteArray());
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        String type = Files.probeContentType(file.toPath());
        send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        ObjectNode error = mapper.createObjectNode();
        error.put("statusCode", status);
        error.put("message", message);
        send(exchange, status, "application/json; charset=utf-8", mapper.writeValueAsBytes(error));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                query.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (IOException e) {
                query.put(key, value);
            }
        }
        return query;
    }

    private static String[] split(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            if (!part.isEmpty()) {
                try {
                    parts.add(URLDecoder.decode(part, "UTF-8"));
                } catch (IOException e) {
                    parts.add(part);
                }
            }
        }
        return parts.toArray(new String[0]);
    }

    private static String arg(String[] parts, int index) {
        if (index >= parts.length) {
            throw new NotFound("Missing path part " + index);
        }
        return parts[index];
    }

    /** ISSNs are kept without the hyphen that some calls add. */
    static String plainIssn(String issn) {
        return issn == null ? "" : issn.replace("-", "").trim();
    }

    private static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static long parseLong(String text, long fallback) {
        try {
            return isBlank(text) ? fallback : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A request for something the data folder does not hold. */
    static class NotFound extends RuntimeException {
        NotFound(String message) {
            super(message);
        }
    }
}
