package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

/**
 * Callbacks from a theme list panel to create, edit (with list index), preview or confirm removal
 * of a theme. getUrl maps a theme name to text.
 */
public interface BrandingListener {

    void startCreateTheme(ThemeListPanel panel);

    void startEditTheme(ThemeListPanel panel, WebTheme theme, int index);

    void showLogoPreview(ThemeListPanel panel, WebTheme theme);

    void confirmRemoveTheme(ThemeListPanel panel, WebTheme theme);

    String getUrl(String themeName);
}
