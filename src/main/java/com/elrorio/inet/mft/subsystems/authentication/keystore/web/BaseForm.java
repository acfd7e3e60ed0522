package com.elrorio.inet.mft.subsystems.authentication.keystore.web;

/**
 * A request posted from a key store form page.
 */
public interface BaseForm {

    String getFormId();
}
