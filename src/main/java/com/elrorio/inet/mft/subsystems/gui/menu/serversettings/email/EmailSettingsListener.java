package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

public interface EmailSettingsListener {

    void apply(TriggerInputPresenter presenter);
    void cancel(TriggerInputPresenter presenter);
    
}
