/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.template.page;

import org.json.JSONObject;

public class ResponsePage {

	public enum ResponseType { Success, Error }

	private final JSONObject page = new JSONObject();

	public ResponsePage(String title, String message) {
		this(title, message, ResponseType.Error);
	}

	public ResponsePage(String title, String message, ResponseType type) {
		page.put("title", title).put("message", message).put("type", type.name());
	}

	public String toJSONString() {
		return page.toString();
	}
}
