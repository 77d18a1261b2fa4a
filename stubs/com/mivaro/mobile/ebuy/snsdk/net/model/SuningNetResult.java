// Stand-in for the host SDK's SuningNetResult: what a net task hands to its listener.
package com.mivaro.mobile.ebuy.snsdk.net.model;

public interface SuningNetResult {

	boolean isSuccess();

	Object getData();

	/** 1 = the data is a Map holding "list". */
	int getDataType();

	/** 5015 = login expired. */
	int getErrorCode();

	String getErrorMessage();
}
