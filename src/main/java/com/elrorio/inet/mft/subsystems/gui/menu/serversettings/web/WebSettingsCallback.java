/*
 * Lets message dialogs report cancellation, a chosen file, or completion back to their caller.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.io.File;

public interface WebSettingsCallback {

    void onCancel();

    void onFileSelected(File file);

    void onDone();

}
