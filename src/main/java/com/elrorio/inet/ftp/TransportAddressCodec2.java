package com.elrorio.inet.ftp;

public interface TransportAddressCodec2 {
}
