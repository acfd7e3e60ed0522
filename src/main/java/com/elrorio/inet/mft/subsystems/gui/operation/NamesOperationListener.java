package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamesOperationListener {
    void completed(NamesTask task, String[] names);

    void cancelled(NamesTask task);
}
