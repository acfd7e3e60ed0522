/*
 * Holds the settings of a management access service: an array of IP access rules plus four
 * optional values, namely the authentication timeout, the attempt limit, the maximum
 * authentication timeout and the restoring timeout, where null means unset. The setters reject
 * non-positive values, except for the restoring timeout, which also accepts zero. The
 * five-argument constructor only checks that the rules array is non-null and stores the optional
 * values unvalidated. equals and hashCode both use the rule array's contents and treat two nulls
 * as equal, so equal configurations produce equal hashes.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;

import java.util.Arrays;

public class ManagementAccessServiceConfiguration {
    private static final String[] strings;
    /**
     * Neither the constructor nor setRules stores null here. The array is stored and returned as
     * the same reference, so changing its elements through getRules alters this configuration's
     * equality and hash code.
     */
    private IPAccessRule[] rules;
    private Long authenticationTimeout;
    private Integer maxAuthenticationAttempts;
    private Long maxAuthenticationTimeout;
    private Long restoringTimeout;

    public ManagementAccessServiceConfiguration(IPAccessRule[] rules, Long authenticationTimeout, Integer maxAuthenticationAttempts, Long maxAuthenticationTimeout, Long restoringTimeout) {
        Assert.notNull(rules);
        this.rules = rules;
        this.authenticationTimeout = authenticationTimeout;
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
        this.restoringTimeout = restoringTimeout;
    }

    public ManagementAccessServiceConfiguration() {
        // The default is an empty rule array with every optional setting unset.
        this(new IPAccessRule[0], null, null, null, null);
    }

    public IPAccessRule[] getRules() {
        return rules;
    }

    public void setRules(IPAccessRule[] rules) {
        Assert.notNull(rules);
        this.rules = rules;
    }

    public Long getAuthenticationTimeout() {
        return authenticationTimeout;
    }

    public void setAuthenticationTimeout(Long authenticationTimeout) {
        // Null clears the setting; otherwise only values above zero pass, so 0 fails and 1 passes.
        Assert.isTrue(authenticationTimeout == null || authenticationTimeout > 0, strings[1]);
        this.authenticationTimeout = authenticationTimeout;
    }

    public Integer getMaxAuthenticationAttempts() {
        return maxAuthenticationAttempts;
    }

    public void setMaxAuthenticationAttempts(Integer maxAuthenticationAttempts) {
        // Follows the same rule as the timeouts: null, or at least one attempt.
        Assert.isTrue(maxAuthenticationAttempts == null || maxAuthenticationAttempts > 0, strings[0]);
        this.maxAuthenticationAttempts = maxAuthenticationAttempts;
    }

    public Long getMaxAuthenticationTimeout() {
        return maxAuthenticationTimeout;
    }

    public void setMaxAuthenticationTimeout(Long maxAuthenticationTimeout) {
        // Uses the same message entry, strings[1], as setAuthenticationTimeout.
        Assert.isTrue(maxAuthenticationTimeout == null || maxAuthenticationTimeout > 0, strings[1]);
        this.maxAuthenticationTimeout = maxAuthenticationTimeout;
    }

    public Long getRestoringTimeout() {
        return restoringTimeout;
    }

    public void setRestoringTimeout(Long restoringTimeout) {
        // Unlike the other three settings, zero is accepted here.
        Assert.isTrue(restoringTimeout == null || restoringTimeout.intValue() >= 0, strings[7]);
        this.restoringTimeout = restoringTimeout;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing classes instead of using instanceof means an instance of a subclass is never
        // equal to an instance of this class.
        if (o == null || getClass() != o.getClass()) return false;

        ManagementAccessServiceConfiguration that = (ManagementAccessServiceConfiguration) o;

        if (authenticationTimeout != null ? !authenticationTimeout.equals(that.authenticationTimeout) : that.authenticationTimeout != null)
            return false;
        if (maxAuthenticationAttempts != null ? !maxAuthenticationAttempts.equals(that.maxAuthenticationAttempts) : that.maxAuthenticationAttempts != null)
            return false;
        if (maxAuthenticationTimeout != null ? !maxAuthenticationTimeout.equals(that.maxAuthenticationTimeout) : that.maxAuthenticationTimeout != null)
            return false;
        if (restoringTimeout != null ? !restoringTimeout.equals(that.restoringTimeout) : that.restoringTimeout != null)
            return false;
        // Arrays.equals compares the rules pairwise with each rule's equals, so order matters: the
        // same rules in a different order are unequal.
        if (!Arrays.equals(rules, that.rules)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the array's content hash and folds in each optional value with the
        // multiply-by-31 step, where null contributes 0.
        int result = Arrays.hashCode(rules);
        result = 31 * result + (authenticationTimeout != null ? authenticationTimeout.hashCode() : 0);
        result = 31 * result + (maxAuthenticationAttempts != null ? maxAuthenticationAttempts.hashCode() : 0);
        result = 31 * result + (maxAuthenticationTimeout != null ? maxAuthenticationTimeout.hashCode() : 0);
        result = 31 * result + (restoringTimeout != null ? restoringTimeout.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[4]);
        // The rules go through ArrayTools.toString because appending the array directly would
        // print only its type and identity hash.
        sb.append(ArrayTools.toString(rules));
        sb.append(strings[5]);
        sb.append(authenticationTimeout);
        sb.append(strings[2]);
        sb.append(maxAuthenticationAttempts);
        sb.append(strings[6]);
        sb.append(maxAuthenticationTimeout);
        sb.append(strings[3]);
        sb.append(restoringTimeout);
        sb.append('}');
        return sb.toString();
    }

    static {
        // Fills the table once at class load; the setters and toString rely on these indices.
        strings = new String[]{decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")),};
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 102;
        return chars;
    }

    // XOR-decodes an entry of the string table with a repeating 5-char key
    private static String decode(char[] chars) {
        for (int length = chars.length, j = 0; length > j; ++j) {
            char c = chars[j];
            switch (j % 5) {
                case 0:
                    chars[j] = (char) (c ^ 60);
                    break;
                case 1:
                    chars[j] = (char) (c ^ 56);
                    break;
                case 2:
                    chars[j] = (char) (c ^ 80);
                    break;
                case 3:
                    chars[j] = (char) (c ^ 92);
                    break;
                default:
                    chars[j] = (char) (c ^ 102);
            }
        }
        return (new String(chars)).intern();
    }
}
