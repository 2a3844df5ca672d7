/*
 * Stores and reads locally saved messages through DBHelper, one row per message, with the message
 * kept as a JSON string in the content column. Type 0 rows are friend invitations tied to the
 * current user's mobile number; other rows are system messages. A single instance is created
 * lazily, and its DBHelper is built from the first context passed in. The read paths parse each
 * row's JSON with fastjson into a bean and copy the row id into it. getUnreadMsgNum fills the two
 * counters that getSysMsg and getFriMsg return, so it must run before those getters.
 */
package com.brameria.hnrecovery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.fastjson.JSON;
import com.brameria.hnrecovery.bean.contact.InviteFriendsBean;
import com.brameria.hnrecovery.bean.message.SystemMessgaeBean;
import com.brameria.hnrecovery.util.AppConfig;
import com.brameria.hnrecovery.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DBUtil {

	public static DBUtil dbUtil;
	private static DBHelper dbHelper;

	/**
	 * Only the first call's context is used; later calls return the same instance and ignore their
	 * context.
	 */
	public static DBUtil getInstance(Context ctx) {
		if (dbUtil == null) {
			dbUtil = new DBUtil();
			dbHelper = new DBHelper(ctx);
		}
		return dbUtil;
	}

	/**
	 * New rows are always unread (read 0), and their time is the current epoch milliseconds stored
	 * as a string. Type 0 needs logged-in user data, because the row is stamped with that user's
	 * mobile; every other type gets userId 100.
	 */
	public void insert(String content, int type) {
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("time", System.currentTimeMillis() + "");
		values.put("type", type);
		values.put("read", 0);
		if (type == 0) {
			values.put("userId", AppConfig.getInstance().getUserData().getUser()
					.getMobile());
		} else {
			values.put("userId", 100);
		}

		dbHelper.insert(values);
	}

	/**
	 * Type 0 returns friend invitations and type 1 returns system messages; any other value
	 * returns null.
	 */
	public List<?> query(int type) {
		if (0 == type) {
			return queryFriendsMsg();
		} else if (1 == type) {
			return querySystemMsg();
		}
		return null;
	}

	private List<SystemMessgaeBean> querySystemMsg() {
		List<SystemMessgaeBean> list = new ArrayList<SystemMessgaeBean>();
		Cursor c = dbHelper.query();
		while (c.moveToNext()) {
			int _id = c.getInt(c.getColumnIndex("_id"));
			int type = c.getInt(c.getColumnIndex("type"));
			// Here every row whose type is not 0 is read as a system message, whatever its userId.
			if (type != 0) {
				String content = c
						.getString(c.getColumnIndex("content"));
				LogUtil.e("querySystemMsg->" + content);
				SystemMessgaeBean bean = JSON.parseObject(content,
						SystemMessgaeBean.class);
				// The row id is copied into the bean so that callers can later pass it to delete
				// or update.
				bean.set_id(_id);
				list.add(bean);
			}
		}
		c.close();
		return list;
	}

	/**
	 * These hold the counts from the last getUnreadMsgNum call, and they are reset at the start of
	 * each call.
	 */
	private int sysMsg;
	private int friMsg;

	public int getUnreadMsgNum() {
		sysMsg = 0;
		friMsg = 0;
		Cursor cursor = dbHelper.query();
		String userId = AppConfig.getInstance().getUserData().getUser()
				.getMobile();
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			int read = cursor.getInt(cursor.getColumnIndex("read"));
			String uId = cursor.getString(cursor.getColumnIndex("userId"));
			// Example: three unread rows of type 1, type 0 with the user's mobile, and type 0 with
			// another mobile give sysMsg 1 and friMsg 1, so the method returns 2.
			if (read == 0) {
				if (type == 1) {
					sysMsg++;
				} else {
					if (userId.equals(uId)) {
						friMsg++;
					}
				}
			}
		}
		cursor.close();
		return sysMsg + friMsg;
	}

	public int getSysMsg() {
		return sysMsg;
	}

	public int getFriMsg() {
		return friMsg;
	}

	private List<InviteFriendsBean> queryFriendsMsg() {
		List<InviteFriendsBean> list = new ArrayList<InviteFriendsBean>();
		Cursor cursor = dbHelper.query();
		String userId = AppConfig.getInstance().getUserData().getUser()
				.getMobile();
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(cursor.getColumnIndex("_id"));
			int type = cursor.getInt(cursor.getColumnIndex("type"));
			// Ownership is checked against the userId inside the parsed JSON, not against the
			// row's userId column.
			if (type != 1) {
				String content = cursor
						.getString(cursor.getColumnIndex("content"));
				LogUtil.e("queryFriendsMsg->" + content);
				InviteFriendsBean bean = JSON.parseObject(content,
						InviteFriendsBean.class);
				bean.set_id(_id);
				if (bean.getUserId().equals(userId)) {
					list.add(bean);
				}
			}
		}
		cursor.close();
		return list;
	}

	public void delete(int _id) {
		dbHelper.delete(_id);
	}

	/**
	 * Replaces the row matching _id and marks it read (1) with a fresh time. userId follows the
	 * same type rule as insert.
	 */
	public void update(String content, String _id, int type) {
		LogUtil.e("update->" + content);
		ContentValues values = new ContentValues();
		values.put("content", content);
		values.put("time", System.currentTimeMillis() + "");
		values.put("type", type);
		values.put("read", 1);
		if (type == 0) {
			values.put("userId", AppConfig.getInstance().getUserData().getUser()
					.getMobile());
		} else {
			values.put("userId", 100);
		}
		dbHelper.update(values, "_id=?", new String[] { _id });
	}
}
