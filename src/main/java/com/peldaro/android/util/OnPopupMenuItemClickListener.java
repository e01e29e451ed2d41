/*
 * Callback for a chosen popup menu entry, taking the menu id, item text and, optionally, a value.
 */
package com.peldaro.android.util;

public interface OnPopupMenuItemClickListener {
    @Deprecated
    void onPopupMenuItemClicked(int menuId, String pickedItem);

    void onPopupMenuItemClicked(int menuId, String pickedItem, Object pickedValue);
}
