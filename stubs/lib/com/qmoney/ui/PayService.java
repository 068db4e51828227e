/*
 * Stand-in for the 99bill payment SDK's service (a billing service, not rebuilt here). It answers
 * unpaid: pay never takes a payment and never reports one.
 */
package com.qmoney.ui;

import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;

public class PayService {

	public static void pay(PayRequest request) {
	}

	/** The order's fields in the order they are signed. */
	public static String generateOrderSignSrc(OrderInfo order) {
		return order.signSrc();
	}

	public static String generateCardQuerySignSrc(String merchantId, String terminalId, String partnerUserId) {
		return "merchantId=" + merchantId + "&terminalId=" + terminalId + "&partnerUserId=" + partnerUserId;
	}
}
