package com.eldevex.common.sdk.org.metova.mobile.payment.service.payment.processing;

import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentConfiguration;
import com.eldevex.common.sdk.org.metova.mobile.payment.model.PaymentDetails;
import com.eldevex.common.sdk.org.metova.mobile.util.timer.Timers;

import java.util.TimerTask;

/**
 * The {@code AbstractPaymentStatusService} handles all submitted order verification.
 */
public abstract class AbstractPaymentStatusService {
	/**
	 * These strings are compared against the server's order-status text. The spelling
	 * "succesfully" has to match exactly what the server sends.
	 */
	protected static final String PREVALIDATION_PROCESSING_STATUS = "order_status=Processing";
	protected static final String PREVALIDATION_APPROVED_STATUS = "order_status=Processed succesfully";
	protected static final String INITIAL_DECLINE_STATUS = "order_status=Payment failed";

	/**
	 * This constant is not used here. The first status check is always scheduled 10000 ms after
	 * the request.
	 */
	public static final long PAYMENT_STATUS_CHECKIN_MAX_DELAY = 20000;
	
	/**
	 * Verify that an order was successfully submitted and recorded, trying again if needed.
	 * @param orderNumber
	 * @param paymentConfiguration
	 * @param paymentDetails
	 */
	public void checkOrderStatus(final String orderNumber, final PaymentConfiguration paymentConfiguration, final PaymentDetails paymentDetails){
		checkOrderStatus(orderNumber, paymentConfiguration, paymentDetails, true);
	}
	
	/**
	 * Verify that an order was successfully submitted and recorded.
	 * @param orderNumber
	 * @param paymentConfiguration
	 * @param paymentDetails
	 * @param recursive Whether we should try again if the order hasn't been recorded by the server yet.
	 */
	public void checkOrderStatus(final String orderNumber, final PaymentConfiguration paymentConfiguration, final PaymentDetails paymentDetails, final boolean recursive){
		// Scheduling is asynchronous, so this returns at once. Any retry is handled by the
		// subclass's task, driven by the recursive flag.
		Timers.schedule( getOrderStatusTimerTask( orderNumber, paymentConfiguration, paymentDetails, recursive ), 10000 );
	}
	
	protected abstract TimerTask getOrderStatusTimerTask(final String orderNumber, final PaymentConfiguration paymentConfiguration, final PaymentDetails paymentDetails, final boolean recursive);
}
