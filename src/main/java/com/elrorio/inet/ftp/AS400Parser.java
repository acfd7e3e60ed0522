package com.elrorio.inet.ftp;

public class AS400Parser {
}
