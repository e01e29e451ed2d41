package com.talrevan.engagement;

/**
 * Keys of the saved application permissions document (the constant names are the keys).
 */
enum EnumFactoryPermissionData {
    declaredPermissions,
    requestedPermissions
}
