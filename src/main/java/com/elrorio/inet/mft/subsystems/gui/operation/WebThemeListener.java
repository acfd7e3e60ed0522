/*
 * Callback pair through which SaveWebThemeTask reports its WebTheme result, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebTheme;

public interface WebThemeListener {
    void onCancelled(SaveWebThemeTask backgroundTask);
    void onCompleted(SaveWebThemeTask backgroundTask, WebTheme result);
}
