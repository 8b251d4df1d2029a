/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.notifications;

public class DefaultNotification {

	private final String title;
	private final String message;
	private final short severity;
	private final boolean flag;
	private final INotificationSource source;

	public DefaultNotification(String title, String message, short severity, boolean flag, INotificationSource source) {
		this.title = title;
		this.message = message;
		this.severity = severity;
		this.flag = flag;
		this.source = source;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public short getSeverity() {
		return severity;
	}

	public boolean getFlag() {
		return flag;
	}

	public INotificationSource getSource() {
		return source;
	}
}
