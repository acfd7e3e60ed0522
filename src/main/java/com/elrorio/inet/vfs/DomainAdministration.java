/*
 * Holds one domain's administration permissions and limits as a mutable bean: a directory
 * restriction, three optional Integer limits and a series of boolean allow flags. An instance can
 * be built empty, from all thirteen values at once, or as a copy of another instance. Of the
 * setters, only setMaxUrlBrandings and setMaxDropZones check their input. The all-values
 * constructor assigns fields directly, so those null-or-positive checks run only through the
 * setters. toString renders every field with labels taken from domainStrings.
 */
package com.elrorio.inet.vfs;

import com.elrorio.util.Assert;

public class DomainAdministration {

    /**
     * Null is allowed and is the default from the no-argument constructor. Unlike the other two
     * Integer limits, its setter checks no range.
     */
    private Integer maxOwnedCount;
    private boolean manageNonOwned;
    private boolean allowGroupAssignment;
    private boolean allowResourceMapping;
    /**
     * May be null. toString writes a single quote character right after this value.
     */
    private String restrictDir;
    private boolean shareQuotas;
    private boolean allowSetPhoneAuth;
    private boolean allowUrlBranding;
    /**
     * Null or a positive count when set through setMaxUrlBrandings. For example, null and 3 pass
     * there, while 0 and -1 fail the Assert condition.
     */
    private Integer maxUrlBrandings;
    private boolean allowDropZone;
    /**
     * Same rule as maxUrlBrandings: null or above zero when set through setMaxDropZones.
     */
    private Integer maxDropZones;
    private boolean allowManagePublicContact;
    private boolean allowSystemPgpKeyAssignment;

    /**
     * Built once at class load by passing each constant through decodeChars and then decodeString.
     * Indices 0 and 1 are the assertion messages of the two limit setters, and indices 2 to 14 are
     * the labels toString uses.
     */
    private static final String[] domainStrings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    /**
     * Writes every field as given without calling the setters, so the null-or-positive checks of
     * setMaxUrlBrandings and setMaxDropZones do not apply on this path.
     */
    public DomainAdministration(Integer maxOwnedCount, boolean manageNonOwned, boolean allowGroupAssignment,
                                boolean allowResourceMapping, String restrictDir, boolean shareQuotas,
                                boolean allowSetPhoneAuth, boolean allowUrlBranding, Integer maxUrlBrandings,
                                boolean allowDropZone, Integer maxDropZones, boolean allowManagePublicContact,
                                boolean allowSystemPgpKeyAssignment) {
        this.maxOwnedCount = maxOwnedCount;
        this.manageNonOwned = manageNonOwned;
        this.allowGroupAssignment = allowGroupAssignment;
        this.allowResourceMapping = allowResourceMapping;
        this.restrictDir = restrictDir;
        this.shareQuotas = shareQuotas;
        this.allowSetPhoneAuth = allowSetPhoneAuth;
        this.allowUrlBranding = allowUrlBranding;
        this.maxUrlBrandings = maxUrlBrandings;
        this.allowDropZone = allowDropZone;
        this.maxDropZones = maxDropZones;
        this.allowManagePublicContact = allowManagePublicContact;
        this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
    }

    /**
     * Leaves every boolean false and the Integer and String fields null.
     */
    public DomainAdministration() {
    }

    /**
     * Copies field by field through the full constructor. Integer and String are immutable, so the
     * copy shares no mutable state with da.
     */
    public DomainAdministration(DomainAdministration da) {
        this(da.maxOwnedCount, da.manageNonOwned, da.allowGroupAssignment,
                da.allowResourceMapping, da.restrictDir, da.shareQuotas,
                da.allowSetPhoneAuth, da.allowUrlBranding, da.maxUrlBrandings,
                da.allowDropZone, da.maxDropZones, da.allowManagePublicContact,
                da.allowSystemPgpKeyAssignment);
    }

    public Integer getMaxOwnedCount() {
        return maxOwnedCount;
    }

    public void setMaxOwnedCount(Integer maxOwnedCount) {
        this.maxOwnedCount = maxOwnedCount;
    }

    public boolean isManageNonOwned() {
        return manageNonOwned;
    }

    public void setManageNonOwned(boolean manageNonOwned) {
        this.manageNonOwned = manageNonOwned;
    }

    public boolean isAllowGroupAssignment() {
        return allowGroupAssignment;
    }

    public void setAllowGroupAssignment(boolean allowGroupAssignment) {
        this.allowGroupAssignment = allowGroupAssignment;
    }

