/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin;

import com.valbevan.fusionreactor.notifications.DefaultNotification;

public interface IPluginPlatform {

	void registerNotification(DefaultNotification notification);
}
