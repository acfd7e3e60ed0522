/*
 * Tells a CreateLogSearchTask's caller it was cancelled or produced a LogSearch.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.LogSearch;

public interface LogSearchCallback {

    void onCancelled(CreateLogSearchTask task);
    void onCompleted(CreateLogSearchTask task, LogSearch logSearch);
}
