/*
 * Replacement server, group area: stands in for the app backend's groupChat paths (a chat user's profile by the
 * mobile that is their chat name and, in later work, group data).
 */
package stubserver;

import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.str;

public class GroupApi {

    static void register(StubServer server) {
        State state = server.state;

        server.route("groupChat/getUserInfo.do", req -> {
            State.User user = state.userByMobile(str(req.info(), "mobile"));
            if (user == null) {
                return fail(1, "用户不存在");
            }
            Map<String, Object> out = user.json();
            out.put("userid", user.id);
            return ok("user", out);
        });
    }
}
