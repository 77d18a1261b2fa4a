/*
 * A plain LinearLayout with a code-only constructor and no behavior of its own.
 */
package com.mivaro.mobile.ebuyshow.show.view;

import android.content.Context;
import android.widget.LinearLayout;

public class CommentView extends LinearLayout {
	public CommentView(Context context) {
		super(context);
	}

}
