// Stand-in for the host's StatisticsTools: click events are recorded in CLICK_EVENTS.
package com.mivaro.service.ebuy.service.statistics;

import java.util.ArrayList;
import java.util.List;

public class StatisticsTools {
	public static final List<String> CLICK_EVENTS = new ArrayList<String>();

	public static void setClickEvent(String event) {
		CLICK_EVENTS.add(event);
	}
}
