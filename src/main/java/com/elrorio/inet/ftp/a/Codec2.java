package com.elrorio.inet.ftp.a;

public interface Codec2 {
}
