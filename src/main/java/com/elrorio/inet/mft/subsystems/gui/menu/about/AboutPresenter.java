package com.elrorio.inet.mft.subsystems.gui.menu.about;

/**
 * Callbacks the about dialog makes when its link is used or it closes.
 */
public interface AboutPresenter {

    void openLink(AboutDialog dialog);
    void onClose(AboutDialog dialog);
}
