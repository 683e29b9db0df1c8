/*
 * Stand-in for the app's own server (util/server/Api, util/ServerAPI): a small HTTP server on the
 * loopback address, answering the routes the app's jobs call with {code, message, data}, from its
 * own accounts, releases, voice packs and notices. It never makes an account paid; only test code
 * may, by writing vipUntil of the account that account(tel) returns.
 */
package com.jalroza.rawanyol.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalroza.rawanyol.data.User;
import com.jalroza.rawanyol.tts.FileMap;
import com.jalroza.rawanyol.tts.TtsInfo;
import com.jalroza.rawanyol.util.downloader.DownloadInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;

public class StubServer {
    /** The system property util/server/Api reads its base URL from. */
    public static final String PROPERTY = "rawanyol.server";
    private static final String API = "apispeed/";
    private static StubServer sShared;

    private final File mDataDir;
    private final Random mRandom = new SecureRandom();
    private final Map<String, Integer> mSmsCodes = new HashMap<>();
    private final List<User> mAccounts = new ArrayList<>();
    private final Map<String, Integer> mDeviceIds = new HashMap<>();
    private final List<Map<String, Object>> mReleases = new ArrayList<>();
    private final List<TtsInfo> mPacks = new ArrayList<>();
    private final Map<String, File> mFiles = new HashMap<>();
    private final Map<String, String> mNotices = new HashMap<>();
    private final List<Map<String, String>> mRequests = new ArrayList<>();
    private HttpServer mServer;
    private ExecutorService mExecutor;
    private File mWorkDir;
    private String mHost;

    /** Reads its data from stubs/server/data under the working directory (the project root). */
    public StubServer() {
        mDataDir = new File("stubs/server/data");
    }

    /**
     * One server for the whole JVM, started on first use, with PROPERTY pointed at it. Api reads
     * PROPERTY once, when its class loads, so call this before the app is created (@BeforeClass).
     */
    public static synchronized StubServer shared() throws IOException {
        if (sShared == null) {
            StubServer server = new StubServer();
            System.setProperty(PROPERTY, server.start());
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
            sShared = server;
        }
        return sShared;
    }

    /** Starts on a free port and returns the base URL, e.g. http://127.0.0.1:PORT/api-2020-server/ */
    public synchronized String start() throws IOException {
        mWorkDir = Files.createTempDirectory("stub-server").toFile();
        for (String line : Files.readAllLines(new File(mDataDir, "uqurs.txt").toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (!line.startsWith("#") && eq > 0) mNotices.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
        InetAddress loopback = InetAddress.getLoopbackAddress();
        mServer = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        mHost = "http://" + loopback.getHostAddress() + ":" + mServer.getAddress().getPort() + "/";
        buildPacks();
        mServer.createContext("/", this::handle);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.start();
        log("started at " + baseUrl());
        return baseUrl();
    }

    public synchronized void stop() {
        if (mServer == null) return;
        mServer.stop(0);
        mExecutor.shutdownNow();
        mServer = null;
        log("stopped");
    }

    public String baseUrl() {
        return mHost + "api-2020-server/";
    }

    /** The account last made or found for this phone, or null. */
    public synchronized User account(String tel) {
        for (int i = mAccounts.size() - 1; i >= 0; i--) {
            if (mAccounts.get(i).tel.equals(tel)) return mAccounts.get(i);
        }
        return null;
    }

    /** The code last "sent" to this phone by apispeed/sms, or null. */
    public synchronized Integer smsCode(String phone) {
        return mSmsCodes.get(phone);
    }

    /** Every request so far for a route ("addtts" or "apispeed/addtts"), as its params incl. "r". */
    public synchronized List<Map<String, String>> requests(String route) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> p : mRequests) {
            String r = p.get("r");
            if (route.equals(r) || (API + route).equals(r)) list.add(p);
        }
        return list;
    }

    public synchronized void clearRequests() {
        mRequests.clear();
    }

    /** Drops the releases a test gave it (the server is shared by all tests). */
    public synchronized void clearReleases() {
        mReleases.clear();
    }

    /** Holds a release with its full file, served under files/, as apispeed/vipandupdate's latest when newest. */
    public void addRelease(int v, String vn, boolean force, byte[] file) throws IOException {
        addRelease(v, vn, force, file, 0, null);
    }

