// Stand-in for the host SDK's BasicNameValuePair: a plain request parameter.
package com.mivaro.mobile.ebuy.snsdk.net.message;

public class BasicNameValuePair implements NameValuePair {
	private final String mName;
	private final String mValue;

	public BasicNameValuePair(String name, String value) {
		mName = name;
		mValue = value;
	}

	@Override
	public String getName() {
		return mName;
	}

	@Override
	public String getValue() {
		return mValue;
	}
}
