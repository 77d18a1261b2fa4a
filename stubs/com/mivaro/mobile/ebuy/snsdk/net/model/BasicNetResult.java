// Stand-in for the host SDK's BasicNetResult: the plain SuningNetResult.
package com.mivaro.mobile.ebuy.snsdk.net.model;

public class BasicNetResult implements SuningNetResult {
	private boolean mSuccess;
	private int mDataType;
	private Object mData;
	private int mErrorCode;
	private String mErrorMessage;

	public BasicNetResult(boolean success) {
		mSuccess = success;
	}

	public BasicNetResult(boolean success, Object data) {
		mSuccess = success;
		mData = data;
	}

	public BasicNetResult(boolean success, int dataType, Object data) {
		mSuccess = success;
		mDataType = dataType;
		mData = data;
	}

	/** A failure with an error code, e.g. 5015 for login expired. */
	public BasicNetResult(int errorCode, String message) {
		mErrorCode = errorCode;
		mErrorMessage = message;
	}

	/** A failure carrying only a message. */
	public BasicNetResult(String message) {
		mErrorMessage = message;
	}

	@Override
	public boolean isSuccess() {
		return mSuccess;
	}

	@Override
	public Object getData() {
		return mData;
	}

	@Override
	public int getDataType() {
		return mDataType;
	}

	@Override
	public int getErrorCode() {
		return mErrorCode;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}
}
