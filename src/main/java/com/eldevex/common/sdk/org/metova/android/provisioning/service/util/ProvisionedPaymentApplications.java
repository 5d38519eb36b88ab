/*
 * Returns the running application object cast to ProvisionedPaymentApplication; any other
 * application type makes the cast throw ClassCastException.
 */
package com.eldevex.common.sdk.org.metova.android.provisioning.service.util;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;

public class ProvisionedPaymentApplications {

	public static ProvisionedPaymentApplication getApplication()
	{
		return (ProvisionedPaymentApplication)ProvisionedPaymentApplication.getContext().getApplicationContext();
	}
	
}
