/*
 * Exposes an FtpConfiguration through the TlsSettings interface so the FTP handlers can read it.
 * The welcome message, timeout, attack-blocking flags and TLS options are read from the wrapped
 * configuration on every call, so later changes to it show through. Locales, private key and
 * certificates are fixed when the adapter is built and returned as stored. Other classes in the
 * package build it through the constructor that takes a ConstructorMarker.
 */
package com.elrorio.inet.mft.subsystems.transport;

import com.elrorio.inet.ftp.handlers.TlsSettings;
import com.elrorio.inet.mft.management.descriptors.FtpConfiguration;
import com.elrorio.util.Assert;

import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Locale;

class FtpConfigurationAdapter implements TlsSettings {

  private final FtpConfiguration configuration;
  private final Locale[] locales;
  private final PrivateKey privateKey;
  private final Certificate[] certificates;

  /**
   * configuration and locales are checked with Assert.notNull, while privateKey and certificates
   * are stored without checks and may be null.
   */
  private FtpConfigurationAdapter(FtpConfiguration configuration, Locale[] locales, PrivateKey privateKey,
      Certificate[] certificates) {

    Assert.notNull(configuration);
    this.configuration = configuration;
    Assert.notNull(locales);
    this.locales = locales;
    this.privateKey = privateKey;
    this.certificates = certificates;
  }

  public String getWelcomeMessage() {
    return configuration.getWelcomeMessage();
  }

  public Locale[] getLocales() {
    // Returns the array held by the adapter, so a caller that changes its elements changes what
    // later callers see.
    return locales;
  }

  public long getCommandConnectionTimeout() {
    return configuration.getCommandConnectionTimeout();
  }

  public boolean isBlockPasvAttack() {
    return configuration.getBlockPasvAttack();
  }

  public boolean isBlockBounceAttack() {
    return configuration.getBlockBounceAttack();
  }

  public PrivateKey getPrivateKey() {
    // Returns the key given at construction, which may be null, since the constructor does not
    // check it.
    return privateKey;
  }

  public Certificate[] getCertificates() {
    return certificates;
  }

  public boolean isShutdownSsl() {
    return configuration.getShutdownSsl();
  }

  public boolean isShutdownDataSsl() {
    return configuration.getShutdownDataSsl();
  }

  public boolean isCommandNeedClientAuth() {
    return configuration.getCommandNeedClientAuth();
  }

  public boolean isDataNeedClientAuth() {
    return configuration.getDataNeedClientAuth();
  }

  public boolean isForceDataChannelEncryption() {
    return configuration.isForceDataChannelEncryption();
  }

  public String[] getCipherSuites() {
    return configuration.getCipherSuites();
  }

  public String[] getEnabledProtocols() {
    return configuration.getEnabledProtocols();
  }

  /**
   * The marker argument is ignored; this constructor only forwards to the private one, which
   * checks configuration and locales.
   */
  FtpConfigurationAdapter(FtpConfiguration configuration, Locale[] locales, PrivateKey privateKey,
      Certificate[] certificates, ConstructorMarker marker) {
    this(configuration, locales, privateKey, certificates);
  }
}
