package com.elrorio.inet;

import com.elrorio.util.net.ConnectionDescriptor;
import com.elrorio.util.net.SyncRawConnection;

import java.io.IOException;

/**
 * Opens the control connection of a client.
 */
public interface TriggerRegistryListener {

    SyncRawConnection openConnection(ConnectionDescriptor descriptor) throws IOException;
}
