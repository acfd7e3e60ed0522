/*
 * Enabler condition that reports the SelectionDialog's renameEnabled field each time it is asked,
 * without caching it.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.gui.tools.Enabler;

class RenameEnabledCondition implements Enabler.Condition {

    final SelectionDialog dialog;

    RenameEnabledCondition(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    public boolean enabled() {
        return dialog.renameEnabled;
    }
}
