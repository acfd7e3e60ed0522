package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface RangeChangeListener {

    void onShow(EmailAddressDialog dialog);
    void onHide(EmailAddressDialog dialog);
}
