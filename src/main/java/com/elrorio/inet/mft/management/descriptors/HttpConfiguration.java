/*
 * Holds the settings of an HTTP interface: language property sets, a Base64 logo, timeouts, a
 * redirection URL, display toggles, upload forms and self-registration settings. An instance comes
 * from the default, full or copy constructor and is then changed through setters, some of which
 * reject null or non-positive values through Assert. adjustLanguages fills gaps in each language
 * set from a reference set. The toString labels and one assertion message come from a static table
 * that decrypt, toCharBuffer and mask build once when the class loads.
 */
package com.elrorio.inet.mft.management.descriptors;

import com.elrorio.inet.mft.subsystems.transport.http.uploadforms.Form;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.Base64Format;
import com.elrorio.util.TaggedProperties;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.Equal;
import com.elrorio.util.serialization.xml.ByteArrayShell;

import java.util.Set;

public class HttpConfiguration implements Configuration {

    /**
     * Ten minutes in milliseconds (10 * 60 * 1000 = 600000); the default constructor uses it for
     * connectionTimeout.
     */
    public static final int DEFAULT_TIMEOUT = 10 * 60 * 1000;

    /**
     * Filled only by the static block at the end of the class. toString reads indexes 0 to 13 as
     * field labels and setConnectionTimeout uses index 14 as its assertion message, so the table
     * must keep 15 entries in this order.
     */
    private static final String[] strings;
    /**
     * Computed during class initialization before the static block runs, because static
     * initializers execute in textual order; it does not read strings, so that order does not
     * matter here.
     */
    public static final String LOGO_PIC = decrypt(toCharBuffer(new String("")));

    /**
     * One property set per language; adjustLanguages mutates these objects in place.
     */
    private TaggedProperties[] languages;
    /**
     * Base64 text; getLogoBytes parses it on each call.
     */
    private String logo;
    private AutoLogoutTimeout autoLogoutTimeout;
    private String redirectionUrl;
    private boolean showButtonsShortcuts;
    private boolean showTransferType;
    private boolean showAccountLink;
    private boolean showLoginInfo;
    private boolean showSearch;
    private boolean documentViewerEnabled;
    private boolean emailFileTransferEnabled;
    private long connectionTimeout;
    private Form[] uploadForms;
    private SelfRegistrationConfiguration registrationConfiguration;


    /**
     * Stores every argument as given with no checks, unlike the setters, so null arrays or a
     * non-positive timeout pass through here.
     */
    public HttpConfiguration(TaggedProperties[] languages, String logo,
                             AutoLogoutTimeout autoLogoutTimeout, long connectionTimeout, String redirectionUrl,
                             boolean showButtonsShortcuts, boolean showTransferType, boolean showLoginInfo, boolean showAccountLink,
                             boolean showSearch, boolean documentViewerEnabled, boolean emailFileTransferEnabled,
                             Form[] uploadForms, SelfRegistrationConfiguration registrationConfiguration) {
        this.languages = languages;
        this.logo = logo;
        this.autoLogoutTimeout = autoLogoutTimeout;
        this.connectionTimeout = connectionTimeout;
        this.redirectionUrl = redirectionUrl;
        this.showButtonsShortcuts = showButtonsShortcuts;
        this.showTransferType = showTransferType;
        this.showLoginInfo = showLoginInfo;
        this.showAccountLink = showAccountLink;
        this.showSearch = showSearch;
        this.documentViewerEnabled = documentViewerEnabled;
        this.emailFileTransferEnabled = emailFileTransferEnabled;
        this.uploadForms = uploadForms;
        this.registrationConfiguration = registrationConfiguration;
    }

    /**
     * Copies through the getters, which return the fields themselves. The new instance therefore
     * shares the same languages and uploadForms arrays, TaggedProperties objects and registration
     * configuration with the source, and a change to one of those objects shows in both.
     */
    public HttpConfiguration(HttpConfiguration configuration) {
        this(configuration.getLanguages(), configuration.getLogo(), configuration.getAutoLogoutTimeout(),
            configuration.getConnectionTimeout(), configuration.getRedirectionUrl(),
            configuration.getShowButtonsShortcuts(), configuration.getShowTransferType(), configuration.getShowLoginInfo(),
            configuration.getShowAccountLink(), configuration.getShowSearch(), configuration.getDocumentViewerEnabled(),
            configuration.getEmailFileTransferEnabled(), configuration.getUploadForms(),
            configuration.getRegistrationConfiguration());
    }

