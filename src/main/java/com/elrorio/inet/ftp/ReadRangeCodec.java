package com.elrorio.inet.ftp;

public class ReadRangeCodec {
}
