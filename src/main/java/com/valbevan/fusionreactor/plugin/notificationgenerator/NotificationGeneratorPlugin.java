/*
 * Serves a form page for creating a notification and, on submission, checks the title and message
 * and registers a notification with the platform. init stores the platform and builds an empty
 * form. generateJSONPage then either rebuilds the form from the incoming values, when no "submit"
 * parameter is present, or handles the submission and returns a response page. Each buildPage call
 * replaces pageBuilder, so the JSON always reflects the most recent build. init must run before
 * any submission, because registration goes through the stored platform.
 */
package com.valbevan.fusionreactor.plugin.notificationgenerator;

import com.valbevan.fusionreactor.notifications.DefaultNotification;
import com.valbevan.fusionreactor.notifications.INotificationSource;
import com.valbevan.fusionreactor.plugin.IPlugin;
import com.valbevan.fusionreactor.plugin.IPluginPlatform;
import com.valbevan.fusionreactor.plugin.api.IODLicenseService;
import com.valbevan.fusionreactor.plugin.template.builder.page.PageBuilder;
import com.valbevan.fusionreactor.plugin.template.builder.section.FormSectionBuilder;
import com.valbevan.fusionreactor.plugin.template.helper.Link;
import com.valbevan.fusionreactor.plugin.template.page.ResponsePage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This plugin will generate a new notification.
 */
public class NotificationGeneratorPlugin implements IPlugin {

    //Reference to the IPluginPlatform api class.
    private IPluginPlatform platform;
    //Reference to the Page Builder class that generates the json string for the FusionReactor Cfusion UX.
    private PageBuilder pageBuilder = new PageBuilder("notificationgenerator", "Notification Generator");
    //Reference to the license service that the component was given.
    private final IODLicenseService licenseService;

    /**
     *
     * Creates the plugin.
     *
     * @param licenseService the license service injected into the component
     */
    public NotificationGeneratorPlugin(IODLicenseService licenseService) {
        this.licenseService = licenseService;
    }

    /**
     *
     * Method used to configure the plugin.
     *
     * Not Used in this plugin.
     *
     * @param configuredElements a map with the names of all the configured
     * elements
     * @return null always
     */
    public List configure(Map configuredElements) {
        return null;
    }

    /**
     *
     * This method is used to add any configuration options into the UX Plugin
     * configuration screen.
     *
     * Not Used in this plugin.
     *
     * @return null always
     */
    public List getUxPluginConfigurationElements() {
        return null;
    }

    /**
     *
     * Used to initialize the plugin.
     *
     * @param pluginPlatform the interface to FusionReactor for
     * the plugin to use. Should be saved for use later.
     */
    public void init(IPluginPlatform pluginPlatform) {
        this.platform = pluginPlatform;
        // Replaces the bare initial builder with the full form, using an empty title and message
        // and severity 0, so a form exists before any request arrives.
        buildPage("", "", (short) 0);
    }

    /**
     *
     * Used to know if the plugin is configurable.
     *
     * Always false in this plugin.
     *
     * @return a boolean telling FusionReactor if the plugin is configurable.
     */
    public boolean isConfigurable() {
        return false;
    }

    /**
     * Fixed source attached to every notification this plugin registers; its name and ID mark the
     * plugin as the origin.
     */
    private static final INotificationSource SOURCE = new INotificationSource() {

        public String getName() {
            return "Plugin: FusionReactor Notification Generator Plugin";
        }

        public String getID() {
            return "fr-notification-generator-plugin";
        }
    };

    /**
     *
     * Method used to generate the json string for the CFusion UX.
     *
     * @param parameters Map of passed in parameters eg(data request option, new set drilldown parameters, etc)
     * @return Returns JSON string to send to the CFusion UX window.
     */
    public String generateJSONPage(Map parameters) {
        String submit = (String) parameters.get("submit");
        String title = (String) parameters.get("noti_title");
        // This key matches the drop-down name given in buildPage, so the selected type arrives
        // here.
        String severity = (String) parameters.get("noti_serverity");
        short sev;
        if (severity == null) {
            sev = 0;
        } else {
            // Parses the text as a short, e.g. "2" becomes 2; text that is not a number makes
            // Short.valueOf throw a NumberFormatException.
            sev = Short.valueOf(severity);
        }
        String message = (String) parameters.get("noti_message");

        // Without "submit" the request is for the form itself, so it is rebuilt with whatever
        // values were passed, keeping them in the fields.
        if (submit == null) {
            buildPage(title, message, sev);
            return pageBuilder.toJSONString();
        } else {
            // The title is checked before the message, so only the first missing value is
            // reported.
            if (title == null || title.equals("")) {
                return new ResponsePage("Invalid Title", "Title must have a value.").toJSONString();
            } else if (message == null || message.equals("")) {
                return new ResponsePage("Invalid Message", "Message must have a value.").toJSONString();
            } else {
                // Only reached when both title and message are non-empty.
                platform.registerNotification(new DefaultNotification(title, message, sev, true, SOURCE));
                return new ResponsePage("Success", "Notification created", ResponsePage.ResponseType.Success).toJSONString();
            }
        }
    }

    public void buildPage(String title, String message, short severity) {
        // A fresh builder is needed on each call; otherwise a second form section would be added
        // to the previous page.
        pageBuilder = new PageBuilder("notificationgenerator", "Notification Generator");
        FormSectionBuilder fsb = pageBuilder.addFormSection("noti_form", "Create Notifications");
        fsb.addHeader("Create Notification");
        fsb.addTextField("noti_title", "Notification Title", "", title);
        // Keys 0, 1 and 2 are the severity numbers; the current severity is passed as text, e.g. 1
        // becomes "1".
        Map values = new HashMap();
        values.put(0, "Information");
        values.put(1, "Warning");
        values.put(2, "Error");
        fsb.addDropDownSelector("noti_serverity", "Notification Type", "", values, String.valueOf(severity));
        fsb.addTextAreaField("noti_message", "Notification Message", "", message);
        // The appended submit=true is what sends the next generateJSONPage call into the
        // submission branch.
        fsb.setSubmitButton("CreateNotification", Link.reactorCommand("generateNotification") + "&submit=true");
    }

}
