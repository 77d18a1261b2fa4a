// Stand-in for the host SDK's NameValuePair: one request parameter.
package com.mivaro.mobile.ebuy.snsdk.net.message;

public interface NameValuePair {

	String getName();

	String getValue();
}
