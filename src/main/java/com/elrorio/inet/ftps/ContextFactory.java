package com.elrorio.inet.ftps;

public class ContextFactory {
}
