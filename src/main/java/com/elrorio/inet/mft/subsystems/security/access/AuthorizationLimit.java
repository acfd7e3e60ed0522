/*
 * Tracks one user's failed attempts against a Limit, plus a deadline fixed at construction as now
 * plus maxTimeout milliseconds. For example, a record created at 5000 with maxTimeout 30000 has
 * isTimeoutExceeded true after 35000. All methods synchronize on the instance.
 */
package com.elrorio.inet.mft.subsystems.security.access;

import com.elrorio.util.Limit;

public final class AuthorizationLimit {

	private final Limit attemptsLimit;
	private long endTime;

	public AuthorizationLimit(int maxAttempts, long maxTimeout) {
		attemptsLimit = new Limit(maxAttempts);
		endTime = System.currentTimeMillis() + maxTimeout;
	}

	public synchronized void incrementAttempts() {
		attemptsLimit.increment();
	}

	public synchronized boolean isExceeded() {
		return attemptsLimit.isExceeded();
	}
	
	public synchronized boolean isTimeoutExceeded() {
		return endTime < System.currentTimeMillis();
	}	
}
