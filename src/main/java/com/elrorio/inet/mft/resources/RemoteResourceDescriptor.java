/*
 * Common contract for remote resource descriptors: credentials, a remote directory, copying, and
 * an accept typed by H, which must extend the empty HandlerBase marker so each descriptor fixes
 * its own handler interface.
 */
package com.elrorio.inet.mft.resources;

import com.elrorio.inet.mft.RemoteDirectory;
import com.elrorio.util.resources.ResourceDescriptor;

public interface RemoteResourceDescriptor<H extends RemoteResourceDescriptor.HandlerBase> extends ResourceDescriptor {

    boolean getUsingCredentials();

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    RemoteDirectory getRemoteDirectory();

    RemoteResourceDescriptor copy();

    void accept(H descriptorHandler) throws Exception;

    interface HandlerBase {}

}
