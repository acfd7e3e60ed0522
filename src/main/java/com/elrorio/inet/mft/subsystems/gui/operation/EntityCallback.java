/*
 * Told when a PauseAllDomainsTask completes or is cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface EntityCallback {

    void completed(PauseAllDomainsTask task);

    void cancelled(PauseAllDomainsTask task);
}
