/*
 * Callback for an AutoStartTask: it gets the domains auto-start settings, or is told of
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainsAutoStart;

public interface DomainsAutoStartListener {
    void completed(AutoStartTask task, DomainsAutoStart domainsAutoStart);

    void cancelled(AutoStartTask task);
}
