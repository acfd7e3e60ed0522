package com.elrorio.inet.ftp.protocol;

public interface Codec2 {
}
