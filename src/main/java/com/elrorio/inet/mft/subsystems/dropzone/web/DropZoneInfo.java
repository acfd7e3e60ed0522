/*
 * Immutable holder for a resolved zone's id, account name, directory and branding name. The
 * package-private constructor limits creation to this web package, where DropZoneFilter builds it.
 */
package com.elrorio.inet.mft.subsystems.dropzone.web;

public class DropZoneInfo {

    private final String zoneId;
    private final String accountName;
    private final String directory;
    private final String brandingName;

    DropZoneInfo(String zoneId, String accountName, String directory,
                 String brandingName) {
        this.zoneId = zoneId;
        this.accountName = accountName;
        this.directory = directory;
        this.brandingName = brandingName;
    }
    
    public String getZoneId() {
        return zoneId;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getDirectory() {
        return directory;
    }

    public String getBrandingName() {
        return brandingName;
    }
    
}
