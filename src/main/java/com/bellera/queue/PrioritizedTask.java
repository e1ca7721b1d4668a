/*
 * Runnable base for queued load tasks, ordered by Priority and then by sequence, whose run simply
 * calls the subclass's execute.
 */
package com.bellera.queue;

public abstract class PrioritizedTask implements Comparable, Runnable {
	protected Priority priority = Priority.NORMAL;
	protected ResponseListener<?> listener;
	/**
	 * Boxed, so comparing two tasks of equal priority throws a NullPointerException unless
	 * setSequence was called on both.
	 */
	private Integer sequence;
	protected String tag;

	public PrioritizedTask(ResponseListener<?> listener) {
		this.listener = listener;
	}

	public Priority getPriority() {
		return priority;
	}

	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	public final PrioritizedTask setSequence(int seq) {
		this.sequence = seq;
		return this;
	}

	@Override
	public int compareTo(Object y) {
		PrioritizedTask right = (PrioritizedTask) y;
		return this.comparePriority(right);
	}

	public int comparePriority(PrioritizedTask other) {
		Priority left = getPriority();
		Priority right = other.getPriority();

		// A higher priority sorts first: HIGH against NORMAL gives 1 - 2 = -1. Within the same
		// priority the larger sequence sorts first: 5 against 3 gives -2.
		return left == right ? other.sequence - this.sequence : right.ordinal()
				- left.ordinal();
	}

	@Override
	public void run() {
		this.execute();
	}

	protected abstract void execute();
}
