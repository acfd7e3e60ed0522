package com.elrorio.util.net;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.collections.Algorithms;
import com.elrorio.util.collections.CollectionAppender;
import com.elrorio.util.collections.EnumerationIterator;
import com.elrorio.util.collections.FilterIterator;
import com.elrorio.util.collections.TransformIterator;
import com.elrorio.util.functor.UnaryFunction;
import com.elrorio.util.functor.UnaryPredicate;
import com.elrorio.util.functor.adapters.Instance;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Representation of a network interface configuration.
 *
 */
public class NetworkInterfaceInfo {

    private String name;
    private String displayName;
    private String[] addresses;

    private static final String[] labels = {
            xorDecode(xorChars("")),
            xorDecode(xorChars("")),
            xorDecode(xorChars(""))
    };

    /**
     * Returns an array of NetworkInterfaceInfo objects describing all of the network interfaces configured for the system.
     * @return an array of NetworkInterfaceInfo objects describing all of the network interfaces configured for the system.
     */
    public static NetworkInterfaceInfo[] getSystemInterfaces() throws SocketException {
        CollectionAppender appender = CollectionAppender.listAppender();
        Algorithms.forEach(TransformIterator.adapt(EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces()), new InfoGenerator()), appender);
        return Algorithms.toArray(appender.getCollection(), NetworkInterfaceInfo.class);
    }

    /**
     * Returns the IP addresses for all of the network interfaces configured for the system.
     * @return the IP addresses for all of the network interfaces configured for the system.
     */
    public static String[] getSystemInetAddresses() throws SocketException {
        return getSystemInetAddresses(new UnaryPredicate.True());
    }

    /**
     * Returns the IPv4 addresses for all of the network interfaces configured for the system.
     * @return the IPv4 addresses for all of the network interfaces configured for the system.
     */
    public static String[] getSystemInet4Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet4Address.class));
    }

    /**
     * Returns the IPv6 addresses for all of the network interfaces configured for the system.
     * @return the IPv6 addresses for all of the network interfaces configured for the system.
     */
    public static String[] getSystemInet6Addresses() throws SocketException {
        return getSystemInetAddresses(new Instance(Inet6Address.class));
    }

    /**
     * Returns the addresses that satisfy <code>predicate</code> for all of the network interfaces configured for the
     * system.
     * @param predicate criteria for address inclusion
     * @return the addresses that satisfy <code>predicate</code> for all of the network interfaces configured for the
     *         system.
     */
    public static String[] getSystemInetAddresses(UnaryPredicate<InetAddress> predicate) throws SocketException {
        CollectionAppender appender = CollectionAppender.listAppender();
        Iterator i = EnumerationIterator.iterator(NetworkInterface.getNetworkInterfaces());
        while (i.hasNext()) {
            Algorithms.forEach(
                    TransformIterator.adapt(
                            FilterIterator.iterator(
                                    ((NetworkInterface) i.next()).getInetAddresses(), predicate
                            ),
                            new HostAddress()
                    ),
                    appender
            );
            if (TransportAddress.breakFlag) break;
        }
        return Algorithms.toArray(appender.getCollection(), String.class);
    }

    public NetworkInterfaceInfo(String name, String displayName, String[] addresses) {
        setName(name);
        setDisplayName(displayName != null ? displayName : name);
        setAddresses(addresses);
    }

    public NetworkInterfaceInfo(String name, String displayName, Collection<String> addresses) {
        this(name, displayName, addresses.toArray(new String[addresses.size()]));
    }

    public NetworkInterfaceInfo() {
    }

    /**
     * Returns the name for this interface.
     * @return the name for this interface.
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name for this interface to <code>name</code>.
     * @param name new name
     */
    public void setName(String name) {
        Assert.notNull(name);
        this.name = name;
    }

    /**
     * Returns the display name for this interface.
     * @return the display name for this interface.
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Sets the display name for this interface to <code>displayName</code>
     * @param displayName new display name
     */
    public void setDisplayName(String displayName) {
        Assert.notNull(displayName);
        this.displayName = displayName;
    }

    /**
     * Returns the addresses bound to this interface.
     * @return the addresses bound to this interface.
     */
    public String[] getAddresses() {
        return addresses;
    }

    /**
     * Sets the addresses for this interface to <code>addresses</code>.
     * @param addresses new addresses
     */
    public void setAddresses(String[] addresses) {
        Assert.notNull(addresses);
        this.addresses = addresses;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(labels[2]).append(name).append('\'');
        sb.append(labels[1]).append(displayName).append('\'');
        sb.append(labels[0]).append(ArrayTools.toString(addresses));
        sb.append("");
        return sb.toString();
    }



    private static class InfoGenerator extends UnaryFunction<NetworkInterface, NetworkInterfaceInfo> {

        @Override
        public NetworkInterfaceInfo evaluate(NetworkInterface ni) {
            List addresses = Algorithms.copy(TransformIterator.iterator(ni.getInetAddresses(), new HostAddress()));
            return new NetworkInterfaceInfo(ni.getName(), ni.getDisplayName() != null ? ni.getDisplayName() :ni.getName(), addresses);
        }
    }



    private static char[] xorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 111;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] result = chars;
        for (int i = 0, n = result.length; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 48;
                    break;
                case 2:
                    key = 56;
                    break;
                case 3:
                    key = 77;
                    break;
                default:
                    key = 111;
                    break;
            }
            result[i] = (char) (result[i] ^ key);
        }
        return new String(result).intern();
    }

    private static class HostAddress extends UnaryFunction<InetAddress, String> {

        @Override
        public String evaluate(InetAddress address) {
            return address.getHostAddress();
        }
    }

}
