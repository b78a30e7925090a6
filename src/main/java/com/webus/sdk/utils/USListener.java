package com.webus.sdk.utils;

/**
 * Called by the customer service when its switch is ready or the unread message count changes.
 */
public interface USListener {

	/**
	 * Both events arrive through this one call, which passes no arguments.
	 */
	void qdServiceCallFunc();
}
