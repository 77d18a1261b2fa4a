// Stand-in for the host SDK's ImageLoadedParams: only used as a parameter type.
package com.mivaro.mobile.ebuy.snsdk.cache;

public class ImageLoadedParams {
}
