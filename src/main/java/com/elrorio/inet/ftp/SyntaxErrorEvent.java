package com.elrorio.inet.ftp;

public class SyntaxErrorEvent {
}
