/*
 * Receives AddressEvent objects through its one method, handleAddressEvent.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link AddressEvent}.
 */
public interface NameInputPresenter extends EventHandler {

    void handleAddressEvent(AddressEvent event);
}
