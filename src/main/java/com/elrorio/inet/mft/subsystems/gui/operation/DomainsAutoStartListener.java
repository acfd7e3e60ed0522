package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DomainsAutoStart;

public interface DomainsAutoStartListener {
    void completed(DomainsAutoStartTask task, DomainsAutoStart domainsAutoStart);

    void cancelled(DomainsAutoStartTask task);
}
