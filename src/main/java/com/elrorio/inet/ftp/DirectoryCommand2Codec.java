package com.elrorio.inet.ftp;

public class DirectoryCommand2Codec {
}
