package com.elrorio.inet.ftp;

public class HelpCodec {
}
