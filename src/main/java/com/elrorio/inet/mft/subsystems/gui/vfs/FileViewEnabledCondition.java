/*
 * Enabler condition that returns the owning VfsItemDialog's exclusionEnabled field, read fresh on
 * every enabled() call.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.util.gui.tools.Enabler;

class FileViewEnabledCondition implements Enabler.Condition {

    final VfsItemDialog owner;

    FileViewEnabledCondition(VfsItemDialog owner) {
        this.owner = owner;
    }

    public boolean enabled() {
        return owner.exclusionEnabled;
    }
}
