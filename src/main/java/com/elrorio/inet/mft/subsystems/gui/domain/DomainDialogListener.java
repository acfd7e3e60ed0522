/*
 * Callbacks a domain dialog fires on shutdown and on start, stop, restart or delete requests.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainDialogListener {

    void onShutdown(DomainDialog dialog);

    void onStartRequested(DomainDialog source);

    void onStopRequested(DomainDialog source);

    void onRestartRequested(DomainDialog source);

    void onDeleteRequested(DomainDialog source);
}
