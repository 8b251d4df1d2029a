/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin;

public interface IPlugin {

	void init(IPluginPlatform pluginPlatform);
}
