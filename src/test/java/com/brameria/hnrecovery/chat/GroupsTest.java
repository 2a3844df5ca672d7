/*
 * Robolectric tests for the group screens: my groups list, the two-step group creation, a group's
 * details and the screens it opens for members, renaming, notice and QR code, and joining a group
 * by scanning its code. Groups are made directly in the chat service by group, then opened the way
 * a person would, from a group chat's title through details, which waits until the member count
 * and every member's nickname have loaded. Pickers are driven by tick, which clicks the rows whose
 * text matches, and screens are moved through with Screens' next, right and back helpers. Toasts
 * are read after Screens.idle so that posted messages have run, and server state in
 * stubserver.State is read under its lock.
 */
package com.brameria.hnrecovery.chat;

import static com.brameria.hnrecovery.chat.Screens.back;
import static com.brameria.hnrecovery.chat.Screens.befriend;
import static com.brameria.hnrecovery.chat.Screens.find;
import static com.brameria.hnrecovery.chat.Screens.next;
import static com.brameria.hnrecovery.chat.Screens.right;
import static com.brameria.hnrecovery.chat.Screens.shown;
import static com.brameria.hnrecovery.chat.Screens.tapRow;
import static com.brameria.hnrecovery.chat.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.brameria.hnrecovery.Accounts;
import com.brameria.hnrecovery.AppTestRunner;
import com.brameria.hnrecovery.MainActivity;
import com.brameria.hnrecovery.R;
import com.brameria.hnrecovery.Wait;
import com.brameria.hnrecovery.activity.AddGroupMemberActivity;
import com.brameria.hnrecovery.api.HttpDomain;
import com.brameria.hnrecovery.bean.contact.GroupsDetailsBean;
import com.brameria.hnrecovery.widget.pinnedsection.PinyinComparator;
import com.brameria.hnrecovery.widget.pinnedsection.SortModel;
import com.brameria.hnrecovery.activity.AllGroupMemberActivity;
import com.brameria.hnrecovery.activity.AlterGroupGGActivity;
import com.brameria.hnrecovery.activity.AlterGroupNameActivity;
import com.brameria.hnrecovery.activity.ChatActivity;
import com.brameria.hnrecovery.activity.CreateGroupsActivity;
import com.brameria.hnrecovery.activity.CreateGroupsSetActivity;
import com.brameria.hnrecovery.activity.DeleteGroupMemberActivity;
import com.brameria.hnrecovery.activity.FriendsDetailsActivity;
import com.brameria.hnrecovery.activity.Group2CodeActivity;
import com.brameria.hnrecovery.activity.GroupDetailsActivity;
import com.brameria.hnrecovery.activity.MyContactsActivity;
import com.brameria.hnrecovery.activity.MyGroupsActivity;
import com.hyphenate.chat.ChatServer;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMGroupManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zxing.code.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.State;

/** My groups, creating a group, a group's details and the screens they open, and joining by its QR code. */
@RunWith(AppTestRunner.class)
public class GroupsTest {

    /**
     * Runs Screens.close after every test so no screens remain for the next one.
     */
    @After
    public void closeTheApp() {
        Screens.close();
    }

    /** A group of the signed-in user with these members, made in the chat service. */
    private static String group(String name, State.User... members) throws Exception {
        String[] mobiles = new String[members.length];
        for (int i = 0; i < members.length; i++) {
            mobiles[i] = members[i].mobile;
        }
        return EMClient.getInstance().groupManager().createGroup(name, "每周三复诊", mobiles, "邀请你加入讨论组",
                new EMGroupManager.EMGroupOptions()).getGroupId();
    }

