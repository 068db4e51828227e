/*
 * Stand-in for the 99bill payment SDK's order (a billing service, not rebuilt here): the fields
 * that the app sets.
 */
package com.qmoney.third;

public class OrderInfo {
	private String orderId, amt, merchantName, productName, unitPrice, total, merchantOrderTime, orderSign, querySign;

	/** The fields that are signed, in order. */
	public String signSrc() {
		return "orderId=" + orderId + "&amt=" + amt + "&merchantName=" + merchantName + "&productName="
				+ productName + "&unitPrice=" + unitPrice + "&total=" + total + "&merchantOrderTime="
				+ merchantOrderTime;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setAmt(String amt) {
		this.amt = amt;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setMerchantOrderTime(String merchantOrderTime) {
		this.merchantOrderTime = merchantOrderTime;
	}

	public void setOrderSign(String orderSign) {
		this.orderSign = orderSign;
	}

	public void setQuerySign(String querySign) {
		this.querySign = querySign;
	}
}
