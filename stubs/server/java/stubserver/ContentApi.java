/*
 * Replacement server, content area: stands in for the app backend's carousel, channel, mychannel and news paths,
 * the static news pages and the images the seed names (a solid-colour PNG made here, or a file a user uploaded).
 * A user's channels live in State.myChannels; a route whose key is in State.failing answers HTTP 500.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

/**
 * register() adds handlers that read the seed lists through State and shape each entry with news()
 * and video(), joining image paths to the request base where the app needs full URLs. Most JSON
 * routes go through route(), which throws while their key is listed in state.failing. Following a
 * channel edits the user's list in State.myChannels and refuses unknown channels and duplicates.
 * news/queryNews.do clamps page and size to at least 1, so page 2 of size 10 returns seed items 10
 * to 19, or fewer at the end. An image request returns an uploaded file by name, or else a 160 by
 * 90 PNG whose colour is picked from the path's hash, so one path always gets the same colour.
 * png() deflates rows that each begin with filter byte 0 and wraps them in IHDR (8-bit RGB), IDAT
 * and IEND chunks, each carrying its length and CRC32.
 */
public class ContentApi {

    private static final int[] COLOURS = {0x7fb8d8, 0x8fd1a8, 0xf2c36b, 0xe89a8c, 0xb4a7e0, 0x9ccfc9};

    static void register(StubServer server) {
        State state = server.state;

        // type 0: img is a path on this server; otherwise the app loads img as it is, so it goes out as a full URL
        route(server, "carousel/queryAllCarousel.do", req -> {
            List<Map<String, Object>> banners = new ArrayList<>();
            for (JsonObject b : state.list("banners")) {
                Map<String, Object> out = new LinkedHashMap<>();
                int type = b.get("type").getAsInt();
                out.put("type", type);
                out.put("img", (type == 0 ? "" : req.base()) + str(b, "img"));
                out.put("channelid", str(b, "channelid"));
                out.put("newsid", b.get("newsid").getAsInt());
                banners.add(out);
            }
            return ok("carousellist", banners);
        });

        route(server, "channel/queryRecommendChannel.do", req -> {
            List<Map<String, Object>> videos = new ArrayList<>();
            for (JsonObject v : state.list("videos")) {
                if (v.get("recommend").getAsBoolean()) {
                    videos.add(video(v, req.base()));
                }
            }
            return ok("list", videos);
        });

        // the first channel the user follows with its videos; a guest (type "0") sees the first default channel
        route(server, "mychannel/queryMyChannelFisrtSub.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            List<String> channels = "1".equals(str(info, "type")) && user != null
                    ? state.myChannels.getOrDefault(user.id, List.of()) : state.defaultChannels();
            JsonObject channel = channels.isEmpty() ? null : state.find("channels", channels.get(0));
            return ok("channelId", channel == null ? "" : str(channel, "id"),
                    "channelname", channel == null ? "" : str(channel, "name"),
                    "list", channelVideos(state, channel == null ? "" : str(channel, "id"), req.base()));
        });

        // the videos of one channel (the app sends no page: the whole list, in the seed's order)
        route(server, "channel/queryListByChannel.do", req -> {
            String channel = str(req.info(), "channelid");
            return state.find("channels", channel) == null ? fail(2, "频道不存在")
                    : ok("list", channelVideos(state, channel, req.base()));
        });

