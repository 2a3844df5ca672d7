/*
 * Replacement server, video area: stands in for the app backend's paths behind the video player, my favourites,
 * play history and my comments (channel/queryChannelById, favorites/*, viewrecord/*, comments/*, likes/*), and
 * the news detail that the news page favourites. Videos and news are the seed's (as ContentApi gives them);
 * favourites, plays, comments with their replies and likes are kept in State.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class VideoApi {

    static void register(StubServer server) {
        State state = server.state;

        // the player's details: list[0] as the video lists give it; an empty list for an unknown video
        server.route("channel/queryChannelById.do", req -> {
            JsonObject v = state.find("videos", str(req.info(), "videoid"));
            return ok("list", v == null ? List.of() : List.of(ContentApi.video(v, req.base())));
        });

        // type "1" video, "2" news; the same item is kept once per user and type
        server.route("favorites/add.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            if (str(info, "itemid").isEmpty()) {
                return fail(2, "收藏的内容不存在");
            }
            List<State.Favourite> list = state.favourites.computeIfAbsent(user.id, k -> new ArrayList<>());
            for (State.Favourite f : list) {
                if (f.itemid.equals(str(info, "itemid")) && f.type.equals(str(info, "type"))) {
                    return fail(3, "您已经收藏过了");
                }
            }
            State.Favourite f = new State.Favourite();
            f.type = str(info, "type");
            f.itemid = str(info, "itemid");
            f.title = str(info, "title");
            f.img = str(info, "img");
            f.duration = str(info, "duration");
            f.views = str(info, "views");
            f.addtime = now();
            list.add(0, f);
            return ok();
        });

        // the app sends no type: every favourite of the user with that item id goes
        server.route("favorites/deleteFavorite.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            List<State.Favourite> list = user == null ? null : state.favourites.get(user.id);
            if (list == null || !list.removeIf(f -> f.itemid.equals(str(info, "itemid")))) {
                return fail(1, "该收藏已不存在");
            }
            return ok();
        });

        server.route("favorites/query.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            List<State.Favourite> out = new ArrayList<>();
            for (State.Favourite f : state.favourites.getOrDefault(user.id, List.of())) {
                if (f.type.equals(str(info, "type"))) {
                    out.add(f);
                }
            }
            return ok("favoriteslist", out);
        });

        server.route("viewrecord/record.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            if (state.find("videos", str(info, "videoid")) == null) {
                return fail(2, "视频不存在");
            }
            state.plays.computeIfAbsent(user.id, k -> new HashMap<>()).put(str(info, "videoid"), now());
            return ok();
        });

        // each video once, at the time it was last played, the latest first
        server.route("viewrecord/queryRecord.do", req -> {
            State.User user = state.user(str(req.info(), "userid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            List<Map<String, Object>> records = new ArrayList<>();
            for (Map.Entry<String, String> play : state.plays.getOrDefault(user.id, Map.of()).entrySet()) {
                Map<String, Object> record = ContentApi.video(state.find("videos", play.getKey()), req.base());
                record.put("videoid", play.getKey());
                record.put("viewtime", play.getValue());
                records.add(record);
            }
            records.sort((a, b) -> ((String) b.get("viewtime")).compareTo((String) a.get("viewtime")));
            return ok("videorecord", records);
        });

        // a video's comments, the latest first, in pages counted from 1; replies always go out as an array
        server.route("comments/queryComments.do", req -> {
            JsonObject info = req.info();
            int page = Math.max(1, number(str(info, "currentPage"), 1));
            int size = Math.max(1, number(str(info, "pageSize"), 10));
            List<State.Comment> all = new ArrayList<>();
            for (State.Comment c : state.comments) {
                if (c.videoid.equals(str(info, "videoid"))) {
                    all.add(0, c);
                }
            }
            return ok("comments", all.subList(Math.min(all.size(), (page - 1) * size), Math.min(all.size(), page * size)));
        });

        server.route("comments/addComment.do", req -> {
            JsonObject info = req.info();
            if (state.user(str(info, "userid")) == null) {
                return fail(1, "用户不存在");
            }
            if (state.find("videos", str(info, "videoid")) == null) {
                return fail(2, "视频不存在");
            }
            if (str(info, "comment").trim().isEmpty()) {
                return fail(3, "评论内容不能为空");
            }
            State.Comment c = new State.Comment();
            c.commentid = String.valueOf(state.nextCommentId++);
            c.videoid = str(info, "videoid");
            c.userid = str(info, "userid");
            c.comment = str(info, "comment");
            c.nickname = str(info, "nickname");
            c.img = str(info, "img");
            c.posttime = now();
            state.comments.add(c);
            Map<String, Object> out = ok("comment", c.comment, "posttime", c.posttime, "commentid", c.commentid,
                    "img", c.img, "nickname", c.nickname);
            out.put("msg", "评论成功");
            return out;
        });

        // a reply goes under the comment rcommentid names, whether it answers the comment or one of its replies
        server.route("comments/addReply.do", req -> {
            JsonObject info = req.info();
            State.Comment comment = null;
            for (State.Comment c : state.comments) {
                if (c.commentid.equals(str(info, "rcommentid"))) {
                    comment = c;
                }
            }
            if (state.user(str(info, "ruserid")) == null) {
                return fail(1, "用户不存在");
            }
            if (comment == null) {
                return fail(2, "该评论不存在");
            }
            if (str(info, "reply").trim().isEmpty()) {
                return fail(3, "回复内容不能为空");
            }
            State.Reply r = new State.Reply();
            r.replyid = String.valueOf(state.nextReplyId++);
            r.rcommentid = comment.commentid;
            r.ruserid = str(info, "ruserid");
            r.rnickname = str(info, "rnickname");
            r.rimg = str(info, "rimg");
            r.reply = str(info, "reply");
            r.rposttime = now();
            r.atusierid = str(info, "atuserid");
            r.atnickname = str(info, "atnickname");
            comment.replies.add(r);
            Map<String, Object> out = ok("reply", r.reply, "rimg", r.rimg, "atnickname", r.atnickname,
                    "atuserid", r.atusierid, "rnickname", r.rnickname, "rposttime", r.rposttime, "ruserid", r.ruserid,
                    "replyid", r.replyid);
            out.put("msg", "回复成功");
            return out;
        });

        // the comments a user posted, the latest first, each with the title of its video
        server.route("comments/queryMyComments.do", req -> {
            String uid = str(req.info(), "uid");
            if (state.user(uid) == null) {
                return fail(1, "用户不存在");
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Comment c : state.comments) {
                if (c.userid.equals(uid)) {
                    Map<String, Object> mine = new LinkedHashMap<>();
                    mine.put("img", c.img);
                    mine.put("nickname", c.nickname);
                    mine.put("comment", c.comment);
                    mine.put("channelTitle", str(state.find("videos", c.videoid), "name"));
                    mine.put("posttime", c.posttime);
                    mine.put("videoid", c.videoid);
                    out.add(0, mine);
                }
            }
            return ok("comments", out);
        });

        // errCode 1: liked before (the player shows msg)
        server.route("likes/add.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "userid"));
            if (user == null) {
                return fail(2, "用户不存在");
            }
            if (state.find("videos", str(info, "videoid")) == null) {
                return fail(3, "视频不存在");
            }
            if (!state.likes.computeIfAbsent(str(info, "videoid"), k -> new LinkedHashSet<>()).add(user.id)) {
                return fail(1, "您已经赞过了");
            }
            Map<String, Object> out = ok();
            out.put("msg", "点赞成功");
            return out;
        });

        // the like count, and for a user, whether the video is among the user's favourites (type 1)
        server.route("likes/queryCount.do", req -> {
            JsonObject info = req.info();
            String videoid = str(info, "videoid");
            State.User user = state.user(str(info, "userid"));
            int favourite = 0;
            for (State.Favourite f : user == null ? List.<State.Favourite>of() : state.favourites.getOrDefault(user.id, List.of())) {
                favourite |= "1".equals(f.type) && f.itemid.equals(videoid) ? 1 : 0;
            }
            return ok("count", state.likes.getOrDefault(videoid, Set.of()).size(), "type", favourite);
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
