/*
 * Integration test that starts a ConsoleHost on port 0, so the OS picks a free port, and drives it
 * over HTTP through menu, form and submit. It then withdraws the licence service and checks that
 * the plug-in's services go away while its bundle stays active. System.out is captured because the
 * host prints each registered notification there.
 */
package host;

import com.valbevan.fusionreactor.osgi.pluginservice.IPluginService;
import com.valbevan.fusionreactor.plugin.ux.IPageContributor;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ConsoleHostIT {

	/**
	 * Sends a GET, or a POST with form as the body when form is non-null, since setDoOutput
	 * switches the connection to POST. The \A delimiter makes Scanner return the whole body as one
	 * token. An error status makes getInputStream throw.
	 */
	private static String request(ConsoleHost host, String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + host.server.getAddress().getPort() + path).openConnection();
		if (form != null) {
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(form.getBytes("UTF-8"));
			}
		}
		try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			return scanner.useDelimiter("\\A").next();
		}
	}

	@Test
	public void servesMenuFormAndSubmitUntilTheLicenceServiceGoes() throws Exception {
		// The original stream is kept so the finally block can restore it. The autoflush
		// PrintStream makes printed text readable at once.
		PrintStream console = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		ConsoleHost host = new ConsoleHost(0);
		try {
			JSONObject entry = new JSONArray(request(host, "/toc", null)).getJSONObject(0);
			assertEquals("Create Notification", entry.getString("label"));
			assertEquals("notifications", entry.getString("positionName"));

			JSONObject form = new JSONObject(request(host, entry.getString("link"), null));
			assertEquals("noti_form", form.getJSONArray("sections").getJSONObject(0).getString("id"));

			// In the form body, + decodes to a space and %25 to %, giving the exact text that the
			// host prints.
			String answer = request(host, "/reactor?__page_guid=generateNotification&submit=true", "noti_title=Disk+full&noti_serverity=2&noti_message=Volume+at+99%25");
			assertEquals("Success", new JSONObject(answer).getString("type"));
			assertTrue(printed.toString(), printed.toString().contains("notification title=Disk full message=Volume at 99% severity=2"));

			host.licence.unregister();
			BundleContext context = host.framework.getBundleContext();
			// The last bundle in the list must still be ACTIVE after the licence service is gone,
			// even though no IPluginService or IPageContributor remains registered.
			assertEquals(Bundle.ACTIVE, context.getBundles()[context.getBundles().length - 1].getState());
			assertTrue(context.getServiceReferences(IPluginService.class, null).isEmpty());
			assertTrue(context.getServiceReferences(IPageContributor.class, null).isEmpty());
		} finally {
			// This runs even when an assertion fails, so the port and the framework are released
			// and System.out is restored.
			host.stop();
			System.setOut(console);
		}
	}
}
