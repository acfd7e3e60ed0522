/*
 * Gets the WebTheme a WebThemeDeleteTask removed, or its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.WebTheme;

public interface WebThemeCallback {

    void completed(WebThemeDeleteTask webThemeDeleteTask, WebTheme webTheme);

    void cancelled(WebThemeDeleteTask webThemeDeleteTask);
}
