package com.elrorio.inet.mft.subsystems;

public class SubsystemException3 extends Exception {

  public SubsystemException3() {
    super();
  }

  public SubsystemException3(String msg) {
    super(msg);
  }

  public SubsystemException3(String msg, Throwable cause) {
    super(msg, cause);
  }

  public SubsystemException3(Throwable cause) {
    super(cause);
  }
}
