/*
 * Bundles what HttpRequestAsyncTask needs for one call. The definition supplies the action path,
 * request method and retry count, the params map is form-encoded into the query or body, and the
 * parser turns the raw reply into a response. All three are set once in the constructor.
 */
package com.brameria.hnrecovery.video.network;

import java.util.Map;

/**
 * One call to the app server: the endpoint, the form parameters and the parser for its reply.
 */
public class Request {

	private ServerInterfaceDefinition serverInterfaceDefinition;
	private Map<String, String> params;
	private BaseParser<? extends BaseResponse> jsonParser;

	public Request(ServerInterfaceDefinition serverInterfaceDefinition, Map<String, String> params,
			BaseParser<? extends BaseResponse> jsonParser) {
		this.serverInterfaceDefinition = serverInterfaceDefinition;
		this.params = params;
		this.jsonParser = jsonParser;
	}

	public ServerInterfaceDefinition getServerInterfaceDefinition() {
		return serverInterfaceDefinition;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public BaseParser<? extends BaseResponse> getJsonParser() {
		return jsonParser;
	}
}
