/*
 * Four task priority levels from LOW to IMMEDIATE; PrioritizedTask orders them by ordinal.
 */
package com.bellera.queue;

public enum Priority {
	LOW(0), NORMAL(1), HIGH(2), IMMEDIATE(3);

	private final int level;

	private Priority(int level) {
		this.level = level;
	}
}
