package com.elrorio.inet.ftp.command;

public interface Codec2 {
}
