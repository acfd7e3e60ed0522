/*
 * Holds the settings of a WebDAV web interface: language packs, a logo kept as Base64 text, a
 * redirection URL and four on/off flags for applet use, login info, the account link and the
 * document viewer. The full constructor passes every value through the setters, so their null
 * rules apply to it too. The copy constructor feeds another instance's getters into the full
 * constructor, so both instances share the same languages array. adjustLanguages fills each
 * language pack with keys it lacks from a reference pack. The labels toString prints are decoded
 * once, when the class loads.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class WebDavConfiguration implements Configuration {

   /**
    * Decoded once at class initialisation through prepareChars and then decodeString.
    */
   public static final String LOGO_PIC = decodeString(prepareChars(""));
   private TaggedProperties[] languages;
   private String logo;
   private boolean appletAllowed;
   private String redirectionUrl;
   private boolean showLoginInfo;
   private boolean showAccountLink;
   private boolean documentViewerEnabled;
   /**
    * Labels for toString, decoded in this order at class load. toString picks them by index and
    * not in array order, so moving an entry changes which field it labels.
    */
   private static final String[] strings = {
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars("")),
      decodeString(prepareChars(""))
   };

   public WebDavConfiguration(
      TaggedProperties[] languages,
      String logo,
      boolean appletAllowed,
      String redirectionUrl,
      boolean showLoginInfo,
      boolean showAccountLink,
      boolean documentViewerEnabled) {
      setLanguages(languages);
      setLogo(logo);
      setAppletAllowed(appletAllowed);
      setRedirectionUrl(redirectionUrl);
      setShowLoginInfo(showLoginInfo);
      setShowAccountLink(showAccountLink);
      setDocumentViewerEnabled(documentViewerEnabled);
   }

   /**
    * Passes the other instance's languages array itself, not a copy, so editing a language pack
    * through one configuration also changes the other.
    */
   public WebDavConfiguration(WebDavConfiguration that) {
      this(
         that.getLanguages(),
         that.getLogo(),
         that.getAppletAllowed(),
         that.getRedirectionUrl(),
         that.getShowLoginInfo(),
         that.getShowAccountLink(),
         that.getDocumentViewerEnabled());
   }

   /**
    * Defaults: no language packs, applet and login info on, empty redirection URL, other flags
    * false. The logo stays null here, although setLogo never stores null; this is why getLogoBytes
    * checks for null.
    */
   public WebDavConfiguration() {
      languages = new TaggedProperties[0];
      appletAllowed = true;
      showLoginInfo = true;
      redirectionUrl = "";
   }

   public TaggedProperties[] getLanguages() {
      return languages;
   }

   public void setLanguages(TaggedProperties[] value) {
      Assert.notNull(value);
      languages = value;
   }

   public String getLogo() {
      return logo;
   }

   public void setLogo(String value) {
      // Null is stored as an empty string, so after this setter getLogo never returns null.
      logo = value != null ? value : "";
   }

   /**
    * Keeps the shell's toString text as the Base64 logo; a null shell throws a
    * NullPointerException here.
    */
   public void setLogo(ByteArrayShell value) {
      logo = value.toString();
   }

   /**
    * Decodes the Base64 logo text; a null logo, possible only after the no-argument constructor,
    * yields an empty array instead.
    */
   public byte[] getLogoBytes() {
      return logo != null ? Base64Format.parseData(logo) : new byte[0];
   }

   public boolean getAppletAllowed() {
      return appletAllowed;
   }

   public void setAppletAllowed(boolean value) {
      appletAllowed = value;
   }

   public String getRedirectionUrl() {
      return redirectionUrl;
   }

   public void setRedirectionUrl(String value) {
      // Null is rejected; an empty string is what the no-argument constructor uses when there is
      // no redirection.
      Assert.notNull(value);
      redirectionUrl = value;
   }

   public boolean getShowLoginInfo() {
      return showLoginInfo;
   }

   public void setShowLoginInfo(boolean value) {
      showLoginInfo = value;
   }

   public boolean getShowAccountLink() {
      return showAccountLink;
   }

   public void setShowAccountLink(boolean value) {
      showAccountLink = value;
   }

   public boolean getDocumentViewerEnabled() {
      return documentViewerEnabled;
   }

   public void setDocumentViewerEnabled(boolean value) {
      documentViewerEnabled = value;
   }

   /**
    * For each language pack, puts every key that Algorithms.difference yields for the reference
    * keys against the pack's keys, using the reference pack's value. Keys the pack already has
    * keep their own values. For example, a reference with keys a, b and c and a pack with only a
    * should end with a, b and c. With no language packs nothing happens.
    */
   public void adjustLanguages(TaggedProperties referenceLanguage) {
      Set keys = referenceLanguage.keySet();

      for (TaggedProperties languagePack : languages) {
         for (Object key : Algorithms.difference(keys.iterator(), languagePack.keySet(), new Equal())) {
            languagePack.put(key, referenceLanguage.get(key));
         }
      }
   }

   @Override
   public String toString() {
      // Uses labels 3, 6, 2, 1, 5, 4 and 0 in that order, appends a closing quote after the logo
      // and the redirection URL, and ends with a brace.
      return strings[3] + ArrayTools.toString(languages)
         + strings[6] + logo + '\''
         + strings[2] + appletAllowed
         + strings[1] + redirectionUrl + '\''
         + strings[5] + showLoginInfo
         + strings[4] + showAccountLink
         + strings[0] + documentViewerEnabled
         + '}';
   }

   /**
    * For a single-character text, the one character is XORed with 100 here before decodeString
    * applies its own key to it.
    */
   private static char[] prepareChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
         chars[0] ^= 100;
      return chars;
   }

   // XOR-decodes the characters with a repeating five-value key
   private static String decodeString(char[] data) {
      // Works in place on the array it is given, so the char array from prepareChars ends up
      // decoded. The key repeats every five positions: index 7 gives 7 % 5 = 2, so that character
      // is XORed with 51. The result is interned.
      char[] chars = data;
      for (int index = 0, length = chars.length; length > index; ) {
         chars[index] ^= switch (index % 5) {
            case 0: { yield 110; }
            case 1: { yield 30; }
            case 2: { yield 51; }
            case 3: { yield 122; }
            default: { yield 100; }
         };
         ++index;
      }
      return new String(chars).intern();
   }
}
