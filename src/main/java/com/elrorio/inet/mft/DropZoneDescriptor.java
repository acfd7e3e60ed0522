/*
 * Describes one drop zone's configuration: a zone name, an account name, a virtual directory, two
 * behaviour flags, and optional branding and owner values. Both constructors set their values
 * through the setters, so the three name and directory fields are checked for null on every
 * construction path. The branding name and owner may stay null. The no-arg constructor uses empty
 * names, turns directory creation on and leaves overwriting off.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class DropZoneDescriptor {

  /**
   * Because the setters do the work, a null zoneName, accountName or virtualZoneDirectory makes
   * construction fail in Assert.notNull.
   */
  public DropZoneDescriptor(String zoneName, String accountName, String virtualZoneDirectory, boolean createDirectoryIfNotExists, boolean overwriteFileIfExists, String urlBrandingName, String owner) {
    setZoneName(zoneName);
    setAccountName(accountName);
    setVirtualZoneDirectory(virtualZoneDirectory);
    setCreateDirectoryIfNotExists(createDirectoryIfNotExists);
    setOverwriteFileIfExists(overwriteFileIfExists);
    setUrlBrandingName(urlBrandingName);
    setOwner(owner);
  }

  public DropZoneDescriptor() {
    // Defaults to empty name and directory strings, createDirectoryIfNotExists true,
    // overwriteFileIfExists false, and no branding name or owner.
    this("", "", "", true, false, null, null);
  }

  public String getZoneName() {
    return zoneName;
  }
  
  public void setZoneName(String zoneName) {
    Assert.notNull(zoneName);
    this.zoneName = zoneName;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setAccountName(String accountName) {
    Assert.notNull(accountName);
    this.accountName = accountName;
  }

  public String getVirtualZoneDirectory() {
    return virtualZoneDirectory;
  }
  
  public void setVirtualZoneDirectory(String virtualZoneDirectory) {
    Assert.notNull(virtualZoneDirectory);
    this.virtualZoneDirectory = virtualZoneDirectory;
  }

  public boolean isCreateDirectoryIfNotExists() {
    return createDirectoryIfNotExists;
  }

  public void setCreateDirectoryIfNotExists(boolean createDirectoryIfNotExists) {
    this.createDirectoryIfNotExists = createDirectoryIfNotExists;
  }

  public boolean isOverwriteFileIfExists() {
    return overwriteFileIfExists;
  }

  public void setOverwriteFileIfExists(boolean overwriteFileIfExists) {
    this.overwriteFileIfExists = overwriteFileIfExists;
  }

  public String getUrlBrandingName() {
    return urlBrandingName;
  }

  public void setUrlBrandingName(String urlBrandingName) {
    // No null check, unlike the three name and directory setters; null is the default here.
    this.urlBrandingName = urlBrandingName;
  }

  public String getOwner() {
    return owner;
  }

  public void setOwner(String owner) {
    this.owner = owner;
  }

  /**
   * Declared after the methods; their values always come from the constructors through the
   * setters.
   */
  private String zoneName;
  private String accountName;
  private String virtualZoneDirectory;
  private boolean createDirectoryIfNotExists;
  private boolean overwriteFileIfExists;
  private String urlBrandingName;
  private String owner;

  /**
   * overwriteFileIfExists is not in the output. The createDirectoryIfNotExists value is followed
   * by a quote, as the string fields are.
   */
  @Override
   public String toString() {
     StringBuilder sb = new StringBuilder();
     sb.append(labels[3]);
     sb.append(zoneName).append('\'');
     sb.append(labels[1]);
     sb.append(accountName).append('\'');
     sb.append(labels[2]);
     sb.append(virtualZoneDirectory).append('\'');
     sb.append(labels[4]);
     sb.append(createDirectoryIfNotExists).append('\'');
     sb.append(labels[0]);
     sb.append(urlBrandingName).append('\'');
     sb.append(labels[5]);
     sb.append(owner).append('\'');
     sb.append('}');
     return sb.toString();
   }
  
  /**
   * Six entries, built once during class initialisation and read by index in toString.
   */
  private static final String[] labels = {
          xorCharsToString(stringToXorChars("")),
          xorCharsToString(stringToXorChars("")),
          xorCharsToString(stringToXorChars("")),
          xorCharsToString(stringToXorChars("")),
          xorCharsToString(stringToXorChars("")),
          xorCharsToString(stringToXorChars(""))};

  // First decoding step for the encoded labels
  private static char[] stringToXorChars(String source) {
    char[] chars = source.toCharArray();
    if(chars.length < 2) 
      chars[0] ^= 0x5B;
    return chars;
  }

  // Second decoding step: XOR with a repeating five-value key
  private static String xorCharsToString(char[] chars) {
    char keys[] = {
            0x58,
            0x18,
            0x5F,
            0x51,
            0x5B
    };
    for(int i = 0, l = chars.length; i < l; ++i) {
      // XORs in place with a key that repeats every five chars, so index 5 reuses keys[0].
      chars[i] ^= keys[i % keys.length];
    }
    return new String(chars).intern();
  }

}
