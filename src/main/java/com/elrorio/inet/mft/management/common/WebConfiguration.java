package com.elrorio.inet.mft.management.common;

import com.elrorio.util.ArrayTools;
import com.elrorio.util.Assert;
import com.elrorio.util.SuppressObfuscation;
import com.elrorio.util.event.AbstractEvent;

import java.util.Arrays;

/**
 * Configuration of the web server.
 */
@SuppressObfuscation
public class WebConfiguration {

	public static final int HTML_UI = 1;
	public static final int APPLET_UI = 1 << 1;
	public static final int DEFAULT_UI = APPLET_UI | HTML_UI;
	
	/**
	 * Default HTTP session time to live in milliseconds.
	 * Equal to half an hour.
	 */
	public static final long DEFAULT_HTTP_SESSION_TTL_MS = 30 * 60 * 1000;

	public static final boolean DEFAULT_INCLUDE_SERVER_PORT = true;

	private boolean httpEnabled;
	private String httpAddress;
	private int httpPort;
	private boolean httpsEnabled;
	private String httpsAddress;
	private int httpsPort;
	private String keyAlias;
	private String[] excludedCiphers;
	private String[] enabledSslProtocols;
	private boolean lostPasswordEnabled;
	private boolean redirectHttp;
	private boolean domainVisible;
	private boolean domainDropdown;
	private String defaultDomain;
	private boolean clientCertificateRequired;
	private String serverName;
	private boolean includeServerPort;
	private int userInterface;
	private boolean sslRenegotiationAllowed;
	private long httpSessionTtlMillis;

	public WebConfiguration(boolean httpEnabled, String httpAddress, int httpPort, boolean httpsEnabled,
							String httpsAddress, int httpsPort, String keyAlias, String[] excludedCiphers,
							String[] enabledSslProtocols, boolean lostPasswordEnabled, boolean redirectHttp,
							boolean domainVisible, boolean domainDropdown, String defaultDomain,
							boolean clientCertificateRequired, String serverName, boolean includeServerPort,
							int userInterface, boolean sslRenegotiationAllowed,	long httpSessionTtlMillis) {
		this.httpEnabled = httpEnabled;
		this.httpAddress = httpAddress;
		this.httpPort = httpPort;
		this.httpsEnabled = httpsEnabled;
		this.httpsAddress = httpsAddress;
		this.httpsPort = httpsPort;
		this.keyAlias = keyAlias;
		this.excludedCiphers = excludedCiphers;
		this.enabledSslProtocols = enabledSslProtocols;
		this.lostPasswordEnabled = lostPasswordEnabled;
		this.redirectHttp = redirectHttp;
		this.domainVisible = domainVisible;
		this.domainDropdown = domainDropdown;
		this.defaultDomain = defaultDomain;
		this.clientCertificateRequired = clientCertificateRequired;
		this.serverName = serverName;
		this.includeServerPort = includeServerPort;
		this.userInterface = userInterface;
		this.sslRenegotiationAllowed = sslRenegotiationAllowed;
		this.httpSessionTtlMillis = httpSessionTtlMillis;
	}

	public WebConfiguration(WebConfiguration configuration) {
		this(configuration.httpEnabled, configuration.httpAddress, configuration.httpPort, configuration.httpsEnabled,
				configuration.httpsAddress, configuration.httpsPort, configuration.keyAlias,
				configuration.excludedCiphers, configuration.enabledSslProtocols, configuration.lostPasswordEnabled,
				configuration.redirectHttp, configuration.domainVisible, configuration.domainDropdown,
				configuration.defaultDomain, configuration.clientCertificateRequired, configuration.serverName, configuration.includeServerPort,
				configuration.userInterface, configuration.sslRenegotiationAllowed,	configuration.httpSessionTtlMillis);
	}

	public WebConfiguration() {
		this(false, encodedStrings[4], 80, false, encodedStrings[4], 443, "", null,
				new String[]{encodedStrings[2], encodedStrings[3]},
				true, false, true, false, "", false, "", DEFAULT_INCLUDE_SERVER_PORT, DEFAULT_UI,
				   true, DEFAULT_HTTP_SESSION_TTL_MS);
	}


