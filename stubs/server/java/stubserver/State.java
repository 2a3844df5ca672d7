/*
 * Replacement server: the in-memory state of the app's backend (users, SMS codes, what users follow), with the
 * content users don't create read from seed.json. StubServer runs one route at a time on it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State {

    /** An account: patients register; the seed's doctors (type 1) exist from the start. */
    public static class User {
        public int id;
        public String mobile;
        /** The password as the app sends it (its md5 text); null for the seed's doctors, who never log in here. */
        public String pwd;
        public String nickname = "";
        public String imgurl = "";
        public String sex = "";
        public String district = "";
        public String job = "";
        public String sign = "";
        public String certificate = "";
        /** 0 patient, 1 doctor. */
        public int type;
        public String qqid;
        public String sinaid;
        public String weixinid;

        /** The "user" object the app reads (UserDataBean). */
        public Map<String, Object> json() {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("id", id);
            out.put("mobile", mobile);
            out.put("nickname", nickname);
            out.put("imgurl", imgurl);
            out.put("sex", sex);
            out.put("district", district);
            out.put("type", type);
            out.put("job", job);
            out.put("sign", sign);
            return out;
        }
    }

    /** An SMS code issued to a mobile for one purpose (type "1" sign-up, "2" third-party sign-up, "3" password reset). */
    public static class Captcha {
        public final String code;
        public final String type;
        public final long issuedAt;

        Captcha(String code, String type, long issuedAt) {
            this.code = code;
            this.type = type;
            this.issuedAt = issuedAt;
        }
    }

    public final JsonObject seed;
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** The last code issued per mobile. */
    public final Map<String, Captcha> captchas = new HashMap<>();
    /** How long an issued code stays valid. */
    public long captchaTtlMillis = 5 * 60 * 1000L;
    /** The channels each user follows, in the order added. */
    public final Map<Integer, List<String>> myChannels = new HashMap<>();
    /** The circles each user keeps on the forum tab (at most three). */
    public final Map<Integer, List<String>> myCircles = new HashMap<>();
    /** The doctors each user follows. */
    public final Map<Integer, Set<Integer>> follows = new HashMap<>();
    /** Files users uploaded, by their name under …/images/ (where they are served). */
    public final Map<String, byte[]> files = new HashMap<>();

    // ---- content area (ContentApi) ----
    /** Content route keys that answer HTTP 500 for now, as a backend in trouble does: for tests of the app's failure paths. */
    public final Set<String> failing = new HashSet<>();
    // ---- end of content area ----
    // account area (AccountApi)
    /** Mobiles whose password-reset code was checked, with when: modifyPwd.do then takes one new password. */
    public final Map<String, Long> passwordResets = new HashMap<>();
    /** Feedback as sent: "contract" (the sender's mobile, "" for a guest) and "comment". */
    public final List<Map<String, String>> feedback = new ArrayList<>();
    // ---- video area (VideoApi): favourites, plays, comments and replies, likes ----

    /** A favourite: a video (type "1") or a news item (type "2"), with what the favourites lists show. */
    public static class Favourite {
        public String type, itemid, title, img, duration, views, addtime;
    }

    /** A comment on a video, with its replies in the order they came; fields are named as the app reads them. */
    public static class Comment {
        public String commentid, videoid, userid, comment, nickname, img, posttime;
        public final List<Reply> replies = new ArrayList<>();
    }

    /** A reply to a comment or to another reply: ruserid answers atusierid (so spelled in the app) under rcommentid. */
    public static class Reply {
        public String replyid, rcommentid, ruserid, rnickname, rimg, reply, rposttime, atusierid, atnickname;
    }

    /** Each user's favourites, most recent first. */
    public final Map<Integer, List<Favourite>> favourites = new HashMap<>();
    /** Each user's plays: video id to when it was last played ("yyyy-MM-dd HH:mm:ss"). */
    public final Map<Integer, Map<String, String>> plays = new HashMap<>();
    /** Every comment, in the order posted. */
    public final List<Comment> comments = new ArrayList<>();
    /** The users who liked each video. */
    public final Map<String, Set<Integer>> likes = new HashMap<>();
    public int nextCommentId = 1;
    public int nextReplyId = 1;
    // ---- group area (GroupApi) ----

    /** What the server keeps of a chat group, by the chat service's group id: its notice and its QR code image. */
    public static class GroupChat {
        public String groupid;
        public String groupname = "";
        public String notice = "";
        /** The path of the QR code image (under …/images/) that a member shows for others to scan and join. */
        public String qrcodeimg = "";
    }

    public final Map<String, GroupChat> groupChats = new HashMap<>();

    // ---- end of group area ----

    private final SecureRandom random = new SecureRandom();
    private int nextUserId = 1001;

    public State(JsonObject seed) {
        this.seed = seed;
        for (JsonObject d : list("doctors")) {
            User u = new User();
            u.id = d.get("id").getAsInt();
            u.mobile = StubServer.str(d, "mobile");
            u.nickname = StubServer.str(d, "nickname");
            u.imgurl = StubServer.str(d, "imgurl");
            u.job = StubServer.str(d, "job");
            u.district = StubServer.str(d, "district");
            u.sign = StubServer.str(d, "sign");
            u.type = 1;
            users.put(u.id, u);
        }
    }

    /** The objects of a seed array ("videos", "news", ...); empty when the seed has none. */
    public List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray array = seed.has(key) ? seed.getAsJsonArray(key) : new JsonArray();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /** The seed object of an array whose "id" is id, or null. */
    public JsonObject find(String key, String id) {
        for (JsonObject o : list(key)) {
            if (StubServer.str(o, "id").equals(id)) {
                return o;
            }
        }
        return null;
    }

    /** Issues a fresh random code to mobile, replacing any earlier one. */
    public String issueCaptcha(String mobile, String type) {
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(mobile, new Captcha(code, type, System.currentTimeMillis()));
        return code;
    }

    /** The code last issued to mobile (what the SMS would have carried), or null: for tests. */
    public String issuedCaptcha(String mobile) {
        Captcha c = captchas.get(mobile);
        return c == null ? null : c.code;
    }

    public User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    /** The user whose id the app sends as text ("" or "0" for a guest), or null. */
    public User user(String id) {
        try {
            return users.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The ids of the channels a new account follows (and a guest's home tab shows). */
    public List<String> defaultChannels() {
        List<String> channels = new ArrayList<>();
        for (JsonElement e : seed.has("defaultChannels") ? seed.getAsJsonArray("defaultChannels") : new JsonArray()) {
            channels.add(e.getAsString());
        }
        return channels;
    }

    /** A new patient account; it starts out following the seed's default channels. */
    public User addUser(String mobile, String pwd) {
        User u = new User();
        u.id = nextUserId++;
        u.mobile = mobile;
        u.pwd = pwd;
        users.put(u.id, u);
        myChannels.put(u.id, defaultChannels());
        myCircles.put(u.id, new ArrayList<>());
        follows.put(u.id, new LinkedHashSet<>());
        return u;
    }

    // ---- Circle posts (SocialApi): posts with pictures, comments, praises, what users took part in ----

    /** A post in a circle; its pictures are paths under …/images/ (img full size, img2 thumbnails, in order). */
    public static class Post {
        public int id;
        public int uid;
        public String circle;
        public String content = "";
        public final List<String> img = new ArrayList<>();
        public final List<String> img2 = new ArrayList<>();
        /** The id of the news item the post shares, or "". */
        public String newsId = "";
        public long time;
        public final List<PostComment> comments = new ArrayList<>();
        /** The users who like the post, in the order they did. */
        public final Set<Integer> praises = new LinkedHashSet<>();
    }

    /** A comment on a post; a reply names the user it answers in uid2 (0 for a plain comment). */
    public static class PostComment {
        public int id;
        public int uid;
        public int uid2;
        public String text;
    }

    private List<Post> posts;
    /** Per user, the posts they liked or commented on and when they last did, until they clear the list. */
    public final Map<Integer, Map<Integer, Long>> involved = new HashMap<>();
    public int nextPostId = 1;
    public int nextPostCommentId = 1;

    /** All posts, oldest first; the seed's posts (by its doctors) are there from the start. */
    public List<Post> posts() {
        if (posts == null) {
            posts = new ArrayList<>();
            for (JsonObject o : list("posts")) {
                Post p = new Post();
                p.id = nextPostId++;
                p.uid = o.get("uid").getAsInt();
                p.circle = StubServer.str(o, "circle");
                p.content = StubServer.str(o, "content");
                p.newsId = StubServer.str(o, "newsId");
                try {
                    p.time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(StubServer.str(o, "time")).getTime();
                } catch (java.text.ParseException e) {
                    throw new IllegalArgumentException(e);
                }
                for (int i = 0; i < (o.has("pictures") ? o.get("pictures").getAsInt() : 0); i++) {
                    p.img.add("/hainarecovery/images/post_" + p.id + "_" + i + ".png");
                    p.img2.add("/hainarecovery/images/post_" + p.id + "_" + i + "_s.png");
                }
                posts.add(p);
            }
        }
        return posts;
    }

    public Post post(String id) {
        for (Post p : posts()) {
            if (String.valueOf(p.id).equals(id)) {
                return p;
            }
        }
        return null;
    }
}
