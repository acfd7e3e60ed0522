/*
 * Removes the installation directory when the product is uninstalled: the directory is registered
 * for deletion at JVM exit and also handed to FileTools.delete. uninstall returns true in every
 * case.
 */
package com.elrorio.inet.mft.application.install;

import com.install4j.api.actions.AbstractUninstallAction;
import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;
import com.elrorio.util.FileTools;
import com.elrorio.util.event.AbstractEvent;

import java.io.File;

public class DeleteFilesAction extends AbstractUninstallAction {

    public boolean uninstall(UninstallerContext context) throws UserCanceledException {
            boolean eventCounting = SaveConfigurationAction.eventCounting;
            File installationDir = context.getInstallationDirectory();
            // File.deleteOnExit can remove a directory at exit only if it is empty by then.
            installationDir.deleteOnExit();
            FileTools.delete(installationDir, true);
            if (eventCounting) {
			AbstractEvent.breakRequested++;
			}
            return true;
    }
}
