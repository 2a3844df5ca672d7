/*
 * Lists each server endpoint with its relative path, HTTP method and retry count, which
 * RequestMaker passes along when it builds a Request. Every constant shown uses the two-argument
 * constructor, so each has a retry count of 1.
 */
package com.brameria.hnrecovery.video.network;

public enum ServerInterfaceDefinition {

	/** 阐释信息查询 */
	OPT_QUERY_MYCOMMENTARY("/hainarecovery/comments/queryComments.do", RequestMethod.POST),
	/**阐释提交*/
	OPT_ADD_COMMENT("/hainarecovery/comments/addComment.do", RequestMethod.POST),
	/** 阐释回复 **/
	OPT_ADD_REPLY("/hainarecovery/comments/addReply.do", RequestMethod.POST),
	/** 点赞 **/
	OPT_ADD_LIKES("/hainarecovery/likes/add.do", RequestMethod.POST),
	/** 返回点赞总数 **/
	OPT_ALL_LIKES("/hainarecovery/likes/queryCount.do", RequestMethod.POST);

	/**
	 * Maps each method to the name string returned by getRequestMethodName.
	 */
	public static enum RequestMethod {
		POST("POST"), GET("GET");
		private String requestMethodName;

		RequestMethod(String requestMethodName) {
			this.requestMethodName = requestMethodName;
		}

		public String getRequestMethodName() {
			return requestMethodName;
		}
	};

	private String action;
	/**
	 * POST is the default when the one-argument constructor is used.
	 */
	private RequestMethod requestMethod = RequestMethod.POST;
	/**
	 * Stays 1 unless the three-argument constructor sets it; no shown constant does.
	 */
	private int retryNumber = 1;

	ServerInterfaceDefinition(String action) {
		this.action = action;
	}

	ServerInterfaceDefinition(String action, RequestMethod requestMethod) {
		this.action = action;
		this.requestMethod = requestMethod;
	}

	ServerInterfaceDefinition(String action, RequestMethod requestMethod, int retryNumber) {
		this.action = action;
		this.requestMethod = requestMethod;
		this.retryNumber = retryNumber;

	}

	public String getAction() {
		return action;
	}

	public RequestMethod getRequestMethod() {
		return requestMethod;
	}

	public int getRetryNumber() {
		return retryNumber;
	}

}
