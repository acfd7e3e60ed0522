package com.elrorio.inet.ftp.protocol;

public class CommandCodec {
}
