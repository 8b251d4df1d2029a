/*
 * Stands in for the monitoring console that loads the plug-in: runs the plug-in bundle in an
 * embedded Felix with SCR, hands the plug-in a platform that prints notifications, and serves its
 * pages and menu entries over HTTP on localhost (port from -Dport, 8180 by default).
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.valbevan.fusionreactor.capi.ux.toc.TOCElement;
import com.valbevan.fusionreactor.capi.ux.toc.TOCItem;
import com.valbevan.fusionreactor.notifications.DefaultNotification;
import com.valbevan.fusionreactor.osgi.pluginservice.IPluginService;
import com.valbevan.fusionreactor.plugin.api.IODLicenseService;
import com.valbevan.fusionreactor.plugin.caps.IUxTocContributor;
import com.valbevan.fusionreactor.plugin.ux.IPageContributor;
import org.apache.felix.framework.FrameworkFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Filter;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.framework.launch.Framework;
import org.osgi.service.log.LogService;
import org.osgi.util.tracker.ServiceTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConsoleHost {

	final Framework framework;
	final ServiceRegistration<IODLicenseService> licence;
	final HttpServer server;

	public static void main(String[] args) throws Exception {
		ConsoleHost host = new ConsoleHost(Integer.getInteger("port", 8180));
		Runtime.getRuntime().addShutdownHook(new Thread(host::stop));
		System.out.println("Console host on http://localhost:" + host.server.getAddress().getPort() + "/");
	}

	ConsoleHost(int port) throws Exception {
		Map<String, String> config = new HashMap<>();
		config.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
		config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.osgi.service.log;version=1.3" + (",plugin,plugin.api,plugin.caps,"
				+ "plugin.ux,plugin.template.builder.page,plugin.template.builder.section,plugin.template.helper,plugin.template.page,"
				+ "notifications,capi.ux.toc,osgi.pluginservice").replace(",", ",com.valbevan.fusionreactor."));
		framework = new FrameworkFactory().newFramework(config);
		framework.start();
		BundleContext context = framework.getBundleContext();
		List<Bundle> bundles = new ArrayList<>();
		for (File jar : new File("target/bundles").listFiles()) {
			bundles.add(context.installBundle(jar.toURI().toString()));
		}
		for (Bundle bundle : bundles) {
			bundle.start();
		}
		context.registerService(LogService.class, (LogService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] {LogService.class}, (proxy, method, arguments) -> {
					System.out.println("log " + Arrays.toString(arguments));
					return null;
				}), null);
		licence = context.registerService(IODLicenseService.class, new IODLicenseService() { }, null);
		new ServiceTracker<IPluginService, IPluginService>(context, IPluginService.class, null) {
			@Override
			public IPluginService addingService(ServiceReference<IPluginService> reference) {
				IPluginService service = super.addingService(reference);
				service.getPlugin().init(ConsoleHost::print);
				return service;
			}
		}.open();
		context.installBundle(new File("target/notification-generator.jar").toURI().toString()).start();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	static void print(DefaultNotification notification) {
		System.out.println("notification title=" + notification.getTitle() + " message=" + notification.getMessage()
				+ " severity=" + notification.getSeverity() + " flag=" + notification.getFlag() + " source="
				+ notification.getSource().getName() + " id=" + notification.getSource().getID());
	}

	/** Lists the menu at /toc; else hands the request to the page contributor whose filter its parameters match. */
	private void handle(HttpExchange exchange) throws IOException {
		BundleContext context = framework.getBundleContext();
		int status = 404;
		String mime = "text/plain";
		byte[] body = "no page\n".getBytes();
		try {
			if (exchange.getRequestURI().getPath().equals("/toc")) {
				JSONArray menu = new JSONArray();
				for (ServiceReference<IUxTocContributor> reference : context.getServiceReferences(IUxTocContributor.class, null)) {
					for (TOCElement element : context.getService(reference).getTocContributions()) {
						TOCItem item = (TOCItem) element;
						menu.put(new JSONObject().put("label", item.getLabel()).put("link", item.getLink())
								.put("positionName", item.getPositionName()).put("positionOrdinal", item.getPositionOrdinal())
								.put("top", item.isTop()).put("visibility", item.getVisibilityAuthority().getClass().getSimpleName()));
					}
				}
				status = 200;
				mime = "application/json";
				body = menu.toString().getBytes();
			} else {
				Map<String, String> parameters = new HashMap<>();
				String form = new String(read(exchange.getRequestBody()));
				for (String pair : (exchange.getRequestURI().getRawQuery() + "&" + form).split("&")) {
					String[] nameValue = pair.split("=", 2);
					if (nameValue.length == 2) {
						parameters.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
					}
				}
				for (ServiceReference<IPageContributor> reference : context.getServiceReferences(IPageContributor.class, null)) {
					if (((Filter) reference.getProperty("__srv_guid")).matches(parameters)) {
						IPageContributor.IResponse response = context.getService(reference).doCommand(parameters,
								exchange.getRequestHeaders(), "administrator", exchange.getRemoteAddress().getAddress(),
								exchange.getRequestURI().getPath(), exchange.getRequestMethod());
						status = Integer.parseInt(response.getStatus().split(" ")[0]);
						mime = response.getMime();
						body = read(response.getInputStream());
					}
				}
			}
		} catch (Exception e) {
			status = 500;
			body = (e + "\n").getBytes();
		}
		exchange.getResponseHeaders().set("Content-Type", mime);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	void stop() {
		server.stop(0);
		try {
			framework.stop();
			framework.waitForStop(10000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
