/*
 * Holds the array of web themes a domain's branding service keeps, checked against null in the
 * constructor and the setter. An empty array stands for no themes.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

/**
 * Describes the web-theme (URL branding) service of a domain and the themes it holds.
 */
public class WebThemeServiceDescriptor implements ServiceDescriptor {

    private WebTheme[] themes;

    /**
     * The array is kept as given, not copied, so later changes to it show through getThemes.
     */
    public WebThemeServiceDescriptor(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    public WebThemeServiceDescriptor() {
        this(new WebTheme[0]);
    }

    public WebTheme[] getThemes() {
        return themes;
    }

    public void setThemes(WebTheme[] themes) {
        Assert.notNull(themes);
        this.themes = themes;
    }

    @Override
    public String toString() {
        return ArrayTools.toString(themes);
    }
}
