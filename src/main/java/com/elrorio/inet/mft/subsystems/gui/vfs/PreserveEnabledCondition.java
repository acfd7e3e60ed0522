/*
 * Enabler condition that reports the SelectionDialog's preserveEnabled field each time it is
 * asked, without caching it.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.gui.tools.Enabler;

class PreserveEnabledCondition implements Enabler.Condition {

    final SelectionDialog dialog;

    PreserveEnabledCondition(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    public boolean enabled() {
        return dialog.preserveEnabled;
    }
}
