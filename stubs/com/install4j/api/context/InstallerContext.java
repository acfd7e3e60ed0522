// Stand-in for the install4j installer API (an installer host): what the installer hands to an install action.
package com.install4j.api.context;

import java.io.File;

public interface InstallerContext {

    File getInstallationDirectory();

    /**
     * @return the value the person installing gave to the installer variable of the name
     */
    Object getVariable(String name);
}
