package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyRingListener2 {

    public void onSubmit(PgpKeyExportController source);

    public void onCancel(PgpKeyExportController source);

}
