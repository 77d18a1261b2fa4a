// Stand-in for the host's SuningUrl: the environment ("sit", "pre" or "prd") from System property
// "ebuyshow.env" (default "sit"), and the short-URL service's base.
package com.mivaro.service.ebuy.config;

public class SuningUrl {
	public static String ENVIRONMENT = System.getProperty("ebuyshow.env", "sit");
	public static String T_SUNING_CN = "http://t." + ENVIRONMENT + ".example/";
}
