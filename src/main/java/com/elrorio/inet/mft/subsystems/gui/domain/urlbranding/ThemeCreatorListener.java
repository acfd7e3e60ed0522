/*
 * Told by a ThemeCreator either which WebTheme it created or that creation was cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

public interface ThemeCreatorListener {

    void onThemeCreated(ThemeCreator creator, WebTheme theme);

    void onCreateCancelled(ThemeCreator creator);
}
