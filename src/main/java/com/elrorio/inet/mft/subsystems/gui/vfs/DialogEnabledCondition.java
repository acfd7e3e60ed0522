/*
 * Exposes the owning dialog's filterEnabled flag as an Enabler condition, read live each time
 * enabled() is called.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.gui.tools.Enabler;

class DialogEnabledCondition implements Enabler.Condition {
    
    private final VfsItemDialog owner;
    
    DialogEnabledCondition(VfsItemDialog dialog) {
        owner = dialog;
    }
    
    public boolean enabled() {
        return owner.filterEnabled;
    }
}
