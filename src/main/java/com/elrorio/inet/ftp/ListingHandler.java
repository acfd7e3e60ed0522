/*
 * Receives ListingEvent objects through its one method, onListing.
 */
package com.elrorio.inet.ftp;

import com.elrorio.util.event.EventHandler;

/**
 * Handles {@link ListingEvent}.
 */
public interface ListingHandler extends EventHandler {

    void onListing(ListingEvent event);
}
