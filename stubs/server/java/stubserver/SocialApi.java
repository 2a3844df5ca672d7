/*
 * Replacement server, social area: stands in for the app backend's forum paths (circles, the user's circles,
 * the doctors' ranking with follows) and its circle paths (posts with pictures, comments and replies, praises,
 * the posts a user took part in). Uploaded pictures and their thumbnails go to state.files, served under images/.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class SocialApi {

    static void register(StubServer server) {
        State state = server.state;

        server.route("forum/queryAllCircle.do", req -> {
            List<Map<String, Object>> circles = new ArrayList<>();
            for (JsonObject c : state.list("circles")) {
                circles.add(circle(c));
            }
            return ok("circle", circles);
        });

        // the circles the user keeps; without a user (type "0") the first three are recommended
        server.route("forum/myforum.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            List<String> ids = new ArrayList<>();
            if ("1".equals(str(info, "type")) && user != null) {
                ids.addAll(state.myCircles.getOrDefault(user.id, List.of()));
            } else {
                state.list("circles").stream().limit(3).forEach(c -> ids.add(str(c, "id")));
            }
            List<Map<String, Object>> mine = new ArrayList<>();
            for (String id : ids) {
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("circleid", id);
                out.put("preCircle", circle(state.find("circles", id)));
                mine.add(out);
            }
            return ok("myCircleList", mine);
        });

        // doctors by followers, most first; type 1 marks the ones the user follows
        server.route("forum/famousRank.do", req -> {
            State.User user = state.user(str(req.info(), "uid"));
            List<Map<String, Object>> doctors = new ArrayList<>();
            for (JsonObject d : state.list("doctors")) {
                State.User doctor = state.users.get(d.get("id").getAsInt());
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("id", doctor.id);
                out.put("type", user != null && state.follows.getOrDefault(user.id, Set.of()).contains(doctor.id) ? 1 : 0);
                out.put("nickname", doctor.nickname);
                out.put("imgurl", doctor.imgurl);
                out.put("job", doctor.job);
                out.put("count", fans(state, d));
                out.put("userCircle", circle(state.find("circles", str(d, "circle"))));
                doctors.add(out);
            }
            doctors.sort((a, b) -> Long.compare(((Number) b.get("count")).longValue(), ((Number) a.get("count")).longValue()));
            return ok("doctorList", doctors);
        });

        // follow a doctor, or stop following one the user follows
        server.route("forum/managerMyFamous.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            State.User doctor = state.user(str(info, "fid"));
            if (user == null) {
                return fail(1, "请先登录");
            }
            if (doctor == null || doctor.type != 1) {
                return fail(2, "该医生不存在");
            }
            Set<Integer> follows = state.follows.computeIfAbsent(user.id, k -> new LinkedHashSet<>());
            if (!follows.remove(doctor.id)) {
                follows.add(doctor.id);
            }
            return ok();
        });

        // the user's circles in the order chosen, at most three
        server.route("forum/saveMyCircle.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            if (user == null) {
                return fail(1, "请先登录");
            }
            List<String> ids = new ArrayList<>();
            for (JsonElement e : info.has("circleList") ? info.getAsJsonArray("circleList") : new com.google.gson.JsonArray()) {
                String id = str(e.getAsJsonObject(), "circleid");
                if (state.find("circles", id) == null) {
                    return fail(2, "圈子不存在");
                }
                if (ids.contains(id)) {
                    return fail(3, "您已经添加过该圈子了");
                }
                ids.add(id);
            }
            if (ids.size() > 3) {
                return fail(4, "您最多添加3个圈子");
            }
            state.myCircles.put(user.id, ids);
            return ok();
        });

        // a circle's posts, newest first, five a page (firstResult is the page index)
        server.route("circle/dynamicAllList.do", req -> {
            JsonObject info = req.info();
            String cid = str(info, "cid");
            if (state.find("circles", cid) == null) {
                return fail(1, "圈子不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("attentionCount", state.myCircles.values().stream().filter(c -> c.contains(cid)).count());
            data.put("circleId", cid);
            data.put("dynamicList", page(state, info, 5, p -> p.circle.equals(cid)));
            return ok("resultdata", data);
        });

        // the posts a user published
        server.route("circle/dynamicAllByUid.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            return ok("resultdata", Map.of("dynamicList", page(state, info, 5, p -> p.uid == user.id)));
        });

        // a doctor's family: the doctor, the circle the doctor leads (where a post of theirs goes) and their posts
        server.route("circle/dynamicByFid.do", req -> {
            JsonObject info = req.info();
            JsonObject d = state.find("doctors", str(info, "fid"));
            if (d == null) {
                return fail(1, "该医生不存在");
            }
            State.User doctor = state.users.get(d.get("id").getAsInt());
            Map<String, Object> famous = new LinkedHashMap<>();
            famous.put("imgurl", doctor.imgurl);
            famous.put("nickname", doctor.nickname);
            famous.put("attentionCount", fans(state, d));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("circleId", str(d, "circle"));
            data.put("dynamicList", page(state, info, 5, p -> p.uid == doctor.id));
            return ok("famousDoctor", famous, "resultdata", data);
        });

        // like a post, or take the like back (cid is the post's id)
        server.route("circle/sendPraise.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            State.Post post = state.post(str(info, "cid"));
            if (user == null) {
                return fail(1, "请先登录");
            }
            if (post == null) {
                return fail(2, "该动态已删除");
            }
            if (!post.praises.remove(user.id)) {
                post.praises.add(user.id);
                involve(state, user, post);
            }
            return ok();
        });

        // a comment on a post, or (uid2 set) a reply to that user's comment
        server.route("circle/sendComment.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            State.Post post = state.post(str(info, "cid"));
            String text = str(info, "content").trim();
            String uid2 = str(info, "uid2");
            if (user == null) {
                return fail(1, "请先登录");
            }
            if (post == null) {
                return fail(2, "该动态已删除");
            }
            if (text.isEmpty()) {
                return fail(3, "评论内容不能为空");
            }
            if (!uid2.isEmpty() && post.comments.stream().noneMatch(c -> String.valueOf(c.uid).equals(uid2))) {
                return fail(4, "被回复的评论已删除");
            }
            State.PostComment comment = new State.PostComment();
            comment.id = state.nextPostCommentId++;
            comment.uid = user.id;
            comment.uid2 = uid2.isEmpty() ? 0 : Integer.parseInt(uid2);
            comment.text = text;
            post.comments.add(comment);
            involve(state, user, post);
            return ok();
        });

        server.route("circle/delComment.do", req -> {
            String id = str(req.info(), "id");
            for (State.Post post : state.posts()) {
                if (post.comments.removeIf(c -> String.valueOf(c.id).equals(id))) {
                    return ok();
                }
            }
            return fail(1, "该评论已删除");
        });

        server.route("circle/deleteDynamic.do", req -> {
            State.Post post = state.post(str(req.info(), "zid"));
            if (post == null) {
                return fail(1, "该动态已删除");
            }
            state.posts().remove(post);
            return ok();
        });

        // multipart: info {uid, cid, content} and any number of pictures, all parts named "file"
        server.route("circle/sendCircle.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            String content = str(info, "content").trim();
            List<byte[]> pictures = req.uploads.getOrDefault("file", List.of());
            if (user == null) {
                return fail(1, "请先登录");
            }
            if (state.find("circles", str(info, "cid")) == null) {
                return fail(2, "圈子不存在");
            }
            if (content.isEmpty() && pictures.isEmpty()) {
                return fail(3, "请输入发布的内容或者图片再发布哦");
            }
            State.Post post = new State.Post();
            post.id = state.nextPostId++;
            post.uid = user.id;
            post.circle = str(info, "cid");
            post.content = content;
            post.time = System.currentTimeMillis();
            for (int i = 0; i < pictures.size(); i++) {
                String name = "post_" + post.id + "_" + i;
                state.files.put(name + ".png", pictures.get(i));
                state.files.put(name + "_s.png", thumbnail(pictures.get(i)));
                post.img.add("/hainarecovery/images/" + name + ".png");
                post.img2.add("/hainarecovery/images/" + name + "_s.png");
            }
            state.posts().add(post);
            Map<String, Object> out = ok();
            out.put("msg", "发布成功");
            return out;
        });

        // the posts the user took part in, latest first, ten a page; type "1" marks one the user likes
        server.route("circle/involved.do", req -> {
            JsonObject info = req.info();
            State.User user = state.user(str(info, "uid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            Map<Integer, Long> mine = state.involved.getOrDefault(user.id, Map.of());
            List<State.Post> posts = new ArrayList<>();
            for (State.Post p : state.posts()) {
                if (mine.containsKey(p.id) && (p.praises.contains(user.id) || p.comments.stream().anyMatch(c -> c.uid == user.id))) {
                    posts.add(p);
                }
            }
            posts.sort(Comparator.comparing((State.Post p) -> mine.get(p.id)).reversed());
            int first = info.has("firstResult") ? info.get("firstResult").getAsInt() * 10 : 0;
            List<Map<String, Object>> rows = new ArrayList<>();
            for (State.Post p : posts.subList(Math.min(first, posts.size()), Math.min(first + 10, posts.size()))) {
                Map<String, Object> row = post(state, p, user);
                row.put("postTime", time(mine.get(p.id)));
                rows.add(row);
            }
            return ok("involvedList", rows);
        });

        server.route("circle/clearCommentMessage.do", req -> {
            State.User user = state.user(str(req.info(), "uid"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            state.involved.remove(user.id);
            return ok();
        });

        // one post the user took part in, as the lists show it (empty once it was deleted)
        server.route("circle/involvedById.do", req -> {
            JsonObject info = req.info();
            State.Post post = state.post(str(info, "id"));
            List<Map<String, Object>> rows = new ArrayList<>();
            if (post != null) {
                rows.add(post(state, post, state.user(str(info, "uid"))));
            }
            return ok("involvedByIdList", rows);
        });
    }

    /** A doctor's followers: the seed's count and the users who follow the doctor here. */
    static long fans(State state, JsonObject d) {
        int id = d.get("id").getAsInt();
        return d.get("fans").getAsInt() + state.follows.values().stream().filter(f -> f.contains(id)).count();
    }

    /** One page of the posts that match, newest first; info's firstResult is the page index. */
    static List<Map<String, Object>> page(State state, JsonObject info, int size, Predicate<State.Post> match) {
        State.User viewer = state.user(str(info, "uid"));
        List<State.Post> posts = new ArrayList<>();
        for (State.Post p : state.posts()) {
            if (match.test(p)) {
                posts.add(0, p);
            }
        }
        int first = (info.has("firstResult") ? info.get("firstResult").getAsInt() : 0) * size;
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Post p : posts.subList(Math.min(first, posts.size()), Math.min(first + size, posts.size()))) {
            out.add(post(state, p, viewer));
        }
        return out;
    }

    /** A post as the lists read it (DynamicListEntity); type is "1" when the viewer likes it. */
    static Map<String, Object> post(State state, State.Post p, State.User viewer) {
        State.User author = state.users.get(p.uid);
        JsonObject news = p.newsId.isEmpty() ? null : state.find("news", p.newsId);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", p.id);
        out.put("uid", p.uid);
        out.put("cid", p.circle);
        out.put("type", viewer != null && p.praises.contains(viewer.id) ? "1" : "");
        out.put("content", p.content);
        out.put("img", String.join(",", p.img));
        out.put("img2", String.join(",", p.img2));
        out.put("nickname", author.nickname);
        out.put("imgurl", author.imgurl);
        out.put("postTime", time(p.time));
        out.put("newsId", news == null ? "" : p.newsId);
        out.put("newsTitle", news == null ? "" : str(news, "title"));
        out.put("newsImg", news == null ? "" : str(news, "img"));
        List<Map<String, Object>> comments = new ArrayList<>();
        for (State.PostComment c : p.comments) {
            Map<String, Object> comment = new LinkedHashMap<>();
            comment.put("commentId", String.valueOf(c.id));
            comment.put("subuserId", String.valueOf(c.uid));
            comment.put("subnickname", state.users.get(c.uid).nickname);
            comment.put("comment", c.text);
            comment.put("uid2", c.uid2 == 0 ? "" : String.valueOf(c.uid2));
            comments.add(comment);
        }
        out.put("comment", comments);
        List<Map<String, Object>> praises = new ArrayList<>();
        for (int uid : p.praises) {
            praises.add(Map.of("puserId", String.valueOf(uid), "pnickname", state.users.get(uid).nickname));
        }
        out.put("praises", praises);
        return out;
    }

    static void involve(State state, State.User user, State.Post post) {
        state.involved.computeIfAbsent(user.id, k -> new HashMap<>()).put(post.id, System.currentTimeMillis());
    }

    static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** A picture scaled to fit 200 pixels as PNG; the picture itself when it can't be read. */
    static byte[] thumbnail(byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        if (image == null) {
            return picture;
        }
        double scale = Math.min(1, 200.0 / Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) (image.getWidth() * scale));
        int h = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        small.getGraphics().drawImage(image.getScaledInstance(w, h, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(small, "png", out);
        return out.toByteArray();
    }

    /** A circle as AllForumData.CircleEntity reads it. */
    static Map<String, Object> circle(JsonObject c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(c, "id"));
        out.put("circlename", str(c, "name"));
        return out;
    }
}
