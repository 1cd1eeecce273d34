/*
 * Stand-in for the app's servers, which are out of reach here: the content server
 * (http://api.<domain>/interface/...), the mobile server (http://mobile.<domain>/hmreader/...), the CDN
 * (http://cdn-cms.<domain>/...) and the fixed MIGU_SERVER address (book, sign-in and billing calls; any other
 * host, matched by the last two path segments). It listens on 127.0.0.1; the app reaches it through the JVM's
 * HTTP proxy setting (useAsProxy()), so requests arrive with absolute URIs and are answered by host and path.
 * Unknown paths get 404.
 *
 * Replies are computed from a books folder, one sub-folder per book, named by the book id:
 *   book.properties (UTF-8): title, author, status=serial|finished, source=gugu|migu (which server offers it,
 *       default gugu), feeChapter=first paid chapter (default none), price=coins per paid chapter (default 10),
 *       audio.N.name=name of audio chapter N
 *   chapter_N.txt (N = 1, 2, ...): first line the chapter title, each further non-blank line a paragraph
 *   audio_N.lrc + audio_N.<ext>: audio chapter N; the LRC header "(a.bbbb-c.dddd)" gives the text span it reads
 *   cover.png: optional cover
 * An update's url may name http://cdn-cms.<domain>/app/<name>.apk, served as a small file.
 * Billing answers "not paid / no balance"; only a test's own call (setOrderPaid, setRechargePaid, setBalance)
 * sets otherwise.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StandInServer implements HttpHandler {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final File booksDir;
    private HttpServer server;
    private ExecutorService executor;
    private final AtomicInteger sequence = new AtomicInteger(1000);
    private final Random random = new Random();
    private final Map<String, String> smsCodes = Collections.synchronizedMap(new HashMap<String, String>());
    private final List<Map<String, String>> feedbacks = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private volatile Map<String, Object> update = map("isForce", "0", "url", "", "message", "", "versionNo", "");
    private volatile boolean orderPaid;
    private volatile boolean rechargePaid;
    private volatile float balance;
    private volatile float ticket;
    private volatile String carrier = "";
    /** Domain of the last api./mobile. request, for the cover address in MiGu replies. */
    private volatile String domain = "reader.example";

    private StandInServer(File booksDir) {
        this.booksDir = booksDir;
    }

    /** Starts a server on 127.0.0.1 on a free port, serving the books in booksDir. */
    public static StandInServer start(File booksDir) throws IOException {
        StandInServer s = new StandInServer(booksDir);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s);
        s.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        s.server.setExecutor(s.executor);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Points the JVM's HTTP proxy setting (OkHttp and HttpURLConnection honour it) at this server. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        // Connections kept alive by earlier tests lead to their servers, whatever the proxy now says.
        com.squareup.okhttp.ConnectionPool.getDefault().evictAll();
    }

    public static void clearProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    // ---- test knobs ----

    /** The update that update.ajax and reg.ajax offer; isForce "0" (the default) means none. */
    public void setUpdate(String isForce, String url, String versionNo, String message) {
        update = map("isForce", isForce, "url", url, "message", message, "versionNo", versionNo);
    }

    /** When true, order confirmation succeeds and every paid chapter counts as ordered. */
    public void setOrderPaid(boolean paid) {
        orderPaid = paid;
    }

    /** When true, recharge query answers "1" (paid) and recharge verification succeeds. */
    public void setRechargePaid(boolean paid) {
        rechargePaid = paid;
    }

    /** Balance (sourceid 1) and ticket (sourceid 2) that /user/balance reports; 0 by default. */
    public void setBalance(float balance, float ticket) {
        this.balance = balance;
        this.ticket = ticket;
    }

    /** Carrier that /user/login reports ("" by default, "mobile" for a China Mobile user). */
    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    /** The code /user/sms last "sent" to this phone, or null. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Parameters of each feedback received, oldest first. */
    public List<Map<String, String>> feedbacks() {
        return new ArrayList<>(feedbacks);
    }

    /** "METHOD host/path?query" of each request received, oldest first. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    // ---- dispatch ----

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            URI uri = ex.getRequestURI();
            String host = uri.getHost();
            if (host == null) {
                host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            }
            host = host.replaceFirst(":\\d+$", "").toLowerCase();
            String path = uri.getPath();
            Map<String, String> q = params(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String text = new String(body, UTF8);
            if (!text.startsWith("{")) {
                q.putAll(params(text));
            }
            requests.add(ex.getRequestMethod() + " " + host + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            if (host.startsWith("api.") && path.startsWith("/interface/")) {
                domain = host.substring(4);
                reply = content(path.substring("/interface/".length()), q, ex, domain);
            } else if (host.startsWith("mobile.") && path.startsWith("/hmreader/")) {
                domain = host.substring(7);
                reply = mobile(path.substring("/hmreader/".length()), q, domain);
            } else if (host.startsWith("cdn")) {
                reply = cdn(path);
            } else {
                String[] seg = path.split("/");
                reply = seg.length < 2 ? null : migu(seg[seg.length - 2] + "/" + seg[seg.length - 1], q);
            }
            if (reply == null) {
                reply = new Reply(404, "text/plain", "not found".getBytes(UTF8));
            }
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
        OutputStream os = ex.getResponseBody();
        os.write(reply.body);
        os.close();
    }

    private Reply content(String path, Map<String, String> q, HttpExchange ex, String domain) throws IOException {
        String base = "http://api." + domain + "/interface/";
        String cdn = "http://cdn-cms." + domain;
        if (path.startsWith("template/") && path.endsWith(".vhtml")) {
            return new Reply(200, "text/html; charset=utf-8", page(path).getBytes(UTF8));
        }
        switch (path) {
            case "ajax/book/getchannels.ajax": {
                List<Map<String, Object>> channels = new ArrayList<>();
                String[][] names = {{"推荐", "recommend"}, {"男生", "male"}, {"女生", "female"}, {"分类", "category"}};
                for (String[] n : names) {
                    channels.add(map("title", n[0], "url", base + "template/store/" + n[1] + ".vhtml"));
                }
                // the first channel's left menu: its own page first (what the store loads), then one by cid
                channels.get(0).put("children", Arrays.asList(map("title", "精选", "url", channels.get(0).get("url")),
                        map("title", "完本", "url", channels.get(0).get("url") + "?cid=2")));
                return ok(channels);
            }
            case "ajax/user/update.ajax":
                return ok(map("update", update));
            case "ajax/user/reg.ajax":
                return reg(domain);
            case "ajax/user/feedback.ajax":
                feedbacks.add(q);
                return ok(null);
            case "book/getbookupdateinfo.ajax": {
                List<Object> books = new ArrayList<>();
                for (String id : str(q.get("bookids")).split(",")) {
                    Book b = book(id, "gugu");
                    if (b != null) {
                        int n = b.count();
                        books.add(map("bookid", b.id, "latestchapterid", n, "latestchaptername", n > 0 ? b.chapter(n).get(0) : "",
                                "latestAudioChapterIndex", b.audioCount(), "updatetime", b.updateTime()));
                    }
                }
                return ok(map("books", books));
            }
            case "ajax/book/downloadchapter.ajax": {
                String url = ex.getRequestHeaders().getFirst("chapterurl");
                String time = ex.getRequestHeaders().getFirst("timestamp");
                if (url == null || !md5(url + time).equals(ex.getRequestHeaders().getFirst("sign"))) {
                    return new Reply(403, "text/plain", "bad sign".getBytes(UTF8));
                }
                return cdn(URI.create(url).getPath());
            }
            default:
                break;
        }
        if (!path.startsWith("ajax/book/")) {
            return null;
        }
        Book b = book(q.get("contentid"), "gugu");
        if (b == null) {
            return fail(2001, "no such book");
        }
        int count = b.count();
        switch (path) {
            case "ajax/book/getbaseinfo.ajax":
                return ok(map("contentId", b.id, "name", b.get("title"), "author", b.get("author"),
                        "coverUrl", cdn + "/cover/" + b.id + "/cover.png", "count", count, "feeChapter", b.feeChapter(),
                        "latestChapterIndex", count, "latestAudioChapterIndex", b.audioCount(),
                        "bookType", b.serial() ? 2 : 1, "isOver", b.serial() ? 0 : 1));
            case "ajax/book/getcatalog.ajax": {
                int size = integer(q.get("pagesize"), 50);
                int first = (integer(q.get("pageindex"), 1) - 1) * size + 1;
                List<Object> lists = new ArrayList<>();
                for (int i = first; i <= count && i < first + size; i++) {
                    lists.add(map("chapterIndex", i, "chapterName", b.chapter(i).get(0)));
                }
                return ok(map("totalSize", count, "lists", lists));
            }
            case "ajax/book/getdownloadinfo.ajax": {
                int size = integer(q.get("pagesize"), 100);
                int first = (integer(q.get("pageindex"), 1) - 1) * size + 1;
                List<Object> lists = new ArrayList<>();
                for (int i = first; i <= count && i < first + size; i++) {
                    String url = cdn + "/chapter/" + b.id + "/" + i + ".xhtml";
                    String time = String.valueOf(System.currentTimeMillis());
                    lists.add(map("chapterIndex", i, "chapterName", b.chapter(i).get(0), "sign", md5(url + time),
                            "timeStamp", time, "chapterUrl", url));
                }
                return ok(map("downloadUrl", base + "ajax/book/downloadchapter.ajax", "totalSize", count, "lists", lists));
            }
            case "ajax/book/getcharpter.ajax": {
                int i = integer(q.get("chapterindex"), 0);
                if (i < 1 || i > count) {
                    return fail(2002, "no such chapter");
                }
                boolean ordered = ordered(b, i);
                return ok(map("chapter", b.xhtml(i, ordered), "chapterIndex", i, "isOrder", ordered, "download", map("contentID", b.id)));
            }
            case "ajax/book/verifycharpter.ajax": {
                int i = integer(q.get("chapterindex"), 0);
                boolean same = i >= 1 && i <= count
                        && md5(b.xhtml(i, ordered(b, i)).replaceAll("[\r\n\t]", "")).equalsIgnoreCase(str(q.get("chapterMD5")));
                if (same && q.get("catalogMD5") != null) {
                    StringBuilder catalog = new StringBuilder("[");
                    for (int c = 1; c <= count; c++) {
                        catalog.append(c > 1 ? "," : "").append("{\"chapterIndex\":").append(c)
                                .append(",\"chapterName\":\"").append(b.chapter(c).get(0)).append("\"}");
                    }
                    same = md5(catalog.append("]").toString()).equalsIgnoreCase(q.get("catalogMD5"));
                }
                return ok(map("verifyResult", same ? 1 : 0));
            }
            default:
                return null;
        }
    }

    /** Registration: every key RegHelper reads; blobs are bytes carried one per char (ISO-8859-1). */
    private Reply reg(String domain) throws IOException {
        Map<String, Object> constant = map("apiversion", "1.0.0", "channelCode", "00000000", "clientAgent", "reader/480*800/SEEB",
                "clientPassword", aes("stand-in-password", md5("mobileVersion").toUpperCase()), "clientUrl", "http://api." + domain + "/portalapi",
                "clientVersion", "1.0.0");
        // start image: the cover of the first book that has one
        String loginImage = "";
        String[] ids = booksDir.list();
        ids = ids == null ? new String[0] : ids;
        Arrays.sort(ids);
        for (String id : ids) {
            if (book(id, null) != null && new File(new File(booksDir, id), "cover.png").isFile()) {
                loginImage = "http://cdn-cms." + domain + "/cover/" + id + "/cover.png";
                break;
            }
        }
        Map<String, Object> data = map("const", Arrays.asList(constant), "token", "tk" + sequence.incrementAndGet(), "update", update,
                "pushSwitch", 0, "storeSwitch", 1, "loginImage", loginImage, "schemeId", "0");
        if (loginImage.isEmpty()) {
            data.remove("loginImage"); // no start image: the key is left out
        }
        return json(map("status", 1000, "message", "", "data", data, "resourceData", "",
                "homepageData", new String(page("homepage").getBytes(UTF8), LATIN1),
                "loginReward", new String(page("loginReward").getBytes(UTF8), LATIN1)));
    }

    private Reply mobile(String path, Map<String, String> q, String domain) throws IOException {
        switch (path) {
            case "time":
                return mobileOk(map("time", System.currentTimeMillis()));
            case "cdndomain":
                return mobileOk(map("cmsCdnDomain", "http://cdn-cms." + domain));
            case "audio/catalog": {
                Book b = book(q.get("bookId"), null);
                List<Object> list = new ArrayList<>();
                int size = integer(q.get("pageSize"), 20);
                int first = (integer(q.get("pageNum"), 1) - 1) * size + 1;
                for (int i = first; b != null && i <= b.audioCount() && i < first + size; i++) {
                    list.add(audio(b, i));
                }
                return mobileOk(map("audioCatalog", list));
            }
            case "audio/chapter": {
                Book b = book(q.get("bookId"), null);
                int n = b == null ? 0 : b.audioCount();
                String id = q.get("audioChapterId");
                double offset = id == null ? Double.parseDouble(q.get("chapterOffset")) : 0;
                for (int i = 1; i <= n; i++) {
                    String[] span = b.audioSpan(i);
                    boolean covers = Double.parseDouble(span[0]) <= offset && offset <= Double.parseDouble(span[1]);
                    if (id != null ? id.equals(String.valueOf(i)) : covers) {
                        return mobileOk(map("audioChapter", audio(b, i)));
                    }
                }
                return json(map("returnCode", "1000", "returnMsg", "no audio"));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> audio(Book b, int i) throws IOException {
        String[] span = b.audioSpan(i);
        File file = b.audioFile(i);
        List<String> lrc = b.lines("audio_" + i + ".lrc");
        long last = 0;
        for (String line : lrc) {
            if (line.matches("\\[\\d+:\\d+:\\d+\\].*")) {
                last = Long.parseLong(line.substring(1, 3)) * 60 + Long.parseLong(line.substring(4, 6));
            }
        }
        return map("audioChapterId", String.valueOf(i), "audioChapterName", b.get("audio." + i + ".name"),
                "audioChapterUrl", "audio/" + b.id + "/" + file.getName(), "lrcChapterUrl", "lrc/" + b.id + "/" + i + ".lrc",
                "audioChapterMins", String.valueOf((last + 59) / 60), "audioChapterMb", String.format("%.2f", file.length() / 1048576.0),
                "startChapterNum", span[0], "endChapterNum", span[1]);
    }

    /** CDN files: covers, LRC and audio files, the chapter files handed out for download, and app packages. */
    private Reply cdn(String path) throws IOException {
        if (path.startsWith("/app/") && path.endsWith(".apk")) {
            // The package an update's url names; its bytes are made from its name.
            return new Reply(200, "application/vnd.android.package-archive", ("package " + path.substring(5)).getBytes(UTF8));
        }
        String[] seg = path.split("/");
        if (seg.length != 4) {
            return null;
        }
        Book b = book(seg[2], seg[1].equals("chapter") ? "gugu" : null);
        if (b == null) {
            return null;
        }
        switch (seg[1]) {
            case "cover":
                return file(new File(b.dir, "cover.png"), "image/png");
            case "lrc":
                return file(new File(b.dir, "audio_" + seg[3]), "text/plain; charset=utf-8");
            case "audio": {
                if (!seg[3].startsWith("audio_") || seg[3].endsWith(".lrc")) {
                    return null;
                }
                String ext = seg[3].replaceFirst(".*\\.", "");
                return file(new File(b.dir, seg[3]), "audio/" + (ext.equals("mp3") ? "mpeg" : ext));
            }
            case "chapter": {
                int i = integer(seg[3].replace(".xhtml", ""), 0);
                if (i < 1 || i > b.count()) {
                    return null;
                }
                if (!ordered(b, i)) {
                    return new Reply(403, "text/plain", "not ordered".getBytes(UTF8));
                }
                return new Reply(200, "application/xhtml+xml; charset=utf-8", b.xhtml(i, true).getBytes(UTF8));
            }
            default:
                return null;
        }
    }

    private Reply migu(String path, Map<String, String> q) throws IOException {
        String phone = str(q.get("phone"));
        switch (path) {
            case "user/balance":
                return "2".equals(q.get("sourceid")) ? ok(map("ticket", ticket)) : ok(map("balance", balance));
            case "user/token":
                return phone.isEmpty() ? fail(4002, "no phone") : ok(map("token", "tk" + md5(phone).substring(0, 16)));
            case "user/sms": {
                if (phone.isEmpty()) {
                    return fail(4002, "no phone");
                }
                smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
                return ok(null);
            }
            case "user/login": {
                String code = smsCodes.get(phone);
                if (code == null || !code.equals(q.get("code"))) {
                    return fail(4001, "验证码错误");
                }
                return ok(map("userid", "u" + md5(phone).substring(0, 12), "phone", phone, "carrier", carrier));
            }
            case "recharge/creation": {
                String id = "r" + sequence.incrementAndGet();
                return ok(map("rechargeId", id, "carrier", str(q.get("carrier")), "type", "sms", "coin", str(q.get("price")),
                        "port", "10690000", "message", "CZ" + id, "url", ""));
            }
            case "recharge/query":
                return ok(map("result", rechargePaid ? "1" : "2"));
            case "recharge/verification":
                return rechargePaid ? ok(null) : fail(3003, "充值未成功");
            case "order/creation":
                return ok(map("orderId", "o" + sequence.incrementAndGet()));
            case "order/confirmation":
                return orderPaid ? ok(map("orderId", str(q.get("orderid")))) : fail(3002, "余额不足");
            default:
                break;
        }
        if (!path.startsWith("book/") && !path.equals("order/list")) {
            return null;
        }
        Book b = book(q.get("bookid"), path.startsWith("book/") ? "migu" : null);
        if (b == null) {
            return fail(2001, "no such book");
        }
        int count = b.count();
        switch (path) {
            case "book/detail":
                return ok(map("bookId", b.id, "showName", b.get("title"), "author", b.get("author"),
                        "bigCoverLogo", "http://cdn-cms." + domain + "/cover/" + b.id + "/cover.png", "chapterSize", count,
                        "freeChapterCount", b.feeChapter(), "latestAudioChapterIndex", b.audioCount(),
                        "status", b.serial() ? "0" : "1"));
            case "book/catalog": {
                int size = integer(q.get("perpage"), 50);
                int first = (integer(q.get("page"), 1) - 1) * size + 1;
                List<Object> list = new ArrayList<>();
                for (int i = first; i <= count && i < first + size; i++) {
                    list.add(map("chapterSort", i, "chapterName", b.chapter(i).get(0)));
                }
                return ok(list);
            }
            case "book/chapter": {
                int i = integer(q.get("chaptersort"), 0);
                if (i < 1 || i > count) {
                    return fail(2002, "no such chapter");
                }
                boolean ordered = ordered(b, i);
                return ok(map("content", b.xhtml(i, ordered), "chapterSort", i, "isOrdered", ordered ? "1" : "0", "bookId", b.id));
            }
            case "order/list": {
                int price = integer(b.get("price"), 10);
                int paid = Math.max(0, count - b.feeChapter() + 1);
                return ok(map("orderList", Arrays.asList(map("type", "1", "price", price, "description", "购买本章"),
                        map("type", "2", "price", price * paid, "description", "购买全部" + paid + "个收费章节"))));
            }
            default:
                return null;
        }
    }

    private boolean ordered(Book b, int chapter) {
        return chapter < b.feeChapter() || orderPaid;
    }

    // ---- books ----

    /** The book with this id offered by this source ("gugu", "migu", null for any), or null. */
    private Book book(String id, String source) throws IOException {
        if (id == null || !id.matches("[\\w.-]+") || id.startsWith(".")) {
            return null;
        }
        File dir = new File(booksDir, id);
        File props = new File(dir, "book.properties");
        if (!props.isFile()) {
            return null;
        }
        Book b = new Book(id, dir);
        try (Reader r = new InputStreamReader(Files.newInputStream(props.toPath()), UTF8)) {
            b.props.load(r);
        }
        return source == null || source.equals(b.migu() ? "migu" : "gugu") ? b : null;
    }

    private static final class Book {
        final String id;
        final File dir;
        final Properties props = new Properties();

        Book(String id, File dir) {
            this.id = id;
            this.dir = dir;
        }

        String get(String key) {
            return props.getProperty(key, "");
        }

        boolean serial() {
            return "serial".equals(get("status"));
        }

        boolean migu() {
            return "migu".equals(get("source"));
        }

        int count() {
            int n = 0;
            while (new File(dir, "chapter_" + (n + 1) + ".txt").isFile()) {
                n++;
            }
            return n;
        }

        int feeChapter() {
            return integer(get("feeChapter"), count() + 1);
        }

        long updateTime() {
            long t = 0;
            for (int i = 1; i <= count(); i++) {
                t = Math.max(t, new File(dir, "chapter_" + i + ".txt").lastModified());
            }
            return t;
        }

        List<String> lines(String name) throws IOException {
            List<String> lines = new ArrayList<>();
            for (String line : new String(Files.readAllBytes(new File(dir, name).toPath()), UTF8).split("\r?\n")) {
                if (!line.trim().isEmpty()) {
                    lines.add(line.trim());
                }
            }
            return lines;
        }

        /** The chapter's lines: title first, then paragraphs. */
        List<String> chapter(int i) throws IOException {
            List<String> lines = lines("chapter_" + i + ".txt");
            if (lines.isEmpty()) {
                lines.add("");
            }
            return lines;
        }

        /** The chapter as well-formed XHTML; without text (a paid chapter not ordered) only its title. */
        String xhtml(int i, boolean withText) throws IOException {
            List<String> lines = chapter(i);
            StringBuilder sb = new StringBuilder("<html><head><title>").append(esc(lines.get(0))).append("</title></head><body>");
            for (int p = 1; withText && p < lines.size(); p++) {
                sb.append("<p>").append(esc(lines.get(p))).append("</p>");
            }
            return sb.append("</body></html>").toString();
        }

        int audioCount() {
            int n = 0;
            while (new File(dir, "audio_" + (n + 1) + ".lrc").isFile()) {
                n++;
            }
            return n;
        }

        File audioFile(int i) {
            File[] files = dir.listFiles((d, name) -> name.startsWith("audio_" + i + ".") && !name.endsWith(".lrc"));
            return files != null && files.length > 0 ? files[0] : new File(dir, "audio_" + i + ".mp3");
        }

        /** From the LRC header "(3.0000-5.9999)": the first and last text position the audio chapter reads. */
        String[] audioSpan(int i) throws IOException {
            for (String line : lines("audio_" + i + ".lrc")) {
                if (line.startsWith("(") && line.endsWith(")") && line.contains("-")) {
                    return line.substring(1, line.length() - 1).split("-");
                }
            }
            return new String[]{"0.0000", "0.0000"};
        }
    }

    /** A plain page naming the path, listing the books. */
    private String page(String path) throws IOException {
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(path))
                .append("</title></head><body><h1>").append(esc(path)).append("</h1><ul>");
        String[] ids = booksDir.list();
        ids = ids == null ? new String[0] : ids;
        Arrays.sort(ids);
        for (String id : ids) {
            Book b = book(id, null);
            if (b != null) {
                sb.append("<li>").append(esc(b.get("title") + " - " + b.get("author") + " (" + b.id + ")")).append("</li>");
            }
        }
        return sb.append("</ul></body></html>").toString();
    }

    // ---- replies ----

    private static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private static Reply file(File f, String type) throws IOException {
        return f.isFile() ? new Reply(200, type, Files.readAllBytes(f.toPath())) : null;
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", toJson(o).getBytes(UTF8));
    }

    /** Content and MiGu envelope; no data (null) leaves the key out. */
    private static Reply ok(Object data) {
        Map<String, Object> m = map("status", 1000, "message", "");
        if (data != null) {
            m.put("data", data);
        }
        return json(m);
    }

    private static Reply fail(int status, String message) {
        return json(map("status", status, "message", message));
    }

    /** Mobile server envelope. */
    private static Reply mobileOk(Object data) {
        return json(map("returnCode", "0000", "returnMsg", "", "data", data));
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static String toJson(Object o) {
        if (o == null) {
            return "null";
        }
        if (o instanceof Number || o instanceof Boolean) {
            return o.toString();
        }
        StringBuilder sb = new StringBuilder();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                sb.append(sb.length() == 0 ? "{" : ",").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return sb.length() == 0 ? "{}" : sb.append('}').toString();
        }
        if (o instanceof List) {
            for (Object e : (List<?>) o) {
                sb.append(sb.length() == 0 ? "[" : ",").append(toJson(e));
            }
            return sb.length() == 0 ? "[]" : sb.append(']').toString();
        }
        sb.append('"');
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    // ---- helpers ----

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String str(String s) {
        return s == null ? "" : s;
    }

    static int integer(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** AES (javax.crypto default AES/ECB/PKCS5Padding) with the key's UTF-8 bytes, as Base64 text. */
    static String aes(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> params(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                } else if (!pair.isEmpty()) {
                    m.put(URLDecoder.decode(pair, "UTF-8"), "");
                }
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
