/*
 * Holds a branding theme: a name that identifies it, the owning account's name and the raw logo
 * bytes, which can be read back as Base64 text. Equality, hashing and the string form all go by
 * the name alone, so two themes with the same name but different logos are equal.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;

/**
 * A web theme (URL branding): a named logo owned by an account.
 */
public class WebTheme {

    private String name;
    private String owner;
    private byte[] logo;

    /**
     * The name is checked for null here because equals and hashCode dereference it; owner and logo
     * may be null.
     */
    public WebTheme(String name, String owner, byte[] logo) {
        Assert.notNull(name);
        this.name = name;
        this.owner = owner;
        this.logo = logo;
    }

    /**
     * Starts with an empty name and no owner or logo.
     */
    public WebTheme() {
        this("", null, null);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public byte[] getLogo() {
        return logo;
    }

    public void setLogo(byte[] logo) {
        this.logo = logo;
    }

    /**
     * Gives null rather than an empty string when there is no logo.
     */
    public String getEncodedLogo() {
        return logo != null ? Base64Format.formatData(logo) : null;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return name.equals(((WebTheme) o).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
