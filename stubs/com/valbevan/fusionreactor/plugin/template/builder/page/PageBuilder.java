/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.template.builder.page;

import com.valbevan.fusionreactor.plugin.template.builder.section.FormSectionBuilder;
import org.json.JSONArray;
import org.json.JSONObject;

public class PageBuilder {

	private final JSONArray sections = new JSONArray();
	private final JSONObject page = new JSONObject();

	public PageBuilder(String id, String title) {
		page.put("id", id).put("title", title).put("sections", sections);
	}

	public FormSectionBuilder addFormSection(String id, String title) {
		return new FormSectionBuilder(sections, id, title);
	}

	public String toJSONString() {
		return page.toString();
	}
}
