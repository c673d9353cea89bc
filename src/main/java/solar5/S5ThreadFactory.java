/*
 * Creates threads in one ThreadGroup, naming each with a base name plus a per-factory counter,
 * such as "Serial-Pool-0" and then "Serial-Pool-1". The static creators use the group's name as
 * the base and normal priority.
 */
package solar5;

import java.text.MessageFormat;
import java.util.concurrent.ThreadFactory;

class S5ThreadFactory implements ThreadFactory {

	private final ThreadGroup _threadGroup;

	private final String _name;

	private final int _priority;

	/**
	 * Starts at 0 and is read and incremented only inside synchronized newThread, so names within
	 * one factory never repeat.
	 */
	private int _serialNumber;

	static final S5ThreadFactory createSerialThreadFactory() {
		return new S5ThreadFactory(new ThreadGroup("Serial-Pool"));
	}

	static final S5ThreadFactory createConcurrentThreadFactory() {
		return new S5ThreadFactory(new ThreadGroup("Concurrent-Pool"));
	}

	static final S5ThreadFactory createWorkerThreadFactory() {
		return new S5ThreadFactory(new ThreadGroup("Worker-Pool"));
	}

	S5ThreadFactory(ThreadGroup threadGroup, String name, int priority) {
		_threadGroup = threadGroup;
		_name = name;
		_priority = priority;
	}

	S5ThreadFactory(ThreadGroup threadGroup, String name) {
		this(threadGroup, name, Thread.NORM_PRIORITY);
	}

	S5ThreadFactory(ThreadGroup threadGroup, int priority) {
		this(threadGroup, threadGroup.getName(), priority);
	}

	S5ThreadFactory(ThreadGroup threadGroup) {
		this(threadGroup, threadGroup.getName());
	}

	public final synchronized Thread newThread(Runnable runnable) {
		// MessageFormat groups the digits, so in an English locale thread number 1000 is named
		// like "Worker-Pool-1,000".
		final String name = MessageFormat.format("{0}-{1}", _name, _serialNumber++);
		final Thread thread = new Thread(_threadGroup, runnable, name);
		thread.setPriority(_priority);

		return thread;
	}
}
