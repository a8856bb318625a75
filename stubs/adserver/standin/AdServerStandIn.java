// Stand-in for the ad server, which is an ad service not rebuilt here: an HTTP server on 127.0.0.1
// (port chosen at start) that computes ads from each request, serves their images, video, sources list,
// feed page and a small download file, and records every track and report hit. Tests and the example start it.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServerStandIn {
    static final String MAIN = "3366CC";
    static final String ICON = "CC3333";
    static final int[] TRACK_CODES = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    static final Pattern IMG_PATH = Pattern.compile("/img/([0-9A-Fa-f]{6})\\.png");

    public volatile boolean sourcesAvailable = true;

    private final List<String> hits = new CopyOnWriteArrayList<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    private final byte[] apk = new byte[64 * 1024];
    private final byte[] video = new byte[4096];
    private HttpServer server;
    private ExecutorService executor;

    public AdServerStandIn() {
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) (i * 31 + 7);
        for (int i = 0; i < video.length; i++) video[i] = (byte) (i % 251);
    }

    public AdServerStandIn start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public List<String> hits() {
        return hits;
    }

    public int count(String fragment) {
        int n = 0;
        for (String h : hits) if (h.contains(fragment)) n++;
        return n;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            String method = ex.getRequestMethod();
            String body = readBody(ex);
            Matcher m = IMG_PATH.matcher(path);
            if (path.equals("/ad") && method.equals("POST")) {
                handleAd(ex, body);
            } else if (m.matches()) {
                int w = clamp(param(query, "w"), 1), h = clamp(param(query, "h"), 1);
                send(ex, 200, "image/png", png(m.group(1), w, h));
            } else if (path.equals("/video.mp4")) {
                send(ex, 200, "video/mp4", video);
            } else if (path.equals("/app.apk")) {
                sendApk(ex);
            } else if (path.equals("/sources")) {
                if (!sourcesAvailable) send(ex, 500, "text/plain", bytes("sources unavailable"));
                else send(ex, 200, "application/json", bytes(sources().toString()));
            } else if (path.equals("/feed")) {
                send(ex, 200, "text/html; charset=utf-8",
                        bytes("<html><head><title>Feed</title></head><body><p>feed items</p></body></html>"));
            } else if (path.equals("/landing")) {
                send(ex, 200, "text/html; charset=utf-8",
                        bytes("<html><head><title>Landing</title></head><body><p>landing page</p></body></html>"));
            } else if (path.equals("/track")) {
                hits.add(method + " " + path + "?" + (query == null ? "" : query));
                send(ex, 200, null, new byte[0]);
            } else if (path.equals("/report") && method.equals("POST")) {
                hits.add(path + "?" + body);
                send(ex, 200, "application/json", bytes("{\"rc\":\"1\"}"));
            } else {
                send(ex, 404, "text/plain", bytes("not found"));
            }
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", bytes("error: " + e));
            } catch (IOException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void handleAd(HttpExchange ex, String body) throws IOException, JSONException {
        JSONObject req = body.isEmpty() ? new JSONObject() : new JSONObject(body);
        JSONObject space = req.optJSONObject("adspace");
        if (space == null) space = new JSONObject();
        int pos = space.optInt("id", 0);
        if (pos == 500) {
            send(ex, 500, "text/plain", bytes("server error"));
            return;
        }
        JSONObject resp = new JSONObject().put("code", 0);
        JSONArray data = new JSONArray();
        if (pos < 1 || pos > 999) {
            resp.put("msg", "no ad for position");
        } else {
            resp.put("msg", "ok");
            int type = space.optInt("type", 2);
            int w = clamp(space.optInt("width", 0), 0), h = clamp(space.optInt("height", 0), 0);
            if (w <= 0) w = 320;
            if (h <= 0) h = 180;
            int count = Math.max(1, space.optInt("count", 1));
            for (int i = 0; i < count; i++) data.put(ad(nextId.getAndIncrement(), i, pos, type, w, h));
        }
        resp.put("data", data);
        send(ex, 200, "application/json", bytes(resp.toString()));
    }

    private JSONObject ad(long id, int index, int pos, int type, int w, int h) throws JSONException {
        JSONObject ad = new JSONObject()
                .put("id", id).put("index", index).put("ad_type", type)
                .put("ad_source", "wy").put("ad_proc", "wy").put("ad_space_id", pos)
                .put("valid_time", 3600).put("track_valid_time", 3600);
        ad.put("app", new JSONObject().put("pkg_name", "com.example.app" + id)
                .put("app_name", "App " + id).put("icon", img(ICON, 64, 64)));
        int itype;
        String value;
        if (pos % 10 == 2) {
            itype = 2;
            value = url("/app.apk");
        } else if (pos % 10 == 3) {
            itype = 3;
            value = "wyapp://open?ad=" + id;
        } else {
            itype = 1;
            value = url("/landing?ad=" + id);
        }
        ad.put("interaction", new JSONArray().put(new JSONObject()
                .put("type", itype).put("value", value).put("enabled", true).put("flag", false)));
        JSONArray track = new JSONArray();
        for (int c : TRACK_CODES) {
            track.put(new JSONObject().put("code", c).put("urls", new JSONArray().put(url("/track?ad=" + id
                    + "&code=" + c + "&dx=__DOWN_X__&dy=__DOWN_Y__&ux=__UP_X__&uy=__UP_Y__"))));
        }
        track.put(new JSONObject().put("code", 37)
                .put("urls", new JSONArray().put(url("/track?ad=" + id + "&code=37&p=__PROGRESS__")))
                .put("track_code", 1).put("track_ids", new JSONArray().put(25).put(50).put(75)));
        ad.put("track", track);
        switch (type) {
            case 1: ad.put("splash", assets(id, false, w, h)); break;
            case 3: ad.put("interstitial", assets(id, false, w, h)); break;
            case 8: ad.put("banner_text", assets(id, false, w, h)); break;
            case 9: ad.put("interstitial", assets(id, true, w, h)); break;
            case 4: ad.put("native", nativeElements(id, w, h)); break;
            default: ad.put("banner", assets(id, false, w, h)); break;
        }
        return ad;
    }

    private JSONObject assets(long id, boolean isVideo, int w, int h) throws JSONException {
        String image = img(MAIN, w, h);
        JSONObject a = new JSONObject()
                .put("assets_type", isVideo ? "video" : "image")
                .put("assets_url", isVideo ? url("/video.mp4") : image)
                .put("preview", image).put("width", w).put("height", h)
                .put("title", "Ad " + id + " title").put("text", "Ad " + id + " text")
                .put("icon", img(ICON, 64, 64)).put("button_text", "Open").put("html_snippet", "");
        if (isVideo) a.put("assets_duration", "5");
        return a;
    }

    private JSONArray nativeElements(long id, int w, int h) throws JSONException {
        return new JSONArray()
                .put(element(0, "title", 1, "Ad " + id + " title"))
                .put(element(1, "description", 1, "Ad " + id + " text"))
                .put(element(2, "icon", 3, img(ICON, 64, 64)))
                .put(element(3, "image", 3, img(MAIN, w, h)));
    }

    private static JSONObject element(int index, String name, int type, String value) throws JSONException {
        return new JSONObject().put("tpl_id", 1).put("index", index).put("index_value", name)
                .put("element_type", type).put("element_value", value);
    }

    private JSONObject sources() throws JSONException {
        JSONArray poses = new JSONArray()
                .put(new JSONObject().put("id", "csj-banner").put("name", "banner").put("type", "2").put("orientation", 0))
                .put(new JSONObject().put("id", "csj-video").put("name", "video").put("type", "9").put("orientation", 1));
        JSONArray data = new JSONArray()
                .put(new JSONObject().put("name", "wy").put("weighted", 70))
                .put(new JSONObject().put("name", "csj").put("appid", "csj-app").put("appname", "CSJ App")
                        .put("weighted", 50).put("poses", poses));
        return new JSONObject().put("code", 0).put("data", data);
    }

    private String img(String colour, int w, int h) {
        return url("/img/" + colour + ".png?w=" + w + "&h=" + h);
    }

    private static byte[] png(String hex, int w, int h) throws IOException {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(Integer.parseInt(hex, 16)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void sendApk(HttpExchange ex) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(200, apk.length);
        try (OutputStream out = ex.getResponseBody()) {
            int chunk = 8 * 1024;
            for (int off = 0; off < apk.length; off += chunk) {
                out.write(apk, off, Math.min(chunk, apk.length - off));
                out.flush();
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        if (body.length == 0) {
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static int param(String query, String name) {
        if (query == null) return 0;
        for (String part : query.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).equals(name)) {
                try {
                    return Integer.parseInt(part.substring(eq + 1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static int clamp(int v, int min) {
        return Math.max(min, Math.min(1280, v));
    }

    private static byte[] bytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
