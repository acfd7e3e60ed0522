/*
 * onRemoveRequested receives the ResourceDescriptor concerned; onCancelled and onFailed take no
 * arguments.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import com.elrorio.util.resources.ResourceDescriptor;

public interface PermissionInfoEditor {

    void onRemoveRequested(ResourceDescriptor descriptor);

    void onCancelled();

    void onFailed();
}
