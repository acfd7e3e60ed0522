package com.elrorio.inet.ftp;

public class UpperCaseCommand2 {
}
