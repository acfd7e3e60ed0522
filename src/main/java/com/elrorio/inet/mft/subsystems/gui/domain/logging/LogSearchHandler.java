/*
 * Callbacks that finish, delete a given LogSearch, or cancel a pending deletion.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.inet.mft.LogSearch;

public interface LogSearchHandler {

    void finish();

    void deleteSearch(LogSearch search);

    void cancelDelete();
}
