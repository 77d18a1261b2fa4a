// Stand-in for the host SDK's ImageLoader: the module only creates, passes around and releases it;
// images load through Meteor.
package com.mivaro.mobile.ebuy.snsdk.cache;

import android.content.Context;

public class ImageLoader {

	public ImageLoader(Context context) {
	}

	public void destory() {
	}
}