    public boolean isAllowResourceMapping() {
        return allowResourceMapping;
    }

    public void setAllowResourceMapping(boolean allowResourceMapping) {
        this.allowResourceMapping = allowResourceMapping;
    }

    public String getRestrictDir() {
        return restrictDir;
    }

    public void setRestrictDir(String restrictDir) {
        this.restrictDir = restrictDir;
    }

    public boolean isShareQuotas() {
        return shareQuotas;
    }

    public void setShareQuotas(boolean shareQuotas) {
        this.shareQuotas = shareQuotas;
    }

    public boolean isAllowSetPhoneAuth() {
        return allowSetPhoneAuth;
    }

    public void setAllowSetPhoneAuth(boolean allowSetPhoneAuth) {
        this.allowSetPhoneAuth = allowSetPhoneAuth;
    }

    public boolean isAllowUrlBranding() {
        return allowUrlBranding;
    }

    public void setAllowUrlBranding(boolean allowUrlBranding) {
        this.allowUrlBranding = allowUrlBranding;
    }

    public Integer getMaxUrlBrandings() {
        return maxUrlBrandings;
    }

    public void setMaxUrlBrandings(Integer maxUrlBrandings) {
        // The condition holds for null, 1 or 5 and fails for 0 or -2. The field is written only
        // after the Assert call returns.
        Assert.isTrue(maxUrlBrandings == null || maxUrlBrandings > 0, domainStrings[0]);
        this.maxUrlBrandings = maxUrlBrandings;
    }

    public boolean isAllowDropZone() {
        return allowDropZone;
    }

    public void setAllowDropZone(boolean allowDropZone) {
        this.allowDropZone = allowDropZone;
    }

    public Integer getMaxDropZones() {
        return maxDropZones;
    }

    public void setMaxDropZones(Integer maxDropZones) {
        // Same null-or-positive condition as setMaxUrlBrandings, with domainStrings[1] as the
        // message.
        Assert.isTrue(maxDropZones == null || maxDropZones > 0, domainStrings[1]);
        this.maxDropZones = maxDropZones;
    }

    public boolean isAllowManagePublicContact() {
        return allowManagePublicContact;
    }

    public void setAllowManagePublicContact(boolean allowManagePublicContact) {
        this.allowManagePublicContact = allowManagePublicContact;
    }

    public boolean isAllowSystemPgpKeyAssignment() {
        return allowSystemPgpKeyAssignment;
    }

    public void setAllowSystemPgpKeyAssignment(boolean allowSystemPgpKeyAssignment) {
        this.allowSystemPgpKeyAssignment = allowSystemPgpKeyAssignment;
    }

    public String toString() {
        // Fields appear in declaration order, each preceded by a domainStrings label. The label
        // indices do not follow array order (3, 10, 8, 9, 7, 4, ...), so a new field needs its
        // label chosen by index. Null values render as "null" through string concatenation.
        return domainStrings[3] + maxOwnedCount + domainStrings[10] + manageNonOwned + domainStrings[8] + allowGroupAssignment + domainStrings[9] + allowResourceMapping + domainStrings[7] + restrictDir + '\'' + domainStrings[4] + shareQuotas + domainStrings[11] + allowSetPhoneAuth + domainStrings[12] + allowUrlBranding + domainStrings[5] + maxUrlBrandings + domainStrings[2] + allowDropZone + domainStrings[13] + maxDropZones + domainStrings[14] + allowManagePublicContact + domainStrings[6] + allowSystemPgpKeyAssignment;
    }

    /**
     * Returns the input's characters unchanged, except that a one-character input first gets its
     * only element XORed with 110. That is the same value decodeString applies at key position 4.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 110);
        }
        return chars;
    }

    // XOR-decodes an obfuscated string constant with a repeating five-value key
    private static String decodeString(char[] chars2) {
        for (int i = 0, length = chars2.length; i < length; i++) {
            // Position i % 5 selects 63, 77, 43, 75 or 110 in turn. For example, index 7 gives 7 %
            // 5 = 2, so that character is XORed with 43. The array is changed in place before it
            // is wrapped in a String.
            chars2[i] = (char) (chars2[i] ^ (i % 5 == 0 ? 63 : i % 5 == 1 ? 77 : i % 5 == 2 ? 43 : i % 5 == 3 ? 75 : 110));
        }
        // intern returns the pooled canonical instance, so equal constants share one String
        // object.
        return new String(chars2).intern();
    }
}
