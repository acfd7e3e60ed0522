/*
 * Describes a connection to open: an optional local address, a required remote address and a
 * timeout in which zero stands for the caller's default. Setters check their arguments through
 * Assert, and getNormalizedTimeout replaces a zero timeout with a positive default. Equality and
 * hash code use only the remote address, so descriptors that differ only in local address or
 * timeout are equal, for example as map keys.
 */
package com.elrorio.util.net;

import com.elrorio.util.Assert;

public class ConnectionDescriptor {

    private TransportAddress localAddress;
    private TransportAddress remoteAddress;
    private long timeout;

    private static final String[] messages = {
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ),
            decodeString( toXorChars( "" ) ) };

    /**
     * Goes through the setters so the same checks apply; the local address may be null, the remote
     * one may not.
     */
    public ConnectionDescriptor( TransportAddress localAddress, TransportAddress remoteAddress, long timeout ) {
        setLocalAddress( localAddress );
        setRemoteAddress( remoteAddress );
        setTimeout( timeout );
    }

    public ConnectionDescriptor( TransportAddress remoteAddress, long timeout ) {
        this( null, remoteAddress, timeout );
    }

    /**
     * Leaves remoteAddress null and timeout zero; setRemoteAddress must be called before equals or
     * hashCode, which dereference remoteAddress.
     */
    public ConnectionDescriptor() {
    }

    public TransportAddress getLocalAddress() {
        return localAddress;
    }

    public void setLocalAddress( TransportAddress localAddress ) {
        this.localAddress = localAddress;
    }

    public TransportAddress getRemoteAddress() {
        return remoteAddress;
    }

    public void setRemoteAddress( TransportAddress remoteAddress ) {
        Assert.notNull( remoteAddress );
        this.remoteAddress = remoteAddress;
    }

    public long getTimeout() {
        return timeout;
    }

    /**
     * Negative values fail the Assert check; zero is accepted and later replaced by the default in
     * getNormalizedTimeout.
     */
    public void setTimeout( long timeout ) {
        Assert.greaterOrEqual( timeout, 0L, messages[ 1 ] );
        this.timeout = timeout;
    }

    /**
     * Example: a timeout of 0 with default 5000 returns 5000; a timeout of 200 returns 200
     * whatever the default. The default must be above zero.
     */
    public long getNormalizedTimeout( long defaultValue ) {
        Assert.greater( defaultValue, 0L, messages[ 0 ] );
        return timeout > 0 ? timeout : defaultValue;
    }

    /**
     * getClass is compared instead of using instanceof, so an instance of a subclass never equals
     * an instance of this class.
     */
    public boolean equals( Object obj ) {
        if ( this == obj ) {
            return true;
        }
        if ( obj == null || getClass() != obj.getClass() ) {
            return false;
        }
        ConnectionDescriptor connectionDescriptor = (ConnectionDescriptor)obj;

        return remoteAddress.equals( connectionDescriptor.remoteAddress );
    }

    public int hashCode() {
        return remoteAddress.hashCode();
    }

    public String toString() {
        return messages[ 4 ] +
               localAddress +
               messages[ 2 ] +
               remoteAddress +
               messages[ 3 ] +
               timeout +
               "";
    }

    private static char[] toXorChars( String data ) {
        char[] elements = data.toCharArray();
        if ( elements.length < 2 ) {
            elements[ 0 ] = (char)(elements[ 0 ] ^ 'N');
        }
        return elements;
    }

    private static String decodeString( char[] data ) {
        int length = data.length;
        char[] value = data;
        for ( int i = 0; i < length; i++ ) {
            int key;
            switch ( i % 5 ) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 36;
                    break;
                case 2:
                    key = 36;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 78;
                    break;
            }
            value[ i ] = (char)(value[ i ] ^ key);
        }
        return new String( value ).intern();
    }

}
