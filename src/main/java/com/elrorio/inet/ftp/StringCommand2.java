package com.elrorio.inet.ftp;

public class StringCommand2 {
}
