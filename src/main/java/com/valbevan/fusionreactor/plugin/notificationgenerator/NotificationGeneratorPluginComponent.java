package com.valbevan.fusionreactor.plugin.notificationgenerator;

import com.valbevan.fusionreactor.capi.ux.toc.IVisibilityAuthority;
import com.valbevan.fusionreactor.capi.ux.toc.TOCElement;
import com.valbevan.fusionreactor.capi.ux.toc.TOCItem;
import com.valbevan.fusionreactor.osgi.pluginservice.IPluginService;
import com.valbevan.fusionreactor.plugin.IPlugin;
import com.valbevan.fusionreactor.plugin.api.IODLicenseService;
import com.valbevan.fusionreactor.plugin.caps.IUxTocContributor;
import com.valbevan.fusionreactor.plugin.template.helper.Link;
import com.valbevan.fusionreactor.plugin.ux.IPageContributor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.felix.scr.annotations.Component;
import org.apache.felix.scr.annotations.ConfigurationPolicy;
import org.apache.felix.scr.annotations.Reference;
import org.apache.felix.scr.annotations.ReferenceCardinality;
import org.apache.felix.scr.annotations.ReferencePolicy;
import org.apache.felix.scr.annotations.Service;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.log.LogService;

/**
 * The OSGi component that wraps and extends our plugins API
 */
@Component(immediate = true, policy = ConfigurationPolicy.IGNORE)
@Service(IUxTocContributor.class)
public class NotificationGeneratorPluginComponent implements IPageContributor, IUxTocContributor {

	/**
	 * The registration handle for the plugin service
	 */
	private ServiceRegistration pluginServiceRegistration = null;
	
	/**
	 * log injected by OSGi
	 */
	@Reference(cardinality=ReferenceCardinality.MANDATORY_UNARY, policy=ReferencePolicy.STATIC)
	private LogService logService = null;

	/**
	 * The license service injected by OSGi
	 */
	@Reference(cardinality=ReferenceCardinality.MANDATORY_UNARY)
	private IODLicenseService licenseService;

	/**
	 * Our actual plugin
	 */
	private NotificationGeneratorPlugin plugin;

	/**
	 * The registration for our page contribution
	 */
	private ServiceRegistration pageContRegistration;
	private ArrayList<TOCElement> cachedContributions;

	/**
	 * This method is called by OSGi when this component begins to activate.
	 * This implementation creates the plugin and registers the {@link IPluginService} and {@link IPageContributor}.
	 * @param componentContext the context for this component
	 * @throws Exception if starting fails
	 */
	protected void activate(ComponentContext componentContext) throws Exception {
		try {
			// create our embedded plugin
			plugin = new NotificationGeneratorPlugin(licenseService);
			logService.log(LogService.LOG_INFO,"Notification Generator plugin started");
			pluginServiceRegistration = componentContext.getBundleContext().registerService(IPluginService.class.getName(), new ServiceImpl(), null);
			// register the page contributor
			pageContRegistration = componentContext.getBundleContext().registerService(IPageContributor.class.getName(), this, getDictionary(componentContext));
		} catch (Exception e) {
			// oh dear we didnt start
			this.logService.log(LogService.LOG_ERROR,"Error while starting Notification Generator plugin",e);
			if(pluginServiceRegistration != null){
				// drop out the service
				pluginServiceRegistration.unregister();
				pluginServiceRegistration = null;
			}
			throw e;
		}
	}

	/**
	 * Builds the service properties for the page contributor registration.
	 */
	private Dictionary getDictionary(ComponentContext componentContext) {
		Dictionary props = new Properties();
		try {
			props.put("__srv_guid",componentContext.getBundleContext().createFilter("(__page_guid=generateNotification)"));
			props.put("user", "administrator");
		} catch (InvalidSyntaxException e) {
			// the filter is constant; properties are returned as far as they were set
		}
		return props;
	}

	/**
	 * This method is called by OSGi when this component is deactivating.
	 * This implementation unregisters any services we registered and drops the plugin
	 * @param componentContext The context for this component
	 */
	protected void deactivate(ComponentContext componentContext) {
		// unregister the plugin
		if(pluginServiceRegistration != null){
			pluginServiceRegistration.unregister();
		}
		// remove the UX pages
		if(pageContRegistration != null){
			pageContRegistration.unregister();
		}
		// drop the plugin
		pluginServiceRegistration = null;
		plugin=null;
	}

	/**
	 * Receive a command from the user agent, this handler delegates to our plugin,
	 * which generates a JSON response from the request parameters.
	 *
	 * @param parameters    The unparsed map of parameters from the HTTP URL
	 * @param headers       The headers from the HTTP request
	 * @param currentUser   The user who is requesting the page
	 * @param clientAddress The address the user is browsing from
	 * @param url           The URL path
	 * @param method        The HTTP method
	 * @return {@link com.valbevan.fusionreactor.plugin.ux.IPageContributor.IResponse} with the JSON
	 *         produced by our plugin
	 */
	@Override
	public synchronized IResponse doCommand(final Map parameters, final Map headers, final String currentUser, final InetAddress clientAddress, final String url, String method) throws Exception {
		final byte[] json = plugin.generateJSONPage(parameters).getBytes();
		return new IResponse() {
			@Override
			public Map<String, String> getHeaders() {
				return new HashMap<>();
			}

			@Override
			public String getMime() {
				return "application/json";
			}

			@Override
			public String getStatus() {
				return "200 OK";
			}

			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(json);
			}

		};
	}

    /**
     * Exposes our plugin as an {@link IPluginService}.
     */
    private class ServiceImpl implements IPluginService {
        @Override
        public IPlugin getPlugin() {
            return plugin;
        }
	}

	@Override
	public List<TOCElement> getTocContributions() {
		if (cachedContributions == null) {
			cachedContributions = new ArrayList<TOCElement>();

			TOCItem tocItem = new TOCItem("Create Notification", false, Link.reactorTocCommand("generateNotification", "notifications"), false);
			tocItem.setVisibilityAuthority(new IVisibilityAuthority.AdministratorRoleMinimum());
			tocItem.setPositionOrdinal(2);
			tocItem.setPositionName("notifications");
			tocItem.setTop(true);
			cachedContributions.add(tocItem);
		}
		return cachedContributions;
	}

	/**
	 * Binds the log service
	 * @param logService the log service
	 */
	protected void bindLogService(LogService logService) {
		this.logService = logService;
	}

	/**
	 * Unbinds the log service if it is the one currently bound
	 * @param logService the log service
	 */
	protected void unbindLogService(LogService logService) {
		if(this.logService == logService){
			this.logService = null;
		}
	}

	/**
	 * Binds the license service
	 * @param licenseService the license service
	 */
    protected void bindLicenseService(IODLicenseService licenseService) {
		this.licenseService = licenseService;
	}

	/**
	 * Unbinds the license service if it is the one currently bound
	 * @param licenseService the license service
	 */
    protected void unbindLicenseService(IODLicenseService licenseService) {
		if(this.licenseService == licenseService){
			this.licenseService = null;
		}
	}
}
