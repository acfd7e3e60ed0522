/*
 * Callbacks that receive the DomainView that was opened, closed or updated.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

public interface DomainViewListener {

    void onViewOpened(DomainView source);

    void onViewClosed(DomainView source);

    void onViewUpdated(DomainView source);

}
