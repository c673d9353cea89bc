/*
 * Builds a single-thread executor on the serial pool and passes it to the superclass; execute
 * ignores the id.
 */
package solar5;

import java.util.concurrent.Executors;

class SerialExecutor extends S5Executor {

	private int nestingLevel;

	public SerialExecutor() {
		super(Executors.newSingleThreadExecutor(S5ThreadFactory.createSerialThreadFactory()));

		nestingLevel = 0;
	}

	public void execute(String id, Runnable runnable) {
		_executor.execute(runnable);
	}
}
