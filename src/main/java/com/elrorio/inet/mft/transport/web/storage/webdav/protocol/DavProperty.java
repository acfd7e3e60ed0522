/*
 * Declares a named WebDAV property with a typed value that can also be rendered through XmlValue,
 * and lists the standard property names as constants.
 */
package com.elrorio.inet.mft.transport.web.storage.webdav.protocol;

public interface DavProperty<T> extends XmlValue {

    String NAMESPACE = "";

    String DISPLAY_NAME = "displayname";
    String CREATION_DATE = "creationdate";
    String GET_CONTENT_LANGUAGE = "getcontentlanguage";
    String GET_CONTENT_LENGTH = "getcontentlength";
    String GET_CONTENT_TYPE = "getcontenttype";
    String GET_ENTITY_TAG = "getetag";
    String GET_LAST_MODIFIED = "getlastmodified";
    String LOCK_DISCOVERY = "lockdiscovery";
    String RESOURCE_TYPE = "resourcetype";
    String SUPPORTED_LOCK = "supportedlock";

    String getName();
    T getValue();

}
