// Stand-in for the host SDK's SuningHurlStack: only its URL filter hook is used.
package com.mivaro.mobile.ebuy.snsdk.net;

import java.net.URL;

public class SuningHurlStack {

	public interface UrlFilter {
		URL performFiltering(URL url);
	}
}
