/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.ux;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Map;

public interface IPageContributor {

	IResponse doCommand(Map parameters, Map headers, String currentUser, InetAddress clientAddress, String url, String method) throws Exception;

	interface IResponse {

		Map<String, String> getHeaders();

		String getMime();

		String getStatus();

		InputStream getInputStream();
	}
}
