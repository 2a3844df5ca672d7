/*
 * Builds Request objects for the comment and like endpoints. Each method serializes its arguments
 * into one JSON string, sends it as the info parameter, and sends a value derived from that same
 * string as auth. Each request is paired with its ServerInterfaceDefinition entry and the parser
 * that will read the reply. If building fails, the exception is printed and null is returned, so
 * callers must check for null.
 */
package com.brameria.hnrecovery.video.network;

import com.alibaba.fastjson.JSONObject;
import com.brameria.hnrecovery.application.HNApplication;

import java.util.HashMap;
import java.util.Map;

public class RequestMaker {
	private static final String PARAM_AUTH = "auth";
	private static final String PARAM_INFO = "info";
	private HNApplication softApplication;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static RequestMaker requestMaker = null;

	/**
	 * HNApplication.app is read only once, here, so a later change to that static reference is not
	 * seen by this instance.
	 */
	private RequestMaker() {
		softApplication = HNApplication.app;
	}

	public static RequestMaker getInstance() {
		if (requestMaker == null) {
			requestMaker = new RequestMaker();
		}
		return requestMaker;
	}

	/**
	 * 获取我的评论信息
	 */
	public Request getMyCommentaryInfo(String videoid, String currentPage, String pageSize) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("videoid", videoid);
			jsonObject.put("currentPage", currentPage);
			jsonObject.put("pageSize", pageSize);
			String jsonString = jsonObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			// The auth value is computed from the exact string sent as info. Serializing once
			// keeps the two identical.
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(jsonString));
			params.put(PARAM_INFO, jsonString);
			// currentPage and pageSize go into the JSON as strings, exactly as passed.
			request = new Request(ServerInterfaceDefinition.OPT_QUERY_MYCOMMENTARY, params, new MyCommentaryParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 添加评论
	 */
	public Request addComment(String videoid, String userid, String comment, String nickname, String img) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("videoid", videoid);
			jsonObject.put("userid", userid);
			jsonObject.put("comment", comment);
			jsonObject.put("nickname", nickname);
			jsonObject.put("img", img);
			String jsonString = jsonObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			// The application's getAuthJsonObject is given the same jsonString that becomes info,
			// just as in getMyCommentaryInfo.
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(jsonString));
			params.put(PARAM_INFO, jsonString);
			request = new Request(ServerInterfaceDefinition.OPT_ADD_COMMENT, params, new AddCommentParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 添加回复
	 */
	public Request addReply(String atnickname, String atuserid, String rcommentid, String ruserid, String reply,
			String rnickname, String rimg) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("atnickname", atnickname);
			jsonObject.put("atuserid", atuserid);
			jsonObject.put("rcommentid", rcommentid);
			jsonObject.put("ruserid", ruserid);
			jsonObject.put("reply", reply);
			jsonObject.put("rnickname", rnickname);
			jsonObject.put("rimg", rimg);
			String jsonString = jsonObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(jsonString));
			params.put(PARAM_INFO, jsonString);
			// Paired with AddReplyParser, so the reply's fields are read from the top level of the
			// response.
			request = new Request(ServerInterfaceDefinition.OPT_ADD_REPLY, params, new AddReplyParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 添加点赞
	 */
	public Request addLikes(String userid, String videoid) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("userid", userid);
			jsonObject.put("videoid", videoid);
			String jsonString = jsonObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(jsonString));
			params.put(PARAM_INFO, jsonString);
			// A like reply is read by SubBaseParser; the caller sees only the shared status
			// fields.
			request = new Request(ServerInterfaceDefinition.OPT_ADD_LIKES, params, new SubBaseParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}

	/**
	 * 获取视屏的点赞的数量
	 */
	public Request getAllLikes(String videoid) {
		Request request = null;
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("videoid", videoid);
			String jsonString = jsonObject.toJSONString();
			Map<String, String> params = new HashMap<String, String>();
			params.put(PARAM_AUTH, softApplication.getAuthJsonObject(jsonString));
			params.put(PARAM_INFO, jsonString);
			// The count arrives in a LikesCountResponse, where it is 0 if the server omits it.
			request = new Request(ServerInterfaceDefinition.OPT_ALL_LIKES, params, new LikesCountParser());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return request;
	}
}
