// Stand-in for the plug-in framework's DLIntent: an Intent naming a plug-in package and class.
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
	private String mPluginClass;

	public DLIntent() {
	}

	/** Not kept: SuningDLBaseActivity finds the screen by its class name alone. */
	public void setPluginPackage(String pluginPackage) {
	}

	public void setPluginClass(String pluginClass) {
		mPluginClass = pluginClass;
	}

	public String getPluginClass() {
		return mPluginClass;
	}
}
