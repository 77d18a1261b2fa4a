/*
 * Lets a view take an empty-state view through a public setter and an internal setter.
 */
package com.mivaro.mobile.ebuyshow.show.view.ftab;

import android.view.View;

public interface EmptyViewMethodAccessor {

    public void setEmptyView(View emptyView);

    public void setEmptyViewInternal(View emptyView);

}