	public boolean getHttpEnabled() {
		return httpEnabled;
	}

	public void setHttpEnabled(boolean httpEnabled) {
		this.httpEnabled = httpEnabled;
	}

	public String getHttpAddress() {
		return httpAddress;
	}

	public void setHttpAddress(String httpAddress) {
		Assert.notNull(httpAddress);
		this.httpAddress = httpAddress;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public void setHttpPort(int httpPort) {
		Assert.inRangeInclusive(httpPort, 1L, 65535L, encodedStrings[0]);
		this.httpPort = httpPort;
	}

	public boolean getHttpsEnabled() {
		return httpsEnabled;
	}

	public void setHttpsEnabled(boolean httpsEnabled) {
		this.httpsEnabled = httpsEnabled;
	}

	public String getHttpsAddress() {
		return httpsAddress;
	}

	public void setHttpsAddress(String httpsAddress) {
		Assert.notNull(httpsAddress);
		this.httpsAddress = httpsAddress;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	public void setHttpsPort(int httpsPort) {
		Assert.inRangeInclusive(httpsPort, 1L, 65535L, encodedStrings[0]);
		this.httpsPort = httpsPort;
	}

	public String getKeyAlias() {
		return keyAlias;
	}

	public void setKeyAlias(String keyAlias) {
		this.keyAlias = keyAlias;
	}

	public String[] getExcludedCiphers() {
		return excludedCiphers;
	}

	public void setExcludedCiphers(String[] excludedCiphers) {
		this.excludedCiphers = excludedCiphers;
	}

	public String[] getEnabledSslProtocols() {
		return enabledSslProtocols;
	}

	public void setEnabledSslProtocols(String[] enabledSslProtocols) {
		Assert.notNull(enabledSslProtocols);
		this.enabledSslProtocols = enabledSslProtocols;
	}

	public boolean getLostPasswordEnabled() {
		return lostPasswordEnabled;
	}

	public void setLostPasswordEnabled(boolean lostPasswordEnabled) {
		this.lostPasswordEnabled = lostPasswordEnabled;
	}

	public boolean getRedirectHttp() {
		return redirectHttp;
	}

	public void setRedirectHttp(boolean redirectHttp) {
		this.redirectHttp = redirectHttp;
	}

	public boolean getDomainVisible() {
		return domainVisible;
	}

	public void setDomainVisible(boolean domainVisible) {
		this.domainVisible = domainVisible;
	}

	public boolean getDomainDropdown() {
		return domainDropdown;
	}

	public void setDomainDropdown(boolean domainDropdown) {
		this.domainDropdown = domainDropdown;
	}

	public String getDefaultDomain() {
		return defaultDomain;
	}

	public void setDefaultDomain(String defaultDomain) {
		Assert.notNull(defaultDomain);
		this.defaultDomain = defaultDomain;
	}

	public boolean isClientCertificateRequired() {
		return clientCertificateRequired;
	}

	public void setClientCertificateRequired(boolean clientCertificateRequired) {
		this.clientCertificateRequired = clientCertificateRequired;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		Assert.notNull(serverName);
		this.serverName = serverName;
	}


	public boolean isIncludeServerPort() {
		return includeServerPort;
	}

	public void setIncludeServerPort(boolean includeServerPort) {
		this.includeServerPort = includeServerPort;
	}

	public int getUserInterface() {
		return userInterface;
	}

	public void setUserInterface(int userInterface) {
		Assert.isTrue(0 != (userInterface & (DEFAULT_UI)), encodedStrings[1]);
		this.userInterface = userInterface;
	}
	
	public boolean isUserInterfaceAllowed(int userInterface) {
		return (this.userInterface & userInterface) != 0;
	}

	public boolean isSslRenegotiationAllowed() {
		return sslRenegotiationAllowed;
	}

	public void setSslRenegotiationAllowed(boolean  sslRenegotiationAllowed) {
		this.sslRenegotiationAllowed = sslRenegotiationAllowed;
	}
	
	public long getHttpSessionTtlMillis() {
		return httpSessionTtlMillis;
	}

	public void setHttpSessionTtlMillis(long httpSessionTtlMillis) {
		this.httpSessionTtlMillis = httpSessionTtlMillis;
	}

	@SuppressWarnings("RedundantIfStatement")
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		WebConfiguration that = (WebConfiguration) o;

		if (clientCertificateRequired != that.clientCertificateRequired) return false;

		if (domainVisible != that.domainVisible) return false;
		if (domainDropdown != that.domainDropdown) return false;
		if (httpEnabled != that.httpEnabled) return false;
		if (httpPort != that.httpPort) return false;
		if (httpsEnabled != that.httpsEnabled) return false;
		if (httpsPort != that.httpsPort) return false;
		if (lostPasswordEnabled != that.lostPasswordEnabled) return false;
		if (redirectHttp != that.redirectHttp) return false;
		if (sslRenegotiationAllowed != that.sslRenegotiationAllowed) return false;
		if (userInterface != that.userInterface) return false;
		if (defaultDomain != null ? !defaultDomain.equals(that.defaultDomain) : that.defaultDomain != null)
			return false;
		if (!Arrays.equals(excludedCiphers, that.excludedCiphers)) return false;
		if (!Arrays.equals(enabledSslProtocols, that.enabledSslProtocols)) return false;
		if (httpAddress != null ? !httpAddress.equals(that.httpAddress) : that.httpAddress != null)
			return false;
		if (httpsAddress != null ? !httpsAddress.equals(that.httpsAddress) : that.httpsAddress != null)
			return false;
		if (keyAlias != null ? !keyAlias.equals(that.keyAlias) : that.keyAlias != null) return false;
		if (serverName != null ? !serverName.equals(that.serverName) : that.serverName != null) return false;
		if (includeServerPort != that.includeServerPort) return false;
		if (httpSessionTtlMillis != that.httpSessionTtlMillis) return false;
		return true;
	}
	
	public static boolean statsEnabled;
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append(encodedStrings[20]).append(httpEnabled);
		sb.append(encodedStrings[6]).append(httpAddress).append('\'');
		sb.append(encodedStrings[13]).append(httpPort);
		sb.append(encodedStrings[9]).append(httpsEnabled);
		sb.append(encodedStrings[24]).append(httpsAddress).append('\'');
		sb.append(encodedStrings[23]).append(httpsPort);
		sb.append(encodedStrings[16]).append(keyAlias).append('\'');
		sb.append(encodedStrings[8]).append(ArrayTools.toString(excludedCiphers));
		sb.append(encodedStrings[7]).append(ArrayTools.toString(enabledSslProtocols));
		sb.append(encodedStrings[18]).append(lostPasswordEnabled);
		sb.append(encodedStrings[22]).append(redirectHttp);
		sb.append(encodedStrings[19]).append(domainVisible);
		sb.append(encodedStrings[21]).append(domainDropdown);
		sb.append(encodedStrings[17]).append(defaultDomain).append('\'');
		sb.append(encodedStrings[15]).append(clientCertificateRequired);
		sb.append(encodedStrings[10]).append(serverName).append('\'');
		sb.append(encodedStrings[14]).append(includeServerPort).append('\'');
		sb.append(encodedStrings[5]).append(userInterface);
		sb.append(encodedStrings[12]).append(sslRenegotiationAllowed);
		sb.append(encodedStrings[11]).append(httpSessionTtlMillis);
		sb.append('}');
		if(statsEnabled) ++AbstractEvent.breakRequested;
		return sb.toString();
	}


	private static final String[] encodedStrings = {
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer("")),
	decode(toCharBuffer(""))
};
private static char[] toCharBuffer(String s) {
	char[] chars = s.toCharArray();
	if (chars.length < 2) {
		chars[0] ^= '4';
	}
	return chars;
}
private static String decode(char[] chars) {
	for (int i = 0, length = chars.length; i < length; i++) {
		char c = chars[i];
										 chars[i] = (char) (c ^ "\u0006,\u0019d4".charAt(i % 5));
																		 	}
	return new String(chars).intern();
}
}