    private static EMGroup emGroup(String id) {
        // Reads the group as the local chat client knows it; after leaving a group the tests
        // expect null here.
        return EMClient.getInstance().groupManager().getGroup(id);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setClass makes the intent target type whatever it named before, so callers pass only the
        // extras.
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** A group's details, opened from its chat as a person does, once they have loaded. */
    private static GroupDetailsActivity details(String id, int members) {
        ChatActivity chat = start(ChatActivity.class, new Intent().putExtra("userId", id).putExtra("type", 2));
        find(chat.getWindow().getDecorView(), emGroup(id).getGroupName()).performClick();
        GroupDetailsActivity details = next(chat, GroupDetailsActivity.class);
        Wait.until("the group's details", () -> shown(details).contains("全部成员 (" + members + ")"));
        // the member pickers get the names the details have by the time they are opened
        Wait.until("the members' names", () -> ReflectionHelpers.<GroupsDetailsBean>getField(details, "bean")
                .getPeopleBeen().stream().allMatch(people -> people.getNickname() != null));
        return details;
    }

    /** The member remover of a group of three, opened from its details, with these members ticked. */
    private static DeleteGroupMemberActivity remover(GroupDetailsActivity details, String... names) {
        // The grid holds the member cells first, then the add cell, then the remove cell; with
        // three members that puts add at 3 and remove at 4.
        GridView grid = (GridView) details.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(4), 4, 4);
        DeleteGroupMemberActivity remove = next(details, DeleteGroupMemberActivity.class);
        tick(remove, names);
        return remove;
    }

    /** Ticks the contact rows with these names in a contact picker. */
    private static void tick(Activity picker, String... names) {
        ListView list = (ListView) picker.findViewById(R.id.listView);
        // Waits only for the last name to show, on the understanding that the rows load together.
        Wait.until("the contacts", () -> shown(list).contains(names[names.length - 1]));
        for (String name : names) {
            ((View) find(list, name).getParent()).performClick();
        }
    }

