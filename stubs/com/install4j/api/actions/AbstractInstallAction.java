// Stand-in for the install4j installer API (an installer host): an action the installer runs while installing.
package com.install4j.api.actions;

import com.install4j.api.context.InstallerContext;
import com.install4j.api.context.UserCanceledException;

public abstract class AbstractInstallAction {

    /**
     * @return true if the action succeeded
     */
    public abstract boolean install(InstallerContext context) throws UserCanceledException;
}
