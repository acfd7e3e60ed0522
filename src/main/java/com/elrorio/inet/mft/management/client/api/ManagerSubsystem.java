package com.elrorio.inet.mft.management.client.api;


public interface ManagerSubsystem {
}
