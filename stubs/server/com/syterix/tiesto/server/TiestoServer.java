// Stand-in for the app's backend servers (podcast API, music API, tours API, YouTube Data API).
// Used by the tests (started in-process) and by the start command (run on its own via main).
// Every answer is computed from the request, the in-memory state and the data file.
package com.syterix.tiesto.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TiestoServer {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String API_DATE = "yyyy-MM-dd'T'HH:mm:ssZ";
    private static final String TOUR_DATE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final int PAGE_SIZE = 15;
    private static final int MUSIC_PAGE_SIZE = 10;

    /** An answer: HTTP status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Thrown to end a request with an error status. */
    private static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final JsonObject data;
    private final List<JsonObject> podcasts = new ArrayList<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private final Map<String, JsonObject> usersByToken = new HashMap<>();
    private final Map<String, Set<String>> favouritesByFbId = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private final List<String> pushTokens = new ArrayList<>();
    private final List<String> requestLog = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private int commentSeq = 0;

    private volatile CountDownLatch mediaHold;
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private TiestoServer(File dataFile) throws IOException {
        try (Reader in = new InputStreamReader(new FileInputStream(dataFile), UTF8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        for (JsonElement e : data.getAsJsonArray("podcasts")) {
            podcasts.add(e.getAsJsonObject());
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }
    }

    // ---- public API ----

    public static TiestoServer start(int port) throws IOException {
        return start(port, new File("stubs/server/data.json"));
    }

    public static TiestoServer start(int port, File data) throws IOException {
        TiestoServer s = new TiestoServer(data);
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        final TiestoServer self = s;
        s.server.createContext("/", exchange -> self.handle(exchange));
        s.server.start();
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort();
        return s;
    }

    public String url() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Until the latch is counted down, media files come slowly and stop after their first half, as
     * a slow download.
     */
    public CountDownLatch holdMedia() {
        mediaHold = new CountDownLatch(1);
        return mediaHold;
    }

    /** Every request seen so far, as "METHOD /path?query". */
    public List<String> requests() {
        synchronized (requestLog) {
            return new ArrayList<>(requestLog);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        TiestoServer s = start(port);
        System.out.println("Server running at " + s.url());
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        requestLog.add(method + " " + path + (rawQuery != null ? "?" + rawQuery : ""));
        Reply reply;
        try {
            Map<String, String> q = parseQuery(rawQuery);
            String body = readBody(ex.getRequestBody());
            String token = ex.getRequestHeaders().getFirst("userToken");
            if (path.startsWith("/media/")) {
                reply = media(path.substring(7));
                String range = ex.getRequestHeaders().getFirst("Range");
                // A "bytes=" Range header is honoured only for these media paths, and only as one
                // range of the form first-last or first-. Under HTTP range rules, a suffix range
                // such as "bytes=-500" or several comma-separated ranges are valid, but here they
                // make a parse call throw and end as 400. A first position at or past the body
                // length makes the array copy below throw and also gives 400, where the HTTP
                // standard answers 416 Range Not Satisfiable.
                if (range != null && range.startsWith("bytes=")) {
                    // Downloaders ask for "bytes=0-0" first, then "bytes=<first>-" or "<first>-<last>".
                    String[] r = range.substring(6).split("-", -1);
                    int first = Integer.parseInt(r[0]);
                    int last = r[1].isEmpty() ? reply.body.length - 1 : Math.min(reply.body.length - 1, Integer.parseInt(r[1]));
                    ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + reply.body.length);
                    reply = new Reply(206, reply.type, java.util.Arrays.copyOfRange(reply.body, first, last + 1));
                }
            } else if (path.startsWith("/images/")) {
                reply = image(path.substring(8));
            } else {
                synchronized (this) {
                    reply = route(method, path, q, body, token);
                }
            }
        } catch (Fail f) {
            reply = error(f.status, f.getMessage());
        } catch (RuntimeException e) {
            reply = error(400, "Bad request");
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            CountDownLatch hold = path.startsWith("/media/") ? mediaHold : null;
            int half = hold != null ? reply.body.length / 2 : reply.body.length;
            for (int sent = 0; sent < half; sent += 8192) {
                out.write(reply.body, sent, Math.min(8192, half - sent));
                if (hold != null) {
                    out.flush();
                    Thread.sleep(10); // a held answer's first half comes slowly, in pieces
                }
            }
            if (hold != null) {
                hold.await();
            }
            out.write(reply.body, half, reply.body.length - half);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private Reply route(String method, String path, Map<String, String> q, String body, String token) {
        String[] p = path.substring(1).split("/");
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean delete = method.equals("DELETE");

        // Music API
        if (get && path.equals("/services/music/singles/")) {
            return json(musicPage("singles", "single-music", q));
        }
        if (get && path.equals("/services/music/albums/")) {
            return json(q.containsKey("id") ? albumDetails(q.get("id")) : musicPage("albums", "album", q));
        }
        // Tours API
        if (get && path.equals("/artists/example-artist/events.json")) {
            return json(tours(q));
        }
        if (get && p.length == 2 && p[0].equals("tickets")) {
            return ticketPage(p[1]);
        }
        // YouTube Data API
        if (get && path.equals("/youtube/v3/playlistItems")) {
            return json(playlistItems(q));
        }
        if (get && path.equals("/youtube/v3/channels")) {
            return json(channels(q));
        }
        // Podcast API
        JsonObject user = userFor(token);
        if (get && path.equals("/podcasts")) {
            return json(podcastPage(sortedByDate(podcasts), q, user));
        }
        if (get && path.equals("/podcasts/popular")) {
            return json(podcastPage(sortedByViews(), q, user));
        }
        if (get && path.equals("/podcasts/release/nextDate")) {
            return json(nextDate());
        }
        if (get && p.length == 3 && p[0].equals("podcasts") && p[1].equals("random")) {
            return json(randomPodcasts(Integer.parseInt(p[2]), user));
        }
        if (get && path.equals("/podcasts/favorite")) {
            return json(podcastPage(sortedByDate(favouritePodcasts(requireUser(user))), q, user));
        }
        if (post && path.equals("/podcast/search")) {
            return json(podcastPage(search(parseBody(body)), q, user));
        }
        if (p.length == 3 && p[0].equals("podcast") && !p[1].equals("comment")) {
            String id = p[1];
            if (get && p[2].equals("podcastTracks")) {
                return json(tracks(id));
            }
            if (post && p[2].equals("favorite")) {
                return json(setFavourite(requireUser(user), id, true));
            }
            if (delete && p[2].equals("unfavorite")) {
                return json(setFavourite(requireUser(user), id, false));
            }
            if (get && p[2].equals("comments")) {
                return json(commentPage(id, q));
            }
            if (post && p[2].equals("comment")) {
                return json(postComment(requireUser(user), id, parseBody(body)));
            }
        }
        if (delete && p.length == 3 && p[0].equals("podcast") && p[1].equals("comment")) {
            return json(deleteComment(requireUser(user), p[2]));
        }
        if (post && p.length == 4 && p[0].equals("podcast") && p[1].equals("comment") && p[3].equals("report")) {
            return json(reportComment(requireUser(user), p[2], parseBody(body)));
        }
        if (post && path.equals("/pushNotification/register")) {
            return json(registerPush(parseBody(body)));
        }
        if (post && path.equals("/user/login")) {
            return json(login(parseBody(body)));
        }
        if (post && path.equals("/user/logout")) {
            requireUser(user);
            usersByToken.remove(token);
            return json(ok("Logged out"));
        }
        if (get && path.equals("/campaign")) {
            return json(campaign());
        }
        if (get && path.equals("/initialization")) {
            JsonObject o = new JsonObject();
            o.addProperty("playListVideoId", data.getAsJsonObject("channel").get("uploadsPlaylist").getAsString());
            o.add("campaign", campaign());
            return json(o);
        }
        throw new Fail(404, "Not found: " + path);
    }

    // ---- podcasts ----

    private List<JsonObject> sortedByDate(List<JsonObject> list) {
        List<JsonObject> out = new ArrayList<>(list);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byDate = releaseDate(b).compareTo(releaseDate(a));
                return byDate != 0 ? byDate : Integer.compare(a.get("hour").getAsInt(), b.get("hour").getAsInt());
            }
        });
        return out;
    }

    private List<JsonObject> sortedByViews() {
        List<JsonObject> out = new ArrayList<>(podcasts);
        Collections.sort(out, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(b.get("viewsCount").getAsInt(), a.get("viewsCount").getAsInt());
            }
        });
        return out;
    }

    private Date releaseDate(JsonObject podcast) {
        return parseDate(podcast.get("releaseDate").getAsString(), API_DATE);
    }

    private JsonObject podcastPage(List<JsonObject> all, Map<String, String> q, JsonObject user) {
        return podcastModel(all.size(), page(all, q), user);
    }

    private JsonObject podcastModel(int count, List<JsonObject> list, JsonObject user) {
        JsonArray items = new JsonArray();
        for (JsonObject p : list) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("podcast", podcastJson(p, user));
            items.add(wrapper);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("podcasts", items);
        return o;
    }

    private JsonObject podcastJson(JsonObject p, JsonObject user) {
        String id = p.get("id").getAsString();
        JsonObject o = copy(p);
        o.addProperty("mp4Url", "/media/" + id + ".mp4");
        o.addProperty("m3u8Url", "/media/" + id + ".mp4");
        o.addProperty("isFavorite", user != null && favourites(user).contains(id));
        o.addProperty("commentCount", commentsOf(id).size());
        return o;
    }

    /** The next episode: newest date plus the show's interval, moved forward until in the future. */
    private JsonObject nextDate() {
        List<JsonObject> byDate = sortedByDate(podcasts);
        JsonObject newest = byDate.get(0);
        Date last = releaseDate(newest);
        long interval = 7 * DAY;
        for (JsonObject p : byDate) {
            Date d = releaseDate(p);
            if (d.before(last)) {
                interval = last.getTime() - d.getTime();
                break;
            }
        }
        long next = last.getTime() + interval;
        while (next <= System.currentTimeMillis()) {
            next += interval;
        }
        int episode = newest.get("episodeNumber").getAsInt() + 1;
        JsonObject o = new JsonObject();
        o.addProperty("id", "next");
        o.addProperty("title", data.get("show").getAsString() + " " + episode);
        o.addProperty("artist", newest.get("artist").getAsString());
        o.addProperty("episodeNumber", episode);
        o.addProperty("releaseDate", formatDate(new Date(next), API_DATE));
        JsonObject wrapper = new JsonObject();
        wrapper.add("podcast", o);
        JsonArray items = new JsonArray();
        items.add(wrapper);
        JsonObject model = new JsonObject();
        model.addProperty("count", 1);
        model.add("podcasts", items);
        return model;
    }

    private JsonObject randomPodcasts(int n, JsonObject user) {
        List<JsonObject> shuffled = new ArrayList<>(podcasts);
        Collections.shuffle(shuffled, random);
        List<JsonObject> picked = shuffled.subList(0, Math.max(0, Math.min(n, shuffled.size())));
        return podcastModel(picked.size(), picked, user);
    }

    private List<JsonObject> search(JsonObject body) {
        String key = str(body, "searchKey");
        key = key == null ? "" : key.toLowerCase();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : podcasts) {
            if (p.get("title").getAsString().toLowerCase().contains(key)) {
                found.add(p);
            }
        }
        return sortedByDate(found);
    }

    private JsonObject findPodcast(String id) {
        for (JsonObject p : podcasts) {
            if (p.get("id").getAsString().equals(id)) {
                return p;
            }
        }
        throw new Fail(404, "Unknown podcast " + id);
    }

    private JsonObject tracks(String id) {
        findPodcast(id);
        JsonElement mixes = data.getAsJsonObject("tracks").get(id);
        JsonArray out = new JsonArray();
        if (mixes != null) {
            for (JsonElement m : mixes.getAsJsonArray()) {
                JsonObject mix = new JsonObject();
                mix.add("artist", m.getAsJsonObject().get("artist"));
                JsonArray tracks = new JsonArray();
                for (JsonElement t : m.getAsJsonObject().getAsJsonArray("tracks")) {
                    JsonObject wrapper = new JsonObject();
                    wrapper.add("track", t);
                    tracks.add(wrapper);
                }
                mix.add("tracks", tracks);
                out.add(mix);
            }
        }
        JsonObject o = new JsonObject();
        o.add("mixPodcastTracks", out);
        return o;
    }

    // ---- users and favourites ----

    private JsonObject userFor(String token) {
        return token == null ? null : usersByToken.get(token);
    }

    private JsonObject requireUser(JsonObject user) {
        if (user == null) {
            throw new Fail(401, "Login required");
        }
        return user;
    }

    private JsonObject login(JsonObject body) {
        if (isBlank(str(body, "fbId")) || isBlank(str(body, "accessToken"))) {
            throw new Fail(400, "fbId and accessToken are required");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JsonObject user = copy(body);
        user.addProperty("userToken", token);
        usersByToken.put(token, user);
        return user;
    }

    /** Favourites are kept per user (fbId), so they survive logging in again. */
    private Set<String> favourites(JsonObject user) {
        String fbId = user.get("fbId").getAsString();
        Set<String> set = favouritesByFbId.get(fbId);
        if (set == null) {
            set = new LinkedHashSet<>();
            favouritesByFbId.put(fbId, set);
        }
        return set;
    }

    private List<JsonObject> favouritePodcasts(JsonObject user) {
        Set<String> ids = favourites(user);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : podcasts) {
            if (ids.contains(p.get("id").getAsString())) {
                out.add(p);
            }
        }
        return out;
    }

    private JsonObject setFavourite(JsonObject user, String id, boolean add) {
        findPodcast(id);
        if (add) {
            favourites(user).add(id);
            return ok("Added to favorites");
        }
        favourites(user).remove(id);
        return ok("Removed from favorites");
    }

    // ---- comments ----

    private List<JsonObject> commentsOf(String podcastId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("podcastId").getAsString().equals(podcastId)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject commentPage(String podcastId, Map<String, String> q) {
        findPodcast(podcastId);
        List<JsonObject> all = commentsOf(podcastId);
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return commentDate(b).compareTo(commentDate(a));
            }
        });
        JsonArray items = new JsonArray();
        for (JsonObject c : page(all, q)) {
            JsonObject wrapper = new JsonObject();
            wrapper.add("comment", commentJson(c));
            items.add(wrapper);
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", all.size());
        o.add("comments", items);
        return o;
    }

    private Date commentDate(JsonObject c) {
        return parseDate(c.get("commentDate").getAsString(), API_DATE);
    }

    private JsonObject commentJson(JsonObject c) {
        JsonObject o = copy(c);
        o.remove("podcastId");
        return o;
    }

    private JsonObject postComment(JsonObject user, String podcastId, JsonObject body) {
        findPodcast(podcastId);
        String text = str(body, "commentText");
        if (isBlank(text)) {
            throw new Fail(400, "commentText is required");
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "c-new-" + (++commentSeq));
        c.addProperty("podcastId", podcastId);
        c.addProperty("username", (nonNull(str(user, "firstname")) + " " + nonNull(str(user, "lastname"))).trim());
        c.addProperty("facebookId", str(user, "fbId"));
        c.addProperty("commentText", text);
        c.addProperty("commentDate", formatDate(new Date(), API_DATE));
        comments.add(c);
        return commentJson(c);
    }

    private JsonObject findComment(String id) {
        for (JsonObject c : comments) {
            if (c.get("id").getAsString().equals(id)) {
                return c;
            }
        }
        throw new Fail(404, "Unknown comment " + id);
    }

    private JsonObject deleteComment(JsonObject user, String id) {
        JsonObject c = findComment(id);
        if (!c.get("facebookId").getAsString().equals(str(user, "fbId"))) {
            throw new Fail(403, "Only the author can delete this comment");
        }
        comments.remove(c);
        return ok("Comment deleted");
    }

    private JsonObject reportComment(JsonObject user, String id, JsonObject body) {
        findComment(id);
        reports.add(id + ": " + nonNull(str(body, "message")));
        return ok("Comment reported");
    }

    private JsonObject registerPush(JsonObject body) {
        String token = str(body, "APNSToken");
        if (isBlank(token)) {
            throw new Fail(400, "APNSToken is required");
        }
        pushTokens.add(token);
        return ok("Registered");
    }

    private JsonObject campaign() {
        JsonObject info = data.getAsJsonObject("campaign");
        Date now = new Date();
        boolean available = now.after(parseDate(info.get("startDateTime").getAsString(), API_DATE))
                && now.before(parseDate(info.get("endDateTime").getAsString(), API_DATE));
        JsonObject o = new JsonObject();
        o.addProperty("isCompainAvailable", available);
        o.add("campaignInfo", info);
        return o;
    }

    // ---- music ----

    private JsonObject musicPage(String list, String type, Map<String, String> q) {
        JsonArray all = data.getAsJsonArray(list);
        int page = Math.max(1, intParam(q, "page", 1));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * MUSIC_PAGE_SIZE; i < Math.min(all.size(), page * MUSIC_PAGE_SIZE); i++) {
            JsonObject m = musicJson(all.get(i).getAsJsonObject(), type);
            m.remove("songs"); // album songs come with the album details
            items.add(m);
        }
        return musicModel(all.size(), items);
    }

    private JsonObject albumDetails(String id) {
        JsonArray items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("albums")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                items.add(musicJson(e.getAsJsonObject(), "album"));
            }
        }
        return musicModel(items.size(), items);
    }

    private JsonObject musicJson(JsonObject m, String type) {
        JsonObject o = copy(m);
        o.addProperty("type", type);
        return o;
    }

    private JsonObject musicModel(int count, JsonArray items) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("data", items);
        return o;
    }

    // ---- tours ----

    private JsonArray tours(Map<String, String> q) {
        if (isBlank(q.get("app_id"))) {
            throw new Fail(400, "app_id is required");
        }
        final Date now = new Date();
        List<JsonObject> upcoming = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tours")) {
            if (tourDate(e.getAsJsonObject()).after(now)) {
                upcoming.add(e.getAsJsonObject());
            }
        }
        Collections.sort(upcoming, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return tourDate(a).compareTo(tourDate(b));
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject t : upcoming) {
            out.add(t);
        }
        return out;
    }

    private Date tourDate(JsonObject tour) {
        return parseDate(tour.get("datetime").getAsString(), TOUR_DATE);
    }

    private Reply ticketPage(String id) {
        for (JsonElement e : data.getAsJsonArray("tours")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("id").getAsString().equals(id)) {
                String title = t.get("title").getAsString();
                String html = "<html><head><title>Tickets</title></head><body><h1>Tickets: " + title
                        + "</h1><p>" + t.get("datetime").getAsString() + "</p></body></html>";
                return new Reply(200, "text/html; charset=utf-8", html.getBytes(UTF8));
            }
        }
        throw new Fail(404, "Unknown tour " + id);
    }

    // ---- YouTube ----

    private JsonObject playlistItems(Map<String, String> q) {
        // Only key and playlistId are checked here, and the part parameter is ignored. The real
        // YouTube Data API requires part and returns only the parts it names, while this stub
        // always returns the same snippet-only item shape.
        requireKey(q);
        JsonObject channel = data.getAsJsonObject("channel");
        if (!channel.get("uploadsPlaylist").getAsString().equals(q.get("playlistId"))) {
            throw new Fail(404, "Unknown playlist");
        }
        JsonArray videos = data.getAsJsonArray("videos");
        int size = Math.min(50, Math.max(1, intParam(q, "maxResults", 5)));
        int offset = 0;
        String pageToken = q.get("pageToken");
        if (!isBlank(pageToken)) {
            // Real YouTube page tokens are opaque strings issued by the service. This stub makes
            // its own as "CA" followed by the decimal offset of the next item, for example "CA5"
            // after a first page of 5. It rejects anything else with 400, so only tokens it
            // produced itself can be replayed.
            if (!pageToken.startsWith("CA")) {
                throw new Fail(400, "Invalid pageToken");
            }
            offset = Integer.parseInt(pageToken.substring(2));
        }
        JsonArray items = new JsonArray();
        int end = Math.min(videos.size(), offset + size);
        for (int i = offset; i < end; i++) {
            items.add(videoItem(videos.get(i).getAsJsonObject(), channel));
        }
        JsonObject o = new JsonObject();
        // Real YouTube list responses also carry etag fields, and playlist items carry
        // contentDetails when asked; this stub builds neither.
        o.addProperty("kind", "youtube#playlistItemListResponse");
        if (end < videos.size()) {
            o.addProperty("nextPageToken", "CA" + end);
        }
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", videos.size());
        pageInfo.addProperty("resultsPerPage", size);
        o.add("pageInfo", pageInfo);
        o.add("items", items);
        return o;
    }

    /**
     * Thumbnail URLs point at this server's /images/ path instead of YouTube's image host, and the
     * width and height stated for each size do not match the file served. Every such URL returns a
     * 64x64 PNG from image().
     */
    private JsonObject videoItem(JsonObject v, JsonObject channel) {
        String videoId = v.get("videoId").getAsString();
        JsonObject thumbs = new JsonObject();
        thumbs.add("default", thumbnail(videoId, "default", 120, 90));
        thumbs.add("medium", thumbnail(videoId, "medium", 320, 180));
        thumbs.add("high", thumbnail(videoId, "high", 480, 360));
        JsonObject resource = new JsonObject();
        resource.addProperty("kind", "youtube#video");
        resource.addProperty("videoId", videoId);
        JsonObject snippet = new JsonObject();
        snippet.add("publishedAt", v.get("publishedAt"));
        snippet.add("channelId", channel.get("channelId"));
        snippet.add("title", v.get("title"));
        snippet.add("description", v.get("description"));
        snippet.add("channelTitle", channel.get("channelTitle"));
        snippet.add("thumbnails", thumbs);
        snippet.add("resourceId", resource);
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#playlistItem");
        item.addProperty("id", "item-" + videoId);
        item.add("snippet", snippet);
        return item;
    }

    private JsonObject thumbnail(String videoId, String size, int width, int height) {
        JsonObject o = new JsonObject();
        o.addProperty("url", "/images/video-" + videoId + "-" + size + ".png");
        o.addProperty("width", width);
        o.addProperty("height", height);
        return o;
    }

    /**
     * Like playlistItems, this ignores the part parameter that the real API requires and always
     * answers with contentDetails only. A forUsername that does not match the data's userName
     * gives a response with an empty items array.
     */
    private JsonObject channels(Map<String, String> q) {
        requireKey(q);
        JsonObject channel = data.getAsJsonObject("channel");
        JsonArray items = new JsonArray();
        if (channel.get("userName").getAsString().equals(q.get("forUsername"))) {
            JsonObject playlists = new JsonObject();
            playlists.add("uploads", channel.get("uploadsPlaylist"));
            JsonObject details = new JsonObject();
            details.add("relatedPlaylists", playlists);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#channel");
            item.add("id", channel.get("channelId"));
            item.add("contentDetails", details);
            items.add(item);
        }
        JsonObject o = new JsonObject();
        o.addProperty("kind", "youtube#channelListResponse");
        o.add("items", items);
        return o;
    }

    /**
     * Any non-blank value is accepted as the API key. The real YouTube Data API checks the key and
     * rejects an invalid one with an error, which this stub never does.
     */
    private void requireKey(Map<String, String> q) {
        if (isBlank(q.get("key"))) {
            throw new Fail(400, "key is required");
        }
    }

    // ---- generated files ----

    /**
     * Silent WAV audio as long as the podcast, single or album song that the data points at with
     * this name: 8-bit mono at 1000 samples a second, so an hour is 3.6 MB.
     */
    private Reply media(String name) {
        int dataSize = mediaSeconds("/media/" + name) * 1000;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(44 + dataSize).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(UTF8)).putInt(36 + dataSize).put("WAVE".getBytes(UTF8));
        b.put("fmt ".getBytes(UTF8)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(1000).putInt(1000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(UTF8)).putInt(dataSize);
        java.util.Arrays.fill(b.array(), 44, 44 + dataSize, (byte) 128);
        return new Reply(200, "audio/wav", b.array());
    }

    private int mediaSeconds(String url) {
        for (JsonObject p : podcasts) {
            if (url.equals("/media/" + p.get("id").getAsString() + ".mp4")) {
                return p.get("duration").getAsInt();
            }
        }
        for (JsonElement single : data.getAsJsonArray("singles")) {
            if (single.getAsJsonObject().getAsJsonArray("songUrls").contains(new JsonPrimitive(url))) {
                return single.getAsJsonObject().get("duration").getAsInt();
            }
        }
        for (JsonElement album : data.getAsJsonArray("albums")) {
            for (JsonElement song : album.getAsJsonObject().getAsJsonArray("songs")) {
                if (url.equals(song.getAsJsonObject().get("songUrl").getAsString())) {
                    return song.getAsJsonObject().get("duration").getAsInt();
                }
            }
        }
        throw new Fail(404, "Not found");
    }

    /** A small PNG in one colour derived from the name. */
    private Reply image(String name) {
        if (!name.endsWith(".png") || name.contains("/")) {
            throw new Fail(404, "Not found");
        }
        // Always 64 by 64 pixels, whatever width and height the referring JSON claims, such as
        // 480x360 for a "high" thumbnail. The colour comes from the low 24 bits of the name's hash
        // code, so the same name always yields the same image.
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(name.hashCode() & 0xFFFFFF).getRGB();
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Reply(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    /** from is the 1-based first position (0 or missing = 1), size the page length (missing = 15). */
    private static <T> List<T> page(List<T> all, Map<String, String> q) {
        int from = Math.max(1, intParam(q, "from", 1));
        int size = Math.max(0, intParam(q, "size", PAGE_SIZE));
        int start = Math.min(all.size(), from - 1);
        return new ArrayList<>(all.subList(start, Math.min(all.size(), start + size)));
    }

    private JsonObject ok(String info) {
        JsonObject o = new JsonObject();
        o.addProperty("info", info);
        o.addProperty("status", true);
        return o;
    }

    private Reply json(JsonElement e) {
        return new Reply(200, "application/json; charset=utf-8", gson.toJson(withBaseUrl(e)).getBytes(UTF8));
    }

    /**
     * Errors, including those for the YouTube paths, come back as an object with info and status
     * false. The real YouTube Data API wraps its errors in an "error" object with code, message
     * and an errors list, so clients parsing that shape will not find it here.
     */
    private Reply error(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("info", message);
        o.addProperty("status", false);
        return new Reply(status, "application/json; charset=utf-8", gson.toJson(o).getBytes(UTF8));
    }

    /** Completes relative server URLs ("/media/..", "/images/..", "/tickets/..") with the base URL. */
    private JsonElement withBaseUrl(JsonElement e) {
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                o.add(entry.getKey(), withBaseUrl(entry.getValue()));
            }
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                a.add(withBaseUrl(item));
            }
            return a;
        }
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            String s = e.getAsString();
            if (s.startsWith("/media/") || s.startsWith("/images/") || s.startsWith("/tickets/")) {
                return new JsonPrimitive(baseUrl + s);
            }
        }
        return e;
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) {
            return q;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return q;
    }

    private static int intParam(Map<String, String> q, String name, int fallback) {
        String v = q.get(name);
        return isBlank(v) ? fallback : Integer.parseInt(v.trim());
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), UTF8);
    }

    private static JsonObject parseBody(String body) {
        if (isBlank(body)) {
            return new JsonObject();
        }
        JsonElement e;
        try {
            e = new JsonParser().parse(body);
        } catch (JsonParseException ex) {
            throw new Fail(400, "Invalid JSON");
        }
        if (!e.isJsonObject()) {
            throw new Fail(400, "JSON object expected");
        }
        return e.getAsJsonObject();
    }

    /** A shallow copy, so fields can be added or removed without touching the data. */
    private static JsonObject copy(JsonObject source) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
            o.add(entry.getKey(), entry.getValue());
        }
        return o;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    private static Date parseDate(String s, String pattern) {
        try {
            return dateFormat(pattern).parse(s);
        } catch (ParseException e) {
            throw new IllegalStateException("Bad date in data: " + s);
        }
    }

    private static String formatDate(Date d, String pattern) {
        return dateFormat(pattern).format(d);
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, java.util.Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }
}
