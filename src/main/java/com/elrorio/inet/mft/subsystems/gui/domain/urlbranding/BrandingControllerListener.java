package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import com.elrorio.inet.mft.WebTheme;

/**
 * Callbacks from a branding controller: a saved web theme, or the controller closing.
 */
public interface BrandingControllerListener {

    void onBrandingSaved(BrandingController controller, WebTheme theme);

    void onBrandingClosed(BrandingController controller);
}
