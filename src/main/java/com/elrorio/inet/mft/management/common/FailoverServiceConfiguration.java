/*
 * Holds the settings for a failover service: the manager connection to use, an IP substitutor, and
 * two flags, enabled and force start. The full constructor and both object setters reject null
 * through Assert.notNull. The no-argument constructor installs a NullSubstitutor but leaves the
 * manager configuration null until setManagerConfiguration is called. equals and hashCode cover
 * all four fields, and toString joins them with labels from a static string table.
 */
package com.elrorio.inet.mft.management.common;

import com.elrorio.inet.mft.IPSubstitutor;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;

@SuppressObfuscation
public class FailoverServiceConfiguration {
    /**
     * Null after the no-argument constructor until the setter runs; the full constructor and the
     * setter never store null.
     */
    private ManagerConfiguration managerConfiguration;
    /**
     * Starts as a NullSubstitutor with the no-argument constructor, so it is never null.
     */
    private IPSubstitutor ipSubstitutor;
    private boolean enabled;
    private boolean forceStart;

    public FailoverServiceConfiguration(ManagerConfiguration managerConfiguration, IPSubstitutor ipSubstitutor,
                                        boolean enabled, boolean forceStart) {
        // Each reference is checked just before it is stored, so a rejected argument leaves that
        // field unassigned.
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
        this.enabled = enabled;
        this.forceStart = forceStart;
    }

    /**
     * Form used by setter-based construction, where the caller must set the manager configuration
     * before using equals, hashCode or the manager getter.
     */
    public FailoverServiceConfiguration() {
        ipSubstitutor = new IPSubstitutor.NullSubstitutor();
    }

    public ManagerConfiguration getManagerConfiguration() {
        return managerConfiguration;
    }

    public void setManagerConfiguration(ManagerConfiguration managerConfiguration) {
        Assert.notNull(managerConfiguration);
        this.managerConfiguration = managerConfiguration;
    }

    public IPSubstitutor getIpSubstitutor() {
        return ipSubstitutor;
    }

    public void setIpSubstitutor(IPSubstitutor ipSubstitutor) {
        Assert.notNull(ipSubstitutor);
        this.ipSubstitutor = ipSubstitutor;
    }

    /**
     * The substitutor can be changed only through the full constructor or setIpSubstitutor.
     */
    public void setSubstitution(String substitution) {
        // intentionally ignored
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isForceStart() {
        return forceStart;
    }

    public void setForceStart(boolean forceStart) {
        this.forceStart = forceStart;
    }

    /**
     * Two configurations are equal only when the flags match and both object fields are equal,
     * compared in that order. A different runtime class always gives false, even for a subclass.
     */
    public boolean equals(Object o) {
        if(this == o) {
            return true;
        }
        if(o == null || getClass() != o.getClass()) {
            return false;
        }
        FailoverServiceConfiguration configuration =
            (FailoverServiceConfiguration) o;
        // The double negation reads as "enabled equals configuration.enabled"; the next line
        // checks forceStart the same way.
        if(!(enabled != configuration.enabled)) {
            if(!(forceStart != configuration.forceStart)) {
                // Calls equals on this object's fields, so both fields must be non-null here.
                if(ipSubstitutor.equals(configuration.ipSubstitutor)) {
                    if(managerConfiguration.equals(
                        configuration.managerConfiguration)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Expands to 31^3*manager + 31^2*substitutor + 31*enabled + forceStart, with int overflow
     * wrapping. For manager hash 1, substitutor hash 2, enabled true and forceStart false: 31,
     * then 31*33=1023, then 31*1024=31744, plus 0 gives 31744.
     */
    public int hashCode() {
        int hashCode = 31 * managerConfiguration.hashCode();
        hashCode = 31 * (hashCode + ipSubstitutor.hashCode());
        hashCode = 31 * (hashCode + (enabled ? 1 : 0));
        return (hashCode + (forceStart ? 1 : 0));
    }

    /**
     * Uses the table entries in the order 1, 3, 2, 0 and ends with a closing brace.
     */
    public String toString() {
        return stringTable[1] + managerConfiguration
            + stringTable[3] + ipSubstitutor
            + stringTable[2] + enabled
            + stringTable[0] + forceStart
            + '}';
    }
    /**
     * Filled once at class initialization by running each entry through the two helpers below.
     */
    private static final String[] stringTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
    };

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if(chars.length < 2) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * XORs each char in place with a mask picked by its index modulo 5, then returns the interned
     * string.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0; i < chars.length; ++i) {
            int mask;
            switch(i % 5) {
                case 0:
                    mask = 29;
                    break;
                case 1:
                    mask = 11;
                    break;
                case 2:
                    mask = 99 ^ 124;
                    break;
                case 3:
                    mask = 'g' ^ 'd';
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] ^= mask;
        }
        return new String(chars).intern();
    }
}
