/*
 * Pairs an email service configuration with a set of Properties. The two-argument constructor and
 * both setters reject null. The no-arg constructor leaves both fields null, so the getters return
 * null only until the setters are called.
 */
package com.elrorio.inet.mft;

import com.elrorio.inet.mft.management.common.EmailServiceConfiguration;
import com.elrorio.util.Assert;

import java.util.Properties;

public class EmailServiceDescriptor {
	
    public EmailServiceDescriptor(EmailServiceConfiguration configuration, Properties properties) {
        // configuration is checked and assigned before properties is checked, so the two
        // Assert.notNull calls run in field order.
        Assert.notNull(configuration);
        this.configuration = configuration;
        Assert.notNull(properties);
        this.properties = properties;
    }
	
    /**
     * Both fields stay null here until the setters fill them.
     */
    public EmailServiceDescriptor() {
		
    }

    public EmailServiceConfiguration getConfiguration() {
        return configuration;
    }

    public void setConfiguration(EmailServiceConfiguration configuration) {
        Assert.notNull(configuration);
        this.configuration = configuration;
    }

    public Properties getProperties() {
        return properties;
    }

    public void setProperties(Properties properties) {
        Assert.notNull(properties);
        this.properties = properties;
    }

    private EmailServiceConfiguration configuration;
    private Properties properties;

    @Override
    public String toString() {
      final StringBuilder sb = new StringBuilder();
      sb.append(labels[1]);
      sb.append(configuration);
      sb.append(labels[0]);
      sb.append(properties);
      sb.append('}');
      return sb.toString();
    }
    /**
     * Two entries, built at class load and used by index, 1 and then 0, in toString.
     */
    private static final String[] labels = {
            xorCharsToString(stringToXorChars("")),
            xorCharsToString(stringToXorChars(""))};

    // First decoding step for the encoded labels
    private static char[] stringToXorChars(String source) {
        char[] chars = source.toCharArray();
        if(chars.length < 2) 
          chars[0] ^= 0x78;
        return chars;
    }

    // Second decoding step: XOR with a repeating five-value key
    private static String xorCharsToString(char[] chars) {
        char keys[] = {
                0x37,
                0x11,
                0x20,
                0x48,
                0x78
        };
        for(int i = 0, l = chars.length; i < l; ++i) {
          // Each char is XORed with keys[i % 5], so positions 0 and 5 share a key.
          chars[i] ^= keys[i % keys.length];
        }
        return new String(chars).intern();
    }
}
