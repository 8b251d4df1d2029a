/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.osgi.pluginservice;

import com.valbevan.fusionreactor.plugin.IPlugin;

public interface IPluginService {

	IPlugin getPlugin();
}
