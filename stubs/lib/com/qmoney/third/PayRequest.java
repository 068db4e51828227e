/*
 * Stand-in for the 99bill payment SDK's request (a billing service, not rebuilt here): it holds
 * what the app hands over.
 */
package com.qmoney.third;

import android.content.Context;
import android.view.View;

public class PayRequest {
	private final OrderInfo order;

	public PayRequest(Context context, Class<?> payActivity, View trigger, String callbackPackageName,
			String callbackClassName, String merchantId, String terminalId, String partnerUserId,
			String bankId, String cardType, String cardNumber, String serverUrl, OrderInfo order) {
		this.order = order;
	}
}
