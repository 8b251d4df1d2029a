/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.notifications;

public interface INotificationSource {

	String getName();

	String getID();
}
