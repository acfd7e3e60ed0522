package com.elrorio.command;

public class SkipException extends Exception {
}
