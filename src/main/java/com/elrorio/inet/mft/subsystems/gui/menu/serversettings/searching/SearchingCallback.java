/*
 * SearchingPanel.fireApply calls index when its button is pressed; SearchingController implements
 * it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.searching;

public interface SearchingCallback {

    void index();
}
