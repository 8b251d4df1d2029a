/*
 * Unit tests for NotificationGeneratorPlugin that run without OSGi or HTTP. Each test builds a
 * fresh plugin with an empty licence service and initialises it with a platform that appends every
 * registered notification to a list. It then calls generateJSONPage with a parameter map and
 * parses the JSON string it returns. Form answers are checked for field positions, names, choices
 * and echoed values, and submit answers for the page type and title and what reached the list.
 */
package com.valbevan.fusionreactor.plugin.notificationgenerator;

import com.valbevan.fusionreactor.notifications.DefaultNotification;
import com.valbevan.fusionreactor.plugin.api.IODLicenseService;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NotificationGeneratorPluginTest {

	/**
	 * JUnit 4 makes a new test instance for each test method, so this list starts empty every
	 * time.
	 */
	private final List<DefaultNotification> registered = new ArrayList<>();
	private NotificationGeneratorPlugin plugin;

	@Before
	public void setUp() {
		plugin = new NotificationGeneratorPlugin(new IODLicenseService() { });
		// The method reference acts as the platform, so each notification the plugin registers is
		// appended to the list.
		plugin.init(registered::add);
	}

	/**
	 * Reads its arguments as name/value pairs, so page("a", "1", "b", "2") gives {a=1, b=2}; a
	 * repeated name keeps its last value, and an odd count makes namesAndValues[i + 1] run past
	 * the end.
	 */
	private JSONObject page(String... namesAndValues) {
		Map<String, String> parameters = new HashMap<>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			parameters.put(namesAndValues[i], namesAndValues[i + 1]);
		}
		return new JSONObject(plugin.generateJSONPage(parameters));
	}

	/**
	 * Requires exactly one section and returns that section's fields in the order the plugin added
	 * them.
	 */
	private static JSONArray fields(JSONObject page) {
		JSONArray sections = page.getJSONArray("sections");
		assertEquals(1, sections.length());
		return sections.getJSONObject(0).getJSONArray("fields");
	}

	@Test
	public void formWithNoValues() {
		// Field 0 is not checked; fields 1 to 4 must be title, severity, message and the submit
		// button, and with no parameters severity "0" (Information) is selected.
		JSONArray fields = fields(page());
		assertEquals("noti_title", fields.getJSONObject(1).getString("name"));
		JSONObject severity = fields.getJSONObject(2);
		assertEquals("noti_serverity", severity.getString("name"));
		assertEquals("Information", severity.getJSONObject("choices").getString("0"));
		assertEquals("Warning", severity.getJSONObject("choices").getString("1"));
		assertEquals("Error", severity.getJSONObject("choices").getString("2"));
		assertEquals("0", severity.getString("selected"));
		assertEquals("noti_message", fields.getJSONObject(3).getString("name"));
		String link = fields.getJSONObject(4).getString("link");
		// The link itself is the failure message, so a wrong link is printed; its &submit=true is
		// what makes the next request a submit.
		assertTrue(link, link.contains("__page_guid=generateNotification") && link.endsWith("&submit=true"));
	}

	@Test
	public void formAskedAgainKeepsItsValues() {
		// The filled-in form is the plugin's second answer, and its fields must echo the values
		// just sent; for example, noti_serverity=2 gives selected "2".
		page();
		JSONArray fields = fields(page("noti_title", "Disk full", "noti_serverity", "2", "noti_message", "Volume at 99%"));
		assertEquals("Disk full", fields.getJSONObject(1).getString("value"));
		assertEquals("2", fields.getJSONObject(2).getString("selected"));
		assertEquals("Volume at 99%", fields.getJSONObject(3).getString("value"));
	}

	@Test
	public void submitRegistersTheNotification() {
		// A submit with all three values gives a Success page and exactly one notification; the
		// severity text "2" arrives as the number 2.
		JSONObject answer = page("submit", "true", "noti_title", "Disk full", "noti_serverity", "2", "noti_message", "Volume at 99%");
		assertEquals("Success", answer.getString("type"));
		assertEquals(1, registered.size());
		DefaultNotification notification = registered.get(0);
		assertEquals("Disk full", notification.getTitle());
		assertEquals("Volume at 99%", notification.getMessage());
		assertEquals(2, notification.getSeverity());
		assertEquals("fr-notification-generator-plugin", notification.getSource().getID());
	}

	@Test
	public void submitChecksTitleThenMessage() {
		// With title and message both empty, the title is reported first; with a title but no
		// message parameter at all, the message is reported. Neither answer is Success, and
		// nothing is registered.
		assertEquals("Invalid Title", page("submit", "true", "noti_title", "", "noti_message", "").getString("title"));
		JSONObject answer = page("submit", "true", "noti_title", "Disk full");
		assertEquals("Invalid Message", answer.getString("title"));
		assertFalse("Success".equals(answer.getString("type")));
		assertTrue(registered.isEmpty());
	}
}
