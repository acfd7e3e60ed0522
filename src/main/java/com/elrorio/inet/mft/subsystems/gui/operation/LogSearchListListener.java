/*
 * Receives a LogSearchListTask's outcome: the list of LogSearch entries, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.LogSearch;

import java.util.List;

public interface LogSearchListListener {
    void onCompleted(LogSearchListTask task, List<LogSearch> logSearches);

    void onCancelled(LogSearchListTask task);
}
