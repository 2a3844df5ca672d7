/*
 * Replacement server, group area: stands in for the app backend's groupChat paths: a chat user's profile by the
 * mobile that is their chat name, and the data the backend keeps of a chat group (its notice and the QR code that
 * others scan to join, {"groupid": id}); a group's record is made when it is first asked for.
 */
package stubserver;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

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

        server.route("groupChat/getGroupData.do", req -> {
            JsonObject info = req.info();
            State.GroupChat group = group(state, str(info, "groupid"));
            if (group == null) {
                return fail(1, "群组不存在");
            }
            if (!str(info, "groupname").isEmpty()) {
                group.groupname = str(info, "groupname");
            }
            return ok("groupchat", json(group));
        });

        server.route("groupChat/updateGroupData.do", req -> {
            JsonObject info = req.info();
            State.GroupChat group = group(state, str(info, "groupid"));
            if (group == null) {
                return fail(1, "群组不存在");
            }
            group.notice = str(info, "notice");
            return ok("groupchat", json(group));
        });
    }

    /** The record of a group, made with its QR code on first use; null without an id. */
    static State.GroupChat group(State state, String groupId) throws Exception {
        if (groupId.isEmpty()) {
            return null;
        }
        State.GroupChat group = state.groupChats.get(groupId);
        if (group == null) {
            group = new State.GroupChat();
            group.groupid = groupId;
            String file = "group_" + groupId + ".png";
            JsonObject code = new JsonObject();
            code.addProperty("groupid", groupId);
            state.files.put(file, qrCode(code.toString()));
            group.qrcodeimg = "/hainarecovery/images/" + file;
            state.groupChats.put(groupId, group);
        }
        return group;
    }

    static Map<String, Object> json(State.GroupChat group) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("groupid", group.groupid);
        out.put("groupname", group.groupname);
        out.put("notice", group.notice);
        out.put("qrcodeimg", group.qrcodeimg);
        return out;
    }

    /** A PNG of the QR code for text. */
    static byte[] qrCode(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
