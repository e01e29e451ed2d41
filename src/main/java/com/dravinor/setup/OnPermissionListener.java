package com.dravinor.setup;

/**
 * permissionType is one of MLPermissionManager's constants, currently only
 * PERMISSION_NOTIFICATION.
 */
public abstract interface OnPermissionListener {
	public abstract void onPermissionAllowed(int permissionType);
	public abstract void onPermissionDisallowed(int permissionType);
}
