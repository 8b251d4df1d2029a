/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.api;

public interface IODLicenseService {
}
