/*
 * Carries a failover service configuration to a handler using double dispatch: accept passes this
 * message back to the handler's handle overload for this exact type, together with the connection.
 * The constructor and setConfiguration both reject null through Assert.notNull. The no-argument
 * constructor leaves the configuration null until setConfiguration is called.
 */
package com.elrorio.inet.mft.subsystems.management.messages;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;
import com.elrorio.inet.mft.subsystems.management.ManagementConnection;
import com.elrorio.inet.mft.subsystems.management.Message;
import com.elrorio.util.Assert;

public class FailoverServiceConfigurationMessage implements Message<FailoverServiceConfigurationMessage.Handler>  {
	
	/**
	 * Null only after the no-argument constructor, before any setter call.
	 */
	private FailoverServiceConfiguration configuration;

	public FailoverServiceConfigurationMessage(FailoverServiceConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	public FailoverServiceConfigurationMessage() {

	}

	/**
	 * Calling the overload for this exact type means the handler needs no instanceof checks to
	 * tell messages apart.
	 */
	public void accept(Handler handler, ManagementConnection connection) {
		handler.handle(this, connection);
	}

	public FailoverServiceConfiguration getConfiguration() {
		return configuration;
	}

	public void setConfiguration(FailoverServiceConfiguration configuration) {
		Assert.notNull(configuration);
		this.configuration = configuration;
	}

	private static final String labelPrefix = xorDecode(toKeyChars(""));

	public String toString() {
		// Builds the static label, then the configuration's own string form (or "null" if unset),
		// then a closing brace.
		return labelPrefix + configuration + '}';
	}

	private static char[] toKeyChars(String key) {
		final char[] chars = key.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 28;
		}
		return chars;
	}

	private static String xorDecode(char[] chars) {
		for (int i = 0, n; i < (n = chars.length); ++i) {
			// XORs each char in place with key entry i % 5, so the array passed in is changed and
			// the key repeats every five chars.
			chars[i] ^= new int[]{80, 69, 66, 35, 28}[i % 5];
		}
		return new String(chars).intern();
	}


	public interface Handler extends HandlerBase {
		void handle(FailoverServiceConfigurationMessage message, ManagementConnection connection);
	}
}
