// Stand-in for the host's page router: the URL it is handed is recorded in sLastUrl.
package com.mivaro.service.ebuy.utils.routerUtil;

public class PageRouterUtils {
	public static String sLastUrl;

	public static void homeBtnForward(String url) {
		sLastUrl = url;
	}
}