    /**
     * Leaves logo, autoLogoutTimeout and redirectionUrl null; getLogoBytes treats the null logo as
     * empty, but getRedirectionUrl returns null until it is set.
     */
    public HttpConfiguration() {
        // default configuration values
        languages = new TaggedProperties[0];
        connectionTimeout = DEFAULT_TIMEOUT;
        showButtonsShortcuts = true;
        showTransferType = true;
        showLoginInfo = true;
        showAccountLink = true;
        showSearch = true;
        documentViewerEnabled = false;
        emailFileTransferEnabled = true;
        uploadForms = new Form[0];
        registrationConfiguration = SelfRegistrationConfiguration.defaultConfiguration();
    }

    public TaggedProperties[] getLanguages() {
        return languages;
    }

    public void setLanguages(TaggedProperties[] languages) {
        // Rejects null so adjustLanguages and toString can iterate the array; an empty array is
        // allowed and means no language sets.
        Assert.notNull(languages);
        this.languages = languages;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String value) {
        // Null becomes the empty string, so after this call the logo is not null.
        logo = value != null? value : "";
    }

    public void setLogo(ByteArrayShell shell) {
        // Stores the shell's string form directly; getLogoBytes later parses it as Base64.
        logo = shell.toString();
    }

    public byte[] getLogoBytes() {
        // Decodes the stored Base64 text on every call, and returns a fresh empty array when no
        // logo was ever set.
        return logo != null? Base64Format.parseData(logo) : new byte[0];
    }

    public AutoLogoutTimeout getAutoLogoutTimeout() {
        return autoLogoutTimeout;
    }

    public void setAutoLogoutTimeout(AutoLogoutTimeout autoLogoutTimeout) {
        this.autoLogoutTimeout = autoLogoutTimeout;
    }

    public boolean getShowButtonsShortcuts() {
        return showButtonsShortcuts;
    }

    public void setShowButtonsShortcuts(boolean showButtonsShortcuts) {
        this.showButtonsShortcuts = showButtonsShortcuts;
    }

    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    public void setRedirectionUrl(String redirectionUrl) {
        // Only this setter enforces non-null; the constructors can still leave the URL null.
        Assert.notNull(redirectionUrl);
        this.redirectionUrl = redirectionUrl;
    }

    public boolean getShowLoginInfo() {
        return showLoginInfo;
    }

    public void setShowLoginInfo(boolean showLoginInfo) {
        this.showLoginInfo = showLoginInfo;
    }

    public boolean getShowAccountLink() {
        return showAccountLink;
    }

    public void setShowAccountLink(boolean showAccountLink) {
        this.showAccountLink = showAccountLink;
    }

    public long getConnectionTimeout() {
        return connectionTimeout;
    }

    public void setConnectionTimeout(long connectionTimeoutInMillis) {
        // Zero and negatives fail, e.g. 0 is rejected while 1 ms is accepted; the message comes
        // from strings[14].
        Assert.greater(connectionTimeoutInMillis, 0L, strings[14]);
        this.connectionTimeout = connectionTimeoutInMillis;
    }

    public boolean getShowTransferType() {
        return showTransferType;
    }

    public void setShowTransferType(boolean showTransferType) {
        this.showTransferType = showTransferType;
    }

    public boolean getDocumentViewerEnabled() {
        return documentViewerEnabled;
    }

    public void setDocumentViewerEnabled(boolean documentViewerEnabled) {
        this.documentViewerEnabled = documentViewerEnabled;
    }

    /**
     * Always false, whatever the setter below receives.
     */
    public boolean getUseFlashUploadComponent() {
        return false;
    }

    /**
     * Has no effect.
     */
    public void setUseFlashUploadComponent(boolean value) {}

