package com.eldevex.common.service;

import com.eldevex.common.sdk.org.metova.android.provisioning.service.ProvisionedPaymentApplication;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.provisioning.model.license.License;
import com.eldevex.common.sdk.org.metova.mobile.util.text.Text;
import com.eldevex.common.util.LogUtil;

/**
 * The NagUtil has logic pieces to show the nag screen based off of the contents of a License.
 */
public abstract class NagUtil {

	/**
	 * The two callers' passes are opposite: with showImmediately true the nag shows only if the
	 * stored flag is already set; with it false the nag shows only if the flag is unset, and then
	 * the flag is set so the next immediate pass shows it. Returns whether the nag was shown.
	 */
	public boolean checkForNag(boolean showImmediately) {
	
		boolean forcedShowNagAlert = false;
		// If we should nag and nag is currently turned on
		if (shouldNag() && isNagSettingOn()) {
			boolean shouldShowImmediately = showNagImmedately();
			// we need to show the nag first
			if (showImmediately && shouldShowImmediately) {
				forcedShowNagAlert = true;
				showNagScreen(true);
			} else if (!showImmediately && !shouldShowImmediately) {
				forcedShowNagAlert = true;
				showNagScreen(false);
				setShowNagImmedately(true);
			}
		}
		
		return forcedShowNagAlert;
	}
	
	/**
	 * Nags only with both a license and payment details present, only once per session, and only
	 * when the license expires within six days and payment is unset, cancelled or new.
	 */
	private boolean shouldNag(){
		
		boolean shouldNag = false;
		
		License license = getLicense();
		PaymentDetails paymentDetails = getPaymentDetails();
		
		if(license != null && paymentDetails != null){
			
			if(nagHasBeenShown()){
				LogUtil.i("NagUtil#shouldNag", "Nag has already been shown this session.",ProvisionedPaymentApplication.getContext());	
			}else{
			
			String paymentState =  paymentDetails.getOrderStatusType();	
			
			// see if the license expires within six days
			shouldNag = (license.getExpirationDate() < (System.currentTimeMillis() + 518400000 )); // 6 days in millis
				
			boolean shouldShownow = 
				(shouldNag) && 
				(Text.isNull(paymentState) // 1st time payment info
				 || Text.equals(paymentState, "CANCELLED") // cancelled payment info
				 || Text.equals(paymentState, "NEW")
				 );
			
				LogUtil.i("NagUtil#shouldNag", "Expire within six days: " + shouldNag,ProvisionedPaymentApplication.getContext());	
				LogUtil.d("NagUtil#shouldNag", "Order status type: " + paymentState,ProvisionedPaymentApplication.getContext());
			
			// The expiry result is replaced by the combined test, so an expiring license with an
			// active payment state does not nag.
			shouldNag = shouldShownow;
			}
		}else{
			LogUtil.d("NagUtil#shouldNag","No License or Payment Details have been downloaded yet.",ProvisionedPaymentApplication.getContext());
		}	

		return shouldNag;
	}
	
	protected abstract boolean nagHasBeenShown();
	protected abstract void showNagScreen(boolean async);
	protected abstract boolean isNagSettingOn();
	protected abstract boolean showNagImmedately();
	protected abstract void setShowNagImmedately(boolean showImmediately);
	
	protected abstract License getLicense();
	protected abstract PaymentDetails getPaymentDetails();
}
