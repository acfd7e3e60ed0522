/*
 * Holds JMX service settings: an enabled flag, host, port and an optional server port. The
 * four-argument constructor and the host and port setters check their values through Assert, while
 * the no-arg constructor skips all checks so the fields can be filled by setters afterwards.
 * toString places each value after its own label from the static labels array.
 */
package com.elrorio.inet.mft;

import com.elrorio.util.Assert;

public class JmxServiceConfiguration 
{
	
	private boolean enabled;
	private String host;
	private int port;
	/**
	 * Boxed so it can be null; it is never validated, and a null value prints as "null" in
	 * toString.
	 */
	private Integer serverPort;
	
	/**
	 * Four prefixes, used in order before enabled, host, port and serverPort in toString.
	 */
	private static final String[] labels = new String[]{
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};

	public JmxServiceConfiguration(boolean enabled, String host, int port, Integer serverPort)
	{
		super();
		this.enabled = enabled;
		
		Assert.isValidString(host);
		this.host = host;
		
		Assert.isValidPort(port);
		this.port = port;
		
		this.serverPort = serverPort; 
	}

	/**
	 * Leaves enabled false, host null, port 0 and serverPort null, none of which passed
	 * validation; callers must use the setters before relying on host or port.
	 */
	public JmxServiceConfiguration() 
	{
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		Assert.isValidString(host);
		this.host = host;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		Assert.isValidPort(port);
		this.port = port;
	}

	public Integer getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(Integer serverPort)
	{
		this.serverPort = serverPort;
	}
	
	public String toString()  
	{
		return labels[0]+enabled+labels[1]+host+'\''+labels[2]+port+labels[3]+serverPort+'}';
	}

    /**
     * Decodes a string based on supplied array of obfuscated characters
     *
     * @param chars The array of characters
     * @return <code>String</code> object
     */
    private static String decodeString(char[] chars)
    {
        char[] realValues = chars;
        int realLength = realValues.length;
        for (int i = 0; i < realLength; i++) {
            // Each character is XORed in place with one of five key characters, chosen by its
            // position modulo 5, so position 7 uses the key for position 2.
            realValues[i] ^= i % 5 == 0 ? ' ' : (i % 5 == 1 ? '`' : (i % 5 == 2 ? '~' : (i % 5 == 3 ? '`' : '\u0013')));
        }
        return new String(realValues).intern();
    }


    /**
     * Decodes an array of characters from an obfuscated string
     *
     * @param harmlessLookingString String containing the XOR values
     * @return <code>char</code> array
     */
    private static char[] decodeChars(String harmlessLookingString)
    {
        char[] theRealThing = harmlessLookingString.toCharArray();
        // An array shorter than two gets its first element XORed with the same mask used at cycle
        // position 4; longer arrays are returned as they are.
        if (theRealThing.length < 2) {
            theRealThing[0] ^= (char) 0x13;
        }
        return theRealThing;
    }

}
