package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

/**
 * The formats of key files that the key store pages generate and import.
 */
public enum KeyAlgorithm {
    PEM,
    PKCS8,
    PKCS12,
    JKS,
    X509,
    Putty,
    SSH
}
