package com.talrevan.engagement.common;

import com.talrevan.engagement.UtilsGeneral;

/**
 * General utilities of the common package: the SDK's UtilsGeneral (isEmpty, isDataExists, ...) under the name
 * the common classes use.
 */
class UiUtilsGeneral extends UtilsGeneral {
}
