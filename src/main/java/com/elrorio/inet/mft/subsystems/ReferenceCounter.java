/*
 * Counts references with no lower bound and no synchronization; isZero checks for exactly zero.
 */
package com.elrorio.inet.mft.subsystems;

public class ReferenceCounter {
  private int count;

  public void increment() {
    count++;
  }

  public void decrement() {
    count--;
  }

  public boolean isZero() {
    return count == 0;
  }
}
