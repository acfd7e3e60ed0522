/*
 * Holds the settings a server reports about itself: its version and install path, its license,
 * which descriptor classes and features are enabled, its network interfaces, its SSL and SSH
 * algorithm lists, and its default configurations. The full constructor and each setter reject a
 * null reference field before storing it, but the no-argument constructor leaves all of them null
 * until they are set. Lookups over the stored arrays go through Algorithms.find with an adapter
 * functor, and getInetAddresses flattens the interface list into one address array. The string
 * constants and toString labels are built when the class loads, by passing scrambled char arrays
 * through the XOR routine at the end of the class.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.descriptors.Configuration;
import com.elrorio.util.Parameters;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.functor.adapters.Equals;
import com.elrorio.util.functor.adapters.Instance;
import com.elrorio.util.net.NetworkInterfaceInfo;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ServerParameters {

    /**
     * Always placed first in the array that getInetAddresses returns, ahead of every interface
     * address.
     */
    private static final String ALL_HOSTS_ADDRESS;

    static {
        ALL_HOSTS_ADDRESS = unscrambleString(
            toScrambledChars(""));
    }

    private String applicationVersion;
    private String installDir;
    private ServerLicense license;
    /**
     * The descriptor classes this server accepts; allowsDescriptor searches this array.
     */
    private Class[] allowedDescriptors;
    private boolean clientKeysAllowed;
    private boolean accountQuotaAllowed;
    /**
     * The source of the per-interface addresses that getInetAddresses flattens, so it must be set
     * before that method runs.
     */
    private NetworkInterfaceInfo[] interfaces;
    private String[] sslCiphers;
    private String[] sslProtocols;
    private String[] sshKexes;
    private String[] sshCiphers;
    private String[] sshMacs;
    private String[] sshCompressions;
    private Configuration[] defaultConfigurations;

    /**
     * Fragments that toString places between field values; the indexes used there do not follow
     * array order.
     */
    private static final String[] labels;

    static {
        labels = new String[]{
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars("")),
            unscrambleString(
                toScrambledChars(""))};
    }

    /**
     * Each object argument is checked for null before it is stored, and the arrays are kept by
     * reference, so later changes the caller makes to them show through this object.
     */
    public ServerParameters(String applicationVersion,
                            String installDir,
                            ServerLicense license,
                            Class[] allowedDescriptors,
                            boolean clientKeysAllowed,
                            boolean accountQuotaAllowed,
                            NetworkInterfaceInfo[] interfaces,
                            String[] sslCiphers,
                            String[] sslProtocols,
                            String[] sshKexes,
                            String[] sshCiphers,
                            String[] sshMacs,
                            String[] sshCompressions,
                            Configuration[] defaultConfigurations) {

        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;

        Parameters.assertNotNull(installDir);
        this.installDir = installDir;

        Parameters.assertNotNull(license);
        this.license = license;

        Parameters.assertNotNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;

        // The two feature flags are primitives, so they need no null check.
        this.clientKeysAllowed = clientKeysAllowed;
        this.accountQuotaAllowed = accountQuotaAllowed;

        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;

        Parameters.assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;

        Parameters.assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;

        Parameters.assertNotNull(sshKexes);
        this.sshKexes = sshKexes;

        Parameters.assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;

        Parameters.assertNotNull(sshMacs);
        this.sshMacs = sshMacs;

        Parameters.assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;

        Parameters.assertNotNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    /**
     * Leaves every reference field null and both flags false, so fill them through the setters
     * before calling getInetAddresses.
     */
    public ServerParameters() {}


    public String getApplicationVersion() {
        return applicationVersion;
    }

    public void setApplicationVersion(String applicationVersion) {

        Parameters.assertNotNull(applicationVersion);
        this.applicationVersion = applicationVersion;
    }

    public String getInstallDir() {
        return installDir;
    }

    public void setInstallDir(String installDir) {

        Parameters.assertNotNull(installDir);
        this.installDir = installDir;
    }

    public ServerLicense getLicense() {
        return license;
    }

    public void setLicense(ServerLicense license) {

        Parameters.assertNotNull(license);
        this.license = license;
    }

    public Class[] getAllowedDescriptors() {
        return allowedDescriptors;
    }

    public void setAllowedDescriptors(Class[] allowedDescriptors) {

        Parameters.assertNotNull(allowedDescriptors);
        this.allowedDescriptors = allowedDescriptors;
    }

    /**
     * Returns true when Algorithms.find, driven by an Equals functor on descriptorClass, returns
     * an element; a null result counts as no match.
     */
    public boolean allowsDescriptor(Class descriptorClass) {
        return Algorithms.find(allowedDescriptors,
            new Equals(descriptorClass)) != null;
    }

    public boolean isClientKeysAllowed() {
        return clientKeysAllowed;
    }

    public void setClientKeysAllowed(boolean clientKeysAllowed) {
        this.clientKeysAllowed = clientKeysAllowed;
    }

    public boolean isAccountQuotaAllowed() {
        return accountQuotaAllowed;
    }

    public void setAccountQuotaAllowed(boolean accountQuotaAllowed) {
        this.accountQuotaAllowed = accountQuotaAllowed;
    }

    public NetworkInterfaceInfo[] getInterfaces() {
        return interfaces;
    }

    public void setInterfaces(NetworkInterfaceInfo[] interfaces) {

        Parameters.assertNotNull(interfaces);
        this.interfaces = interfaces;
    }

    public String[] getSslCiphers() {
        return sslCiphers;
    }

    public void setSslCiphers(String[] sslCiphers) {

        Parameters.assertNotNull(sslCiphers);
        this.sslCiphers = sslCiphers;
    }

    public String[] getSslProtocols() {
        return sslProtocols;
    }

    public void setSslProtocols(String[] sslProtocols) {

        Parameters.assertNotNull(sslProtocols);
        this.sslProtocols = sslProtocols;
    }

    public String[] getSshKexes() {
        return sshKexes;
    }

    public void setSshKexes(String[] sshKexes) {

        Parameters.assertNotNull(sshKexes);
        this.sshKexes = sshKexes;
    }

    public String[] getSshCiphers() {
        return sshCiphers;
    }

    public void setSshCiphers(String[] sshCiphers) {

        Parameters.assertNotNull(sshCiphers);
        this.sshCiphers = sshCiphers;
    }

    public String[] getSshMacs() {
        return sshMacs;
    }

    public void setSshMacs(String[] sshMacs) {

        Parameters.assertNotNull(sshMacs);
        this.sshMacs = sshMacs;
    }

    public String[] getSshCompressions() {
        return sshCompressions;
    }

    public void setSshCompressions(String[] sshCompressions) {

        Parameters.assertNotNull(sshCompressions);
        this.sshCompressions = sshCompressions;
    }

    public Configuration[] getDefaultConfigurations() {
        return defaultConfigurations;
    }

    public void setDefaultConfigurations(Configuration[] defaultConfigurations) {

        Parameters.assertNotNull(defaultConfigurations);
        this.defaultConfigurations = defaultConfigurations;
    }

    /**
     * Returns what Algorithms.find selects from defaultConfigurations using an Instance functor
     * built on descClass; as in allowsDescriptor, null means nothing matched.
     */
    public Configuration findConfiguration(Class descClass) {

        return Algorithms.find(defaultConfigurations,
            new Instance(descClass));
    }

    public String[] getInetAddresses() {

        // Keeps addresses in order and does not remove duplicates: for two interfaces with two and
        // one address, the result has four entries, with the all-hosts address first.
        List addresses = new LinkedList();

        addresses.add(ALL_HOSTS_ADDRESS);

        // Throws NullPointerException if interfaces was never set, because the enhanced for loop
        // dereferences it.
        for (NetworkInterfaceInfo iface : interfaces) {

            for (String address : iface.getAddresses()) {
                addresses.add(address);
            }
        }

        // The target array already matches the list size, so toArray fills that array and returns
        // it directly.
        return (String[]) addresses.toArray(new String[addresses.size()]);
    }

    @Override
    public String toString() {

        // Joins the values with the label fragments: each string field is followed by a closing
        // quote, each array is printed element by element through Arrays.toString, and a closing
        // brace ends the text.
        return labels[5] +
            applicationVersion + '\'' +
            labels[13] +
            installDir + '\'' +
            labels[11] +
            license + labels[1] +
            Arrays.toString(allowedDescriptors) +
            labels[2] +
            clientKeysAllowed +
            labels[8] +
            accountQuotaAllowed +
            labels[7] +
            Arrays.toString(interfaces) + labels[3] +
            Arrays.toString(sslCiphers) + labels[9] +
            Arrays.toString(sslProtocols) + labels[6] +
            Arrays.toString(sshKexes) + labels[12] +
            Arrays.toString(sshCiphers) + labels[4] +
            Arrays.toString(sshMacs) + labels[10] +
            Arrays.toString(sshCompressions) + labels[0] +
            Arrays.toString(defaultConfigurations) + '}';
    }

    private static char[] toScrambledChars(String str) {

        char[] chars = str.toCharArray();
        // XORs the first char with 0x73 when the array is shorter than two chars, and with 0
        // otherwise, which leaves the char unchanged.
        chars[0] ^= chars.length < 2 ? 0x73 : 0;

        return chars;
    }

    private static String unscrambleString(char[] chars) {

        for (int i = 0, length = chars.length; i < length; i++) {
            // Each char is XORed with a key chosen by its index modulo 5, cycling through 'v',
            // 'K', ')', 'A', 's'; a seven-char input uses the keys 'v', 'K', ')', 'A', 's', 'v',
            // 'K'. The array is changed in place.
            chars[i] ^= i % 5 == 0
                ? 'v'
                : i % 5 == 1
                ? 'K'
                : i % 5 == 2
                ? ')'
                : i % 5 == 3
                ? 'A'
                : 's';
        }

        // Interning returns the pooled instance, so equal constants share one String object.
        return new String(chars).intern();
    }

}
