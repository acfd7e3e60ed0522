/*
 * Callback pair through which SaveSearchingConfigTask reports its SearchingServiceConfiguration
 * result, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.subsystems.searching.SearchingServiceConfiguration;

public interface SearchingConfigListener {
    void onCompleted(SaveSearchingConfigTask backgroundTask, SearchingServiceConfiguration result);
    void onCancelled(SaveSearchingConfigTask backgroundTask);
}