    public boolean getEmailFileTransferEnabled() {
        return emailFileTransferEnabled;
    }

    public void setEmailFileTransferEnabled(boolean emailFileTransferEnabled) {
        this.emailFileTransferEnabled = emailFileTransferEnabled;
    }

    public Form[] getUploadForms() {
        return uploadForms;
    }

    public void setUploadForms(Form[] uploadForms) {
        this.uploadForms = uploadForms;
    }

    public boolean getShowSearch() {
        return showSearch;
    }

    public void setShowSearch(boolean showSearch) {
        this.showSearch = showSearch;
    }

    public SelfRegistrationConfiguration getRegistrationConfiguration() {
        return registrationConfiguration;
    }

    public void setRegistrationConfiguration(SelfRegistrationConfiguration configuration) {
        this.registrationConfiguration = configuration;
    }

    /**
     * For each language set, puts every key that Algorithms.difference yields for original's keys
     * against that set's keys, with original's value. For example, original {a, b, c} and a target
     * holding only a would gain b and c. An empty languages array does nothing.
     */
    public void adjustLanguages(TaggedProperties original) {
        Set set = original.keySet();

        for (TaggedProperties target : languages) {
            // Recomputed per target because each language may lack different keys, and a fresh
            // iterator over set is needed each time since an iterator is used up once consumed.
            Iterable missing = Algorithms.difference(set.iterator(), target.keySet(), new Equal());

            for (Object key : missing) {
                target.put(key, original.get(key));
            }
        }
    }

    @Override
    public String toString() {
        // Labels are taken from strings in a fixed, non-sequential index order. String fields are
        // followed by a quote, and the final brace ends the whole text.
        final StringBuffer sb = new StringBuffer();
        sb.append(strings[11]).append(ArrayTools.toString(languages));
        sb.append(strings[5]).append(logo).append('\'');
        sb.append(strings[6]).append(autoLogoutTimeout);
        sb.append(strings[10]).append(redirectionUrl).append('\'');
        sb.append(strings[13]).append(showButtonsShortcuts);
        sb.append(strings[0]).append(showTransferType);
        sb.append(strings[9]).append(showAccountLink);
        sb.append(strings[2]).append(showLoginInfo);
        sb.append(strings[1]).append(showSearch);
        sb.append(strings[8]).append(documentViewerEnabled);
        sb.append(strings[4]).append(emailFileTransferEnabled);
        sb.append(strings[7]).append(connectionTimeout);
        sb.append(strings[12]).append(ArrayTools.toString(uploadForms));
        sb.append(strings[3]).append(registrationConfiguration);
        sb.append('}');
        return sb.toString();
    }

    /**
     * When the array has fewer than two chars, its first char is XORed with the same value mask
     * returns for i % 5 == 4 before decrypt runs.
     */
    private static char[] toCharBuffer(String raw) {
        char[] array = raw.toCharArray();
        if (array.length < 2)
            array[0] ^= 0x25;
        return array;
    }

    private static String decrypt(char[] array) {
        // Works on the given array in place, XORing position i with mask(i); the result is
        // interned, so equal results share one String instance.
        char[] decrypted = array;
        final int len = decrypted.length;
        for (int i = 0; i < len; i++)
            decrypted[i] ^= mask(i);
        return new String(decrypted).intern();
    }

    private static int mask(int i) {
        // Cycles through five values by position, e.g. i = 7 gives 7 % 5 = 2 and returns 0x56,
        // while i = 4 and i = 9 fall to the default.
        switch (i % 5) {
            case 0: return 0x12;
            case 1: return 0x36;
            case 2: return 0x56;
            case 3: return 0x50;
            default: return 0x25;
        }
    }

    static {
        // Builds all fifteen entries in a local array and assigns it to strings only at the end.
        // Each entry passes through toCharBuffer and decrypt, and the index order here is what
        // toString and setConnectionTimeout rely on.
        String[] temp = new String[15];
        int i = 0;
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        temp[i++] = decrypt(toCharBuffer(new String("")));
        strings = temp;
    }

}
