/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.plugin.caps;

import com.valbevan.fusionreactor.capi.ux.toc.TOCElement;

import java.util.List;

public interface IUxTocContributor {

	List<TOCElement> getTocContributions();
}