    private static String toast() {
        // Idles first so a toast posted from a background answer has been shown before it is read.
        Screens.idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void myGroupsListTheGroupsAndOpenTheirChat() throws Exception {
        Screens.login();
        String id = group("康复一群");
        MyContactsActivity contacts = Robolectric.buildActivity(MyContactsActivity.class).setup().get();
        // Index -1 addresses the header row above the first contact, which opens my groups.
        tapRow(Screens.first(contacts.getWindow().getDecorView(), ListView.class), -1);
        MyGroupsActivity groups = next(contacts, MyGroupsActivity.class);
        ListView list = (ListView) groups.findViewById(R.id.listView);
        Wait.until("my groups", () -> shown(list).equals("康复一群|"));
        tapRow(list, 0);
        Intent chat = shadowOf(groups).getNextStartedActivity();
        assertEquals(id, chat.getStringExtra("userId"));
        // Group chats are started with type 2.
        assertEquals(2, chat.getIntExtra("type", 0));
    }

    @Test
    public void aGroupIsCreatedInTwoSteps() throws Exception {
        State.User me = Screens.login();
        // c has an empty name and is never ticked.
        State.User a = Accounts.create("蒋医生"), b = Accounts.create("沈护士"), c = Accounts.create("");
        befriend(me, a);
        befriend(me, b);
        befriend(me, c);
        MyGroupsActivity groups = Robolectric.buildActivity(MyGroupsActivity.class).setup().get();
        right(groups);
        CreateGroupsSetActivity set = next(groups, CreateGroupsSetActivity.class);
        ((EditText) set.findViewById(R.id.gg_edit)).setText("术后康复交流");
        ((EditText) set.findViewById(R.id.name_edit)).setText("术后群");
        right(set);
        CreateGroupsActivity pick = next(set, CreateGroupsActivity.class);
        tick(pick, "蒋医生", "沈护士");
        // The confirm label counts the ticked rows, here 创建(2).
        assertTrue(shown(pick), shown(pick).startsWith("选择联系人|创建(2)|蒋医生|沈护士|"));

        right(pick);
        Wait.until("the group to be created", () -> pick.isFinishing());
        assertEquals("创建成功", toast());
        EMGroup created = EMClient.getInstance().groupManager().getAllGroups().get(0);
        assertEquals("术后群", created.getGroupName());
        assertEquals("术后康复交流", created.getDescription());
        assertEquals(me.mobile, created.getOwner());
        // The owner comes first, then the picked members in the order they were ticked.
        assertEquals(Arrays.asList(me.mobile, a.mobile, b.mobile), created.getMembers());
        // Going back through the set screen to my groups makes the list show the new group.
        back(set, pick);
        back(groups, set);
        Wait.until("the new group", () -> shown(groups).contains("术后群"));
    }

    @Test
    public void groupDetailsShowTheGroupMuteClearAndDissolveIt() throws Exception {
        State.User me = Screens.login();
        State.User a = Accounts.create("杨医生"), b = Accounts.create("朱护士");
        String id = group("康复二群", a, b);
        GroupDetailsActivity details = details(id, 3);
        assertTrue(shown(details), shown(details).contains("群名称|康复二群|群二维码|群公告|每周三复诊|"));

        GridView grid = (GridView) details.findViewById(R.id.gridView);
        // The grid shows members by mobile, so the cell is found from that text.
        int cell = grid.getPositionForView(find(grid, a.mobile));
        grid.performItemClick(grid.getChildAt(cell), cell, cell);
        Intent profile = shadowOf(details).getNextStartedActivity();
        assertEquals(FriendsDetailsActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("groupTO", profile.getStringExtra("type"));
        assertEquals(a.mobile, profile.getStringExtra("id"));

        details.findViewById(R.id.switch_btn).performClick();
        // The mute switch answers asynchronously, so the group is polled until it reports messages
        // blocked.
        Wait.until("the group to be muted", () -> emGroup(id).isMsgBlocked());
        // A message arrives while muted; clearing must then remove the whole local conversation.
        ChatServer.sendGroupText(a.mobile, id, "复诊时间改了");
        details.findViewById(R.id.group_clean_layout).performClick();
        assertEquals("清除成功", toast());
        assertNull(EMClient.getInstance().chatManager().getConversation(id));

        find(details.getWindow().getDecorView(), "解散该群").performClick();
        // Dissolving finishes the details and also the chat held in ChatActivity.activity that
        // opened them.
        Wait.until("the group to be dissolved", () -> details.isFinishing() && ChatActivity.activity.isFinishing());
        assertTrue(EMClient.getInstance().groupManager().getAllGroups().isEmpty());
    }

    @Test
    public void allMembersOpenAChatAndAddContactsToTheGroup() throws Exception {
        State.User me = Screens.login();
        State.User a = Accounts.create("秦医生"), b = Accounts.create("尤护士"), c = Accounts.create("许医生");
        befriend(me, a);
        befriend(me, b);
        befriend(me, c);
        String id = group("康复三群", a);
        GroupDetailsActivity details = details(id, 2);
        details.findViewById(R.id.all_layout).performClick();
        AllGroupMemberActivity all = next(details, AllGroupMemberActivity.class);
        ListView members = (ListView) all.findViewById(R.id.listView);
        // The all-members list shows nicknames, so the row is found by name.
        int row = members.getPositionForView(find(members, "秦医生"));
        tapRow(members, row);
        assertEquals(a.mobile, shadowOf(all).getNextStartedActivity().getStringExtra("userId"));

        right(all);
        AddGroupMemberActivity add = next(all, AddGroupMemberActivity.class);
        tick(add, "尤护士");
        // The add picker counts its ticks in 确定(1) and leaves out 秦医生, who is already a member.
        assertTrue(shown(add), shown(add).startsWith("添加成员|确定(1)|尤护士|") && !shown(add).contains("秦医生"));
        right(add);
        Wait.until("the invitation", () -> add.isFinishing());
        assertEquals("邀请好友成功", toast());
        assertTrue(emGroup(id).getMembers().contains(b.mobile));
        back(all, add);
        back(details, all);
        // Returning to the details reloads them with the invited member counted.
        Wait.until("the details to reload", () -> shown(details).contains("全部成员 (3)"));
    }

    @Test
    public void theOwnerRemovesMembers() throws Exception {
        State.User me = Screens.login();
        State.User a = Accounts.create("何医生"), b = Accounts.create("吕护士");
        String id = group("康复四群", a, b);
        GroupDetailsActivity details = details(id, 3);
        DeleteGroupMemberActivity remove = remover(details, "何医生");
        // The remover lists members but not the owner, and counts ticked rows in 删除(1).
        assertTrue(shown(remove), shown(remove).contains("删除(1)|何医生|") && !shown(remove).contains(me.mobile));
        right(remove);
        Wait.until("the removal", () -> remove.isFinishing());
        assertEquals("删除成功", toast());
        // The removed member is gone, and the owner and the other member remain in order.
        assertEquals(Arrays.asList(me.mobile, b.mobile), emGroup(id).getMembers());
        back(details, remove);
        Wait.until("the details to reload", () -> shown(details).contains("全部成员 (2)"));
    }

    @Test
    public void aRemovalThatFailsIsToldAndTheDetailsShowWhoIsLeft() throws Exception {
        State.User me = Screens.login();
        State.User a = Accounts.create("施医生"), b = Accounts.create("韩护士");
        String id = group("康复五群", a, b);
        GroupDetailsActivity details = details(id, 3);
        DeleteGroupMemberActivity remove = remover(details, "施医生", "韩护士");
        // Removes one ticked member behind the picker's back, so removing both now fails.
        EMClient.getInstance().groupManager().removeUserFromGroup(id, b.mobile);
        right(remove);
        Wait.until("the removal", () -> remove.isFinishing());
        assertEquals("删除失败", toast());
        back(details, remove);
        // The count comes from the service after the failed call, whatever that left, and the
        // details must agree with it.
        int left = emGroup(id).getMembers().size();
        Wait.until("the details to reload", () -> shown(details).contains("全部成员 (" + left + ")"));
    }

    @Test
    public void contactsWithoutALetterKeepTheirOrderUnderTheHash() {
        List<SortModel> models = new ArrayList<>();
        // Worked example: letters #, Z, # and A at indexes 0 to 3 sort to A, Z and then the two
        // hashes.
        for (String letters : new String[] {"#", "Z", "#", "A"}) {
            SortModel model = new SortModel();
            model.setSortLetters(letters);
            models.add(model);
        }
        List<SortModel> sorted = new ArrayList<>(models);
        Collections.sort(sorted, new PinyinComparator());
        // The two # entries compare equal, and Collections.sort is stable, so they keep their
        // original order, 0 before 2.
        assertEquals(Arrays.asList(models.get(3), models.get(1), models.get(0), models.get(2)), sorted);
        assertEquals(0, new PinyinComparator().compare(models.get(0), models.get(2)));
    }

    @Test
    public void theOwnerRenamesTheGroupAndEditsItsNotice() throws Exception {
        Screens.login();
        String id = group("旧群名");
        GroupDetailsActivity details = details(id, 1);
        details.findViewById(R.id.group_name_layout).performClick();
        AlterGroupNameActivity rename = next(details, AlterGroupNameActivity.class);
        // The rename screen starts filled with the current name.
        assertEquals("旧群名", ((EditText) rename.findViewById(R.id.edit)).getText().toString());
        type(rename.getWindow().getDecorView(), "新群名");
        right(rename);
        Wait.until("the new name", () -> rename.isFinishing());
        assertEquals("修改成功", toast());
        assertEquals("新群名", emGroup(id).getGroupName());
        back(details, rename);
        Wait.until("the details to reload", () -> shown(details).contains("群名称|新群名|"));

        details.findViewById(R.id.group_notice_layout).performClick();
        AlterGroupGGActivity notice = next(details, AlterGroupGGActivity.class);
        type(notice.getWindow().getDecorView(), "周五停诊");
        right(notice);
        Wait.until("the notice to be saved", () -> notice.isFinishing());
        assertEquals("修改成功", toast());
        synchronized (Accounts.state()) {
            // The notice is checked in the server state's group record, read under the state's
            // lock.
            assertEquals("周五停诊", Accounts.state().groupChats.get(id).notice);
        }
        back(details, notice);
        Wait.until("the details to reload", () -> shown(details).contains("群公告|周五停诊|"));
    }

    @Test
    public void theGroupsQrCodeIsShownWithItsName() throws Exception {
        Screens.login();
        String id = group("扫码群");
        GroupDetailsActivity details = details(id, 1);
        // Passes once the image cache holds a key starting with the server address and the group's
        // qrcodeimg path, meaning the details have loaded that image.
        Wait.until("the code on the details", () -> {
            synchronized (Accounts.state()) {
                State.GroupChat data = Accounts.state().groupChats.get(id);
                return data != null && ImageLoader.getInstance().getMemoryCache().keys().stream()
                        .anyMatch(key -> key.startsWith(HttpDomain.IP + data.qrcodeimg));
            }
        });
        details.findViewById(R.id.group_code_layout).performClick();
        Group2CodeActivity code = next(details, Group2CodeActivity.class);
        assertTrue(shown(code), shown(code).contains("扫码群"));
        ImageView image = (ImageView) code.findViewById(R.id.group_code);
        // The code screen must show a bitmap at least 100 pixels wide.
        Wait.until("the QR code", () -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() >= 100);
    }

    @Test
    public void scanningAGroupsCodeJoinsIt() throws Exception {
        // The first login makes the group; the second returns the user who scans and is not yet a
        // member.
        Screens.login();
        String id = group("扫码加入群");
        State.User me = Screens.login();
        MainActivity main = Screens.main();
        // The parent of the message icon is tapped to open the scanner.
        Screens.left((View) main.findViewById(R.id.msg_image).getParent());
        CaptureActivity scanner = next(main, CaptureActivity.class);
        // The code's text is typed as JSON holding the group id.
        type(scanner.getWindow().getDecorView(), "{\"groupid\":\"" + id + "\"}");
        find(scanner.getWindow().getDecorView(), "确定").performClick();
        back(main, scanner);
        // Polled, since the join is answered after the scanner has closed.
        Wait.until("the group to be joined", () -> "已加入群".equals(toast()));
        assertTrue(emGroup(id).getMembers().contains(me.mobile));
    }

    @Test
    public void onlyTheOwnerChangesTheGroupAMemberLeavesIt() throws Exception {
        Screens.login();
        String id = group("规则群");
        State.User me = Screens.login();
        EMClient.getInstance().groupManager().joinGroup(id);
        GroupDetailsActivity details = details(id, 2);
        details.findViewById(R.id.group_name_layout).performClick();
        assertEquals("您不是群主，没有权限修改群昵称哦！", toast());
        details.findViewById(R.id.group_notice_layout).performClick();
        assertEquals("您不是群主，没有权限修改群公告哦！", toast());
        GridView grid = (GridView) details.findViewById(R.id.gridView);
        // In a group of two, cell 2 is add and cell 3 is remove, which a member is refused.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertEquals("您不是群主，没有权限T人哦", toast());
        assertNull(shadowOf(details).getNextStartedActivity());

        find(details.getWindow().getDecorView(), "退出该群").performClick();
        Wait.until("leaving the group", () -> details.isFinishing());
        // After leaving, the local client no longer knows the group.
        assertNull(emGroup(id));
    }

    @Test
    public void emptyInputsServerRefusalsAndUnknownCodesAreToldAndChangeNothing() throws Exception {
        Screens.login();
        CreateGroupsSetActivity set = start(CreateGroupsSetActivity.class, new Intent());
        // The intro is checked before the name: with both empty the toast asks for the intro.
        right(set);
        assertEquals("请填写群组简介", toast());
        ((EditText) set.findViewById(R.id.gg_edit)).setText("简介");
        right(set);
        assertEquals("请填写群组名称", toast());
        assertNull(shadowOf(set).getNextStartedActivity());

        String id = group("原名");
        AlterGroupNameActivity rename = start(AlterGroupNameActivity.class,
                new Intent().putExtra("groupname", "原名").putExtra("groupid", id));
        // An empty new name is refused before anything is sent.
        type(rename.getWindow().getDecorView(), "");
        right(rename);
        assertEquals("昵称不能为空", toast());
        // Started without a group id, so a non-empty notice reaches the server and comes back as
        // 群组不存在.
        AlterGroupGGActivity notice = start(AlterGroupGGActivity.class, new Intent().putExtra("groupGG", ""));
        right(notice);
        assertEquals("公告不能为空", toast());
        type(notice.getWindow().getDecorView(), "停诊");
        right(notice);
        Wait.until("the server's answer", () -> "群组不存在".equals(toast()));
        // Neither screen closes on a refusal, and the group keeps its name.
        assertTrue(!rename.isFinishing() && !notice.isFinishing());
        assertEquals("原名", emGroup(id).getGroupName());

        MainActivity main = Screens.main();
        Screens.left((View) main.findViewById(R.id.msg_image).getParent());
        CaptureActivity scanner = next(main, CaptureActivity.class);
        // A group id the server does not know ends in 扫描错误.
        type(scanner.getWindow().getDecorView(), "{\"groupid\":\"404\"}");
        find(scanner.getWindow().getDecorView(), "确定").performClick();
        back(main, scanner);
        Wait.until("the scan error", () -> "扫描错误".equals(toast()));
    }
}
