/*
 * An immutable pair of a payment method's display name and its type string, built from a paylist
 * entry and shown by PaymentAdapter.
 */
package com.jalrolio.model;

/**
 * 支付方式：名称和类型
 */
public class PayItem {

	private final String name;
	private final String type;

	public PayItem(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}
}
