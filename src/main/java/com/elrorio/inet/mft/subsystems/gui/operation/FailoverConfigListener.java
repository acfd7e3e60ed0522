/*
 * Callback for a FailoverConfigStoreTask: it gets the stored failover configuration, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

public interface FailoverConfigListener {
    void completed(FailoverConfigStoreTask task, FailoverServiceConfiguration config);

    void cancelled(FailoverConfigStoreTask task);
}
