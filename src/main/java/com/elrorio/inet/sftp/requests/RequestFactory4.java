package com.elrorio.inet.sftp.requests;

import com.elrorio.inet.sftp.packets.SftpFileAttributes;
import com.elrorio.inet.sftp.v4.packets.SftpFileAttributes2;

/**
 * Creates the requests of SFTP protocol version 4, whose attributes are those of version 4.
 */
public class RequestFactory4 extends RequestFactory {

    public RequestFactory4() {
        super(4);
    }

    public SetAttributesRequest createSetAttributesRequest() {
        return new SetAttributesRequest() {
            protected SftpFileAttributes createAttributes() {
                return new SftpFileAttributes2();
            }
        };
    }
}
