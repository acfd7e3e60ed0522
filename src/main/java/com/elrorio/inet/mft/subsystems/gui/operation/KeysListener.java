/*
 * Callback pair for SaveKeysTask: the Keys result on completion, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Keys;

public interface KeysListener {
    void onCompleted(SaveKeysTask backgroundTask, Keys result);
    void onCancelled(SaveKeysTask backgroundTask);
}
