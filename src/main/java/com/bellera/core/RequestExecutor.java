package com.bellera.core;

import com.bellera.queue.PrioritizedTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request executor class. This class will be used to execute all types of
 * requests.
 *
 *
 */
public class RequestExecutor {

	private static volatile RequestExecutor instance;

	/**
	 * Core and maximum pool sizes both equal the processor count, for example 4 threads on a
	 * quad-core device.
	 */
	private static final int DEFAULT_THREAD_COUNT = countProcessors();


	private AtomicInteger sequence = new AtomicInteger();

	private ThreadPoolExecutor executor;

	private final int keepAliveSeconds = 10;

	private final TimeUnit keepAliveUnit = TimeUnit.SECONDS;

	/**
	 * @param threadCount core and maximum pool size
	 */
	private RequestExecutor(int threadCount) {
		// Tasks in a priority queue must be comparable, so every submitted task needs an ordering,
		// with the sequence breaking ties.
		BlockingQueue<Runnable> workQueue = new PriorityBlockingQueue<Runnable>();
		// With an unbounded queue the pool never grows past the core size; extra tasks wait in the
		// queue.
		executor = new ThreadPoolExecutor(threadCount, threadCount,
				keepAliveSeconds, keepAliveUnit, workQueue);
	}

	private RequestExecutor() {
		this(DEFAULT_THREAD_COUNT);
	}

	/**
	 * @return number of available processors
	 */
	private static int countProcessors() {
		return Runtime.getRuntime().availableProcessors();
	}

	/**
	 * Executor object for single instance
	 */
	public static RequestExecutor getInstance() {

		if (instance == null) {
			// Double-checked locking on the volatile field.
			synchronized (RequestExecutor.class) {
				if (instance == null) {
					instance = new RequestExecutor();
				}
			}

		}
		return instance;
	}

	/**
	 * Add the task in the queue
	 *
	 * @param task
	 */
	public PrioritizedTask submit(PrioritizedTask task) {
		// The sequence is set before execute so the queue can order the task at insertion time.
		task.setSequence(nextId());
		executor.execute(task);
		return task;
	}

	/**
	 * @return the next sequence number
	 */
	public int nextId() {
		return sequence.incrementAndGet();
	}

}
