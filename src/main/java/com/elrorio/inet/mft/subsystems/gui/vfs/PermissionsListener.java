/*
 * Callbacks a PermissionsDialog uses to report that its settings were applied or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

public interface PermissionsListener {

    void onPermissionsApplied(PermissionsDialog dialog);

    void onPermissionsCancelled(PermissionsDialog dialog);
}
