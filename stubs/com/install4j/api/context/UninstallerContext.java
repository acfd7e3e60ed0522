// Stand-in for the install4j installer API (an installer host): what the uninstaller hands to an uninstall action.
package com.install4j.api.context;

import java.io.File;

public interface UninstallerContext {

    File getInstallationDirectory();
}
