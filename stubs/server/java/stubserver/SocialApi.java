/*
 * Replacement server, social area: stands in for the app backend's forum paths (circles, the user's circles,
 * the doctors' ranking with follows) and, in later work, its circle (posts) paths.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
                out.put("count", d.get("fans").getAsInt()
                        + state.follows.values().stream().filter(f -> f.contains(doctor.id)).count());
                out.put("userCircle", circle(state.find("circles", str(d, "circle"))));
                doctors.add(out);
            }
            doctors.sort((a, b) -> Long.compare(((Number) b.get("count")).longValue(), ((Number) a.get("count")).longValue()));
            return ok("doctorList", doctors);
        });
    }

    /** A circle as AllForumData.CircleEntity reads it. */
    static Map<String, Object> circle(JsonObject c) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", str(c, "id"));
        out.put("circlename", str(c, "name"));
        return out;
    }
}
