/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.template.helper;

public class Link {

	/** A console link whose query selects the page contributor of the command. */
	public static String reactorCommand(String command) {
		return "/reactor?__page_guid=" + command;
	}

	public static String reactorTocCommand(String command, String menu) {
		return reactorCommand(command) + "&__toc=" + menu;
	}
}
