/*
 * Asked to delete a given WebTheme, and told when closed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

public interface ThemeRemoveCallback {

    void deleteTheme(WebTheme theme);

    void onClosed();
}