        route(server, "mychannel/queryAllChannel.do", req -> {
            List<Map<String, Object>> channels = new ArrayList<>();
            for (JsonObject c : state.list("channels")) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("id", str(c, "id"));
                out.put("circlename", str(c, "name"));
                out.put("img", req.base() + str(c, "img"));
                channels.add(out);
            }
            return ok("channelList", channels);
        });

        route(server, "mychannel/queryAllMyChannel2.do", req -> {
            State.User user = state.user(str(req.info(), "userid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            List<Map<String, Object>> channels = new ArrayList<>();
            for (String id : state.myChannels.getOrDefault(user.id, List.of())) {
                JsonObject c = state.find("channels", id);
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("channelid", id);
                out.put("channelname", str(c, "name"));
                out.put("img", req.base() + str(c, "img"));
                channels.add(out);
            }
            return ok("myChannelList", channels);
        });

        // errCode 1: the user follows the channel already
        route(server, "mychannel/addChannel.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            String channel = str(info, "channelid");
            if (user == null || state.find("channels", channel) == null) {
                return fail(2, user == null ? "用户不存在" : "频道不存在");
            }
            List<String> mine = state.myChannels.computeIfAbsent(user.id, id -> new ArrayList<>());
            if (mine.contains(channel)) {
                return fail(1, "您已经添加过该频道");
            }
            mine.add(channel);
            return ok();
        });

        route(server, "mychannel/deleteChannel.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            if (user == null) {
                return fail(2, "用户不存在");
            }
            return state.myChannels.getOrDefault(user.id, new ArrayList<>()).remove(str(info, "channelid"))
                    ? ok() : fail(1, "您没有添加该频道");
        });

        // pages counted from 1, newest first (the seed's order)
        route(server, "news/queryNews.do", req -> {
            JsonObject info = req.info();
            int page = Math.max(1, info.has("currentPage") ? info.get("currentPage").getAsInt() : 1);
            int size = Math.max(1, info.has("pageSize") ? info.get("pageSize").getAsInt() : 10);
            List<JsonObject> all = state.list("news");
            List<Map<String, Object>> news = new ArrayList<>();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                news.add(news(all.get(i)));
            }
            return ok("newslist", news);
        });

        route(server, "news/queryNewsDetail.do", req -> {
            JsonObject n = state.find("news", str(req.info(), "id"));
            return n == null ? fail(1, "该资讯不存在") : ok("news", news(n));
        });

        // static/<news id>.html, the page the news screen shows and shares
        server.routePrefix("static/", req -> {
            String name = req.path.substring(req.path.lastIndexOf('/') + 1);
            JsonObject n = state.find("news", name.replace(".html", ""));
            if (n == null || !name.endsWith(".html")) {
                return null;
            }
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + str(n, "title")
                    + "</title></head><body><h3>" + str(n, "title") + "</h3><p style=\"color:#999\">" + str(n, "addtime")
                    + "</p><img style=\"width:100%\" src=\"" + str(n, "img") + "\">");
            n.getAsJsonArray("body").forEach(p -> html.append("<p>").append(p.getAsString()).append("</p>"));
            return html.append("</body></html>").toString();
        });

        server.routePrefix("images/", req -> {
            byte[] uploaded = state.files.get(req.path.substring(req.path.indexOf("images/") + 7));
            return new StubServer.Raw("image/png", uploaded != null ? uploaded
                    : png(COLOURS[Math.floorMod(req.path.hashCode(), COLOURS.length)], 160, 90));
        });
    }

    /** Registers a route that fails with HTTP 500 while its key is in state.failing (as a backend in trouble does). */
    private static void route(StubServer server, String key, StubServer.Route route) {
        server.route(key, req -> {
            if (server.state.failing.contains(key)) {
                throw new IllegalStateException("failing on purpose: " + key);
            }
            return route.handle(req);
        });
    }

    static List<Map<String, Object>> channelVideos(State state, String channel, String base) {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (JsonObject v : state.list("videos")) {
            if (str(v, "channel").equals(channel)) {
                videos.add(video(v, base));
            }
        }
        return videos;
    }

    /** A news item as the list and the detail read it (NewslistEntity, InformationDetailsBean.NewsEntity). */
    static Map<String, Object> news(JsonObject n) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", n.get("id").getAsInt());
        out.put("title", str(n, "title"));
        out.put("img", str(n, "img"));
        out.put("summary", str(n, "summary"));
        out.put("addtime", str(n, "addtime"));
        return out;
    }

    /** A video as the lists and the player read it (TjChannelBean.ListEntity, VideoInfoBean); channelid is the video's id. */
    static Map<String, Object> video(JsonObject v, String base) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("channelid", str(v, "id"));
        out.put("channelname", str(v, "name"));
        out.put("detail", str(v, "detail"));
        out.put("duration", str(v, "duration"));
        out.put("addtime", str(v, "addtime"));
        out.put("count", v.get("views").getAsInt());
        out.put("img", base + "/hainarecovery/images/video_" + str(v, "id") + ".png");
        out.put("nodeid", str(v, "nodeid"));
        out.put("assetid", str(v, "nodeid"));
        out.put("contenttype", "video");
        out.put("subids", "");
        out.put("type", 1);
        out.put("price", str(v, "price"));
        out.put("feetype", "0".equals(str(v, "price")) ? "0" : "1");
        out.put("hadbuy", 0);
        out.put("recommen", v.get("recommend").getAsBoolean() ? 1 : 0);
        return out;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int rgb, int width, int height) throws IOException {
        ByteArrayOutputStream pixels = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
            for (int y = 0; y < height; y++) {
                z.write(0);
                for (int x = 0; x < width; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put(new byte[] {8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", pixels.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(name);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
