/*
 * Reports a StartAllDomainsTask's end, cancelled or completed, with no value.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StartAllDomainsCallback {

    void cancelled(StartAllDomainsTask task);
    void completed(StartAllDomainsTask task);
}
