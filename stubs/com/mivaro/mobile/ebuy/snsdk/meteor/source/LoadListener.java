// Stand-in for the host SDK's Meteor LoadListener: told when an image has loaded.
package com.mivaro.mobile.ebuy.snsdk.meteor.source;

import android.view.View;

public interface LoadListener {
	void onLoadCompleted(View view, ImageInfo imageInfo);
}
