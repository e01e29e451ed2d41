package com.talrevan.engagement.common;

import com.talrevan.engagement.UtilsResources;

/**
 * Resource utilities of the common package: the SDK's UtilsResources (getBitmap into an InfraFileCache, ...)
 * under the name the common classes use.
 */
class UiUtilsResources extends UtilsResources {
}
