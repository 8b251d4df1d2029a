/* Stand-in for the console's API, which can't be had here. */
package com.valbevan.fusionreactor.capi.ux.toc;

public interface IVisibilityAuthority {

	class AdministratorRoleMinimum implements IVisibilityAuthority {
	}
}
