// Stand-in for the install4j installer API (an installer host): an action the uninstaller runs.
package com.install4j.api.actions;

import com.install4j.api.context.UninstallerContext;
import com.install4j.api.context.UserCanceledException;

public abstract class AbstractUninstallAction {

    /**
     * @return true if the action succeeded
     */
    public abstract boolean uninstall(UninstallerContext context) throws UserCanceledException;
}