    /** As above, with a bsdiff patch from version patchFrom, offered to apps running patchFrom. */
    public synchronized void addRelease(int v, String vn, boolean force, byte[] file, int patchFrom, byte[] patch) throws IOException {
        Map<String, Object> r = release(v, vn);
        r.put("isForce", force ? 1 : 0);
        String name = "RawanYol_" + vn + "_" + v + ".apk";
        r.put("url", mHost + "files/" + name);
        r.put("size", addFile(name, file).length());
        if (patch != null) {
            name = "RawanYol_patch_" + patchFrom + "_" + v + ".dat";
            r.put("patchFrom", patchFrom);
            r.put("patchUrl", mHost + "files/" + name);
            r.put("patchSize", addFile(name, patch).length());
        }
        log("holds release " + vn + " (" + v + ")");
    }

    private File addFile(String name, byte[] bytes) throws IOException {
        File f = new File(mWorkDir, name);
        Files.write(f.toPath(), bytes);
        mFiles.put(name, f);
        return f;
    }

    private Map<String, Object> release(int v, String vn) {
        for (Map<String, Object> r : mReleases) {
            if ((Integer) r.get("v") == v) return r;
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("v", v);
        r.put("vn", vn);
        // No file held for a release known only from a running app; the app keeps a Latest row
        // only when size > 0 (LoginActivity.updateInfoRetrieved), so it gets a nominal size.
        r.put("size", 1);
        mReleases.add(r);
        return r;
    }

    /**
     * Two voice packs made with the app's FileMap from the clips listed in data/clips/clips.txt
     * (phrase=file): the map, then the clips end to end. The second lays them in reverse order.
     */
    private void buildPacks() throws IOException {
        File dir = new File(mDataDir, "clips");
        List<File> rows = new ArrayList<>();
        List<File> clips = new ArrayList<>();
        for (String line : Files.readAllLines(new File(dir, "clips.txt").toPath(), StandardCharsets.UTF_8)) {
            int eq = line.indexOf('=');
            if (line.startsWith("#") || eq < 0) continue;
            File clip = new File(dir, line.substring(eq + 1).trim());
            clips.add(clip);
            // FileMap names each row after File.getName(), so the row file carries the phrase.
            rows.add(new File(line.substring(0, eq).trim()) {
                @Override
                public long length() {
                    return clip.length();
                }
            });
        }
        addPack(1, "Stand-in voice 1", 1, "rawanyol-voice-1.dat", rows, clips);
        Collections.reverse(rows);
        Collections.reverse(clips);
        addPack(2, "Stand-in voice 2", 2, "rawanyol-voice-2.dat", rows, clips);
    }

    private void addPack(int id, String name, int icon, String fileName, List<File> rows, List<File> clips) throws IOException {
        File pack = new File(mWorkDir, fileName);
        File map = new FileMap(rows).writeTo(pack);
        try (OutputStream out = new FileOutputStream(pack)) {
            Files.copy(map.toPath(), out);
            for (File clip : clips) Files.copy(clip.toPath(), out);
        }
        map.delete();
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(pack.toPath()));
        TtsInfo t = new TtsInfo();
        t.id = id;
        t.name = name;
        t.icon = icon;
        t.downloadInfo = new DownloadInfo();
        t.downloadInfo.name = fileName;
        t.downloadInfo.url = mHost + "files/" + fileName;
        t.downloadInfo.size = pack.length();
        t.downloadInfo.crc32 = crc.getValue();
        mPacks.add(t);
        mFiles.put(fileName, pack);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File f;
                synchronized (this) {
                    f = mFiles.get(path.substring("/files/".length()));
                    mRequests.add(Collections.singletonMap("r", path.substring(1)));
                }
                log(ex.getRequestMethod() + " " + path + (f == null ? ": not held" : ""));
                if (f == null) {
                    reply(ex, 404, "text/plain", "not found");
                } else {
                    ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    ex.sendResponseHeaders(200, f.length());
                    try (OutputStream out = ex.getResponseBody()) {
                        Files.copy(f.toPath(), out);
                    }
                }
                return;
            }
            Map<String, String> p = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equals(ex.getRequestMethod())) parseForm(readBody(ex.getRequestBody()), p);
            String route = p.containsKey("r") ? p.get("r") : "";
            log(ex.getRequestMethod() + " " + route + " " + p);
            String body;
            synchronized (this) {
                mRequests.add(Collections.unmodifiableMap(p));
                if (!route.startsWith(API)) {
                    String title = route + (p.containsKey("page") ? " " + p.get("page") : "");
                    reply(ex, 200, "text/html; charset=utf-8",
                            "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1></body></html>");
                    return;
                }
                body = JSON.toJSONString(answer(route.substring(API.length()), p));
            }
            reply(ex, 200, "application/json; charset=utf-8", body);
        } catch (Exception e) {
            log("failed: " + e);
            reply(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> answer(String name, Map<String, String> p) {
        switch (name) {
            case "sms": {
                String phone = p.get("phone");
                if (isEmpty(phone)) return response(400, "phone missing", null);
                int code = 1000 + mRandom.nextInt(9000);
                mSmsCodes.put(phone, code);
                log("SMS to " + phone + ": " + code);
                return response(0, "ok", code);
            }
            case "reg": {
                String tel = p.get("tel");
                String device = p.get("device");
                if (isEmpty(tel) || "0".equals(tel) || isEmpty(device)) return response(1, "tel and device are needed", null);
                User a = null;
                int remoteId = 0;
                for (User u : mAccounts) {
                    if (u.tel.equals(tel)) {
                        remoteId = u.remoteId;
                        if (u.device.equals(device)) a = u;
                    }
                }
                if (a == null) {
                    a = new User();
                    a.tel = tel;
                    a.device = device;
                    // One remote id per phone, one device id per device.
                    a.remoteId = remoteId > 0 ? remoteId : 1001 + mAccounts.size();
                    if (!mDeviceIds.containsKey(device)) mDeviceIds.put(device, 501 + mDeviceIds.size());
                    a.deviceId = mDeviceIds.get(device);
                    a.state = 1;
                    mAccounts.add(a);
                    log("new account " + a.remoteId + " for " + tel + " on device " + a.deviceId);
                }
                a.hash = parseInt(p.get("hash"));
                return response(0, "ok", user(a, true));
            }
            case "vip":
            case "vipandupdate": {
                User a = null;
                for (User u : mAccounts) {
                    if (u.remoteId == parseInt(p.get("u")) && u.deviceId == parseInt(p.get("d"))) a = u;
                }
                if (a == null) log("no account for u=" + p.get("u") + " d=" + p.get("d"));
                Map<String, Object> u = a == null ? null : user(a, false);
                if (name.equals("vip")) return response(0, "ok", u);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("user", u);
                data.put("latest", latest(parseInt(p.get("v")), p.get("vn")));
                return response(0, "ok", data);
            }
            case "dat2":
                return response(0, "ok", mPacks);
            case "uqurs": {
                JSONObject address = isEmpty(p.get("address")) ? new JSONObject() : JSON.parseObject(p.get("address"));
                String text = null;
                for (String key : new String[] {"area", "city", "province"}) {
                    String place = address.getString(key);
                    if (text == null && !isEmpty(place)) text = mNotices.get(place);
                }
                return response(0, "ok", text != null ? text : mNotices.get("default"));
            }
            default:
                // Reports (loginerror, addtts, reporttts, ...): recorded and logged above.
                log("report " + name);
                return response(0, "ok", null);
        }
    }

    /** The newest release held, the running one (v, vn) included; with its patch when it is from v. */
    private Map<String, Object> latest(int v, String vn) {
        if (v > 0) release(v, vn);
        Map<String, Object> newest = null;
        for (Map<String, Object> r : mReleases) {
            if (newest == null || (Integer) r.get("v") > (Integer) newest.get("v")) newest = r;
        }
        if (newest == null) return null;
        Map<String, Object> l = new LinkedHashMap<>(newest);
        if (!Integer.valueOf(v).equals(l.remove("patchFrom"))) {
            l.remove("patchUrl");
            l.remove("patchSize");
        }
        return l;
    }

    private static Map<String, Object> user(User a, boolean withDevice) {
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("remoteId", a.remoteId);
        u.put("deviceId", a.deviceId);
        u.put("tel", a.tel);
        if (withDevice) {
            u.put("device", a.device);
            u.put("hash", a.hash);
        }
        u.put("state", a.state);
        u.put("isDev", a.isDev);
        u.put("freeNaviCount", a.freeNaviCount);
        u.put("freeDzg", a.freeDzg);
        u.put("noDzgMsg", a.noDzgMsg);
        u.put("vipUntil", a.vipUntil);
        return u;
    }

    private static Map<String, Object> response(int code, String message, Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        r.put("data", data);
        return r;
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (isEmpty(form)) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!key.isEmpty()) into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static void log(String s) {
        System.out.println("[stub-server] " + s);
    }
}
