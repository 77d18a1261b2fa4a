// Stand-in for the host SDK's SuningNetError: why a request gave no usable reply.
package com.mivaro.mobile.ebuy.snsdk.net.model;

public class SuningNetError extends Exception {
	/** 1 = a message for the user, 2 = no message, 3 = login needed or expired. */
	public int errorType;

	public SuningNetError(int errorType, String message) {
		super(message);
		this.errorType = errorType;
	}
}
