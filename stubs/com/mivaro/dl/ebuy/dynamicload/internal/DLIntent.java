// Stand-in for the plug-in framework's DLIntent: an Intent naming a plug-in package and class.
package com.mivaro.dl.ebuy.dynamicload.internal;

import android.content.Intent;

public class DLIntent extends Intent {
	private String mPluginPackage;
	private String mPluginClass;

	public DLIntent() {
	}

	public void setPluginPackage(String pluginPackage) {
		mPluginPackage = pluginPackage;
	}

	public void setPluginClass(String pluginClass) {
		mPluginClass = pluginClass;
	}

	public String getPluginPackage() {
		return mPluginPackage;
	}

	public String getPluginClass() {
		return mPluginClass;
	}
}
