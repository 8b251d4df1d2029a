/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.template.builder.section;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class FormSectionBuilder {

	private final JSONArray fields = new JSONArray();

	/** Adds the section to the page's sections; what is added to it later shows there. */
	public FormSectionBuilder(JSONArray sections, String id, String title) {
		sections.put(new JSONObject().put("type", "form").put("id", id).put("title", title).put("fields", fields));
	}

	/** Adds a field in call order; the third argument of the field methods is not shown. */
	private JSONObject add(String type, String name, String label) {
		JSONObject field = new JSONObject().put("type", type).put("name", name).put("label", label);
		fields.put(field);
		return field;
	}

	public void addHeader(String text) {
		fields.put(new JSONObject().put("type", "header").put("text", text));
	}

	public void addTextField(String name, String label, String description, String value) {
		add("text", name, label).put("value", value);
	}

	public void addDropDownSelector(String name, String label, String description, Map choices, String selected) {
		add("dropdown", name, label).put("choices", new JSONObject(choices)).put("selected", selected);
	}

	public void addTextAreaField(String name, String label, String description, String value) {
		add("textarea", name, label).put("value", value);
	}

	public void setSubmitButton(String label, String link) {
		fields.put(new JSONObject().put("type", "submit").put("label", label).put("link", link));
	}
}
