/*
 * Enabler condition that is true only while the view's table has a selection; JTable returns -1
 * when no row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.util.gui.tools.Enabler;

class RowSelectedCondition implements Enabler.Condition {

    final BannedFilesView view;

    RowSelectedCondition(BannedFilesView view) {
        
        this.view = view;
    }

    public boolean enabled() {
        return view.table.getSelectedRow() != -1;
    }
}
