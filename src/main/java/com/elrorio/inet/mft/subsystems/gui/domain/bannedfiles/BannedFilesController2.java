/*
 * Callbacks the banned-files view makes when the user acts on its rule table. Every method
 * receives the calling view, and onEdit also receives the selected row index.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import com.elrorio.inet.mft.RegularExpressionFileOperationRule;

public interface BannedFilesController2
{
    void onAdd(BannedFilesView view);

    void onEdit(BannedFilesView view, RegularExpressionFileOperationRule rule, int index);

    void onRemove(BannedFilesView view, RegularExpressionFileOperationRule rule);

    void onClearAll(BannedFilesView view);

    void onImport(BannedFilesView view);
}
