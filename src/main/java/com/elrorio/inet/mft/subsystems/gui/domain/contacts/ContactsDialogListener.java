package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

public interface ContactsDialogListener {

    void save(ContactDialog2 dialog);

    void cancel(ContactDialog2 dialog);
}
