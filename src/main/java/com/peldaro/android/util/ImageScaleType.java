/*
 * Four image scaling modes, named for the axis or axes they fit.
 */
package com.peldaro.android.util;

public enum ImageScaleType {
    SCALE_FIT_X,
    SCALE_FIT_Y,
    SCALE_FIT_XY,
    SCALE_FIT_PROPER;
}
