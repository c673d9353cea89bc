package solar5;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A utility class for running code on the Swing Event Dispatch Thread.
 */
final class ThreadUtilities {

	// Switch for extra thread debugging output
	public static final boolean DEBUG_THREADS = false;

	/**
	 * Call a <code>Runnable</code> block on the Event Dispatch Thread regardless of
	 * whether or not you call it from the Event Dispatch Thread. If you are
	 * already on the Event Dispatch Thread, then it is run immediately;
	 * otherwise it is queued with <code>EventQueue.invokeLater</code>.
	 *
	 * @param aRunnableBlock Anonymous <code>Runnable</code> code to be run by the
	 * Event Dispatch Thread.
	 */
	static final void invokeOnEventDispatchThread(String id, Runnable aRunnableBlock) {
		// On the Event Dispatch Thread the block runs synchronously, before this method returns.
		// Elsewhere it runs later, in queue order.
		if (EventQueue.isDispatchThread()) {
			// Already in the Event Dispatch Thread so just run the code we were given:
			aRunnableBlock.run();
		} else {
			// Not in the Event Dispatch thread, so queue it for that thread.
			EventQueue.invokeLater(aRunnableBlock);
		}
	}

	static final void invokeOnEventDispatchThread(Runnable aRunnableBlock) {
		invokeOnEventDispatchThread(null, aRunnableBlock);
	}

	/**
	 * Call a <code>Callable</code> block on the Event Dispatch Thread and wait
	 * for it to finish before continuing on the current thread. An exception
	 * thrown by the <code>Callable</code> is rethrown on the current thread.
	 *
	 * @param aCallable Anonymous <code>Callable</code> code to be run by
	 * the Event Dispatch Thread.
	 * @return the result of the <code>Callable</code>
	 */
	static final <T> T invokeAndWait(final Callable<T> aCallable) throws InterruptedException, InvocationTargetException, Exception {
		// Must not be called on the Event Dispatch Thread, because EventQueue.invokeAndWait throws
		// an Error there.
		Logger.entering(aCallable);

		// The holders let the anonymous runnable pass its result and exception back out.
		// invokeAndWait guarantees these writes are visible once it returns.
		final AtomicReference<T> resultReference = new AtomicReference<T>();
		Logger.finer("resultReference: {0}", resultReference);

		final AtomicReference<Exception> exceptionReference = new AtomicReference<Exception>();
		Logger.finer("exceptionReference: {0}", exceptionReference);

		EventQueue.invokeAndWait(new Runnable() {

			@Override
			public final void run() {
				Logger.entering();

				final T callResult;
				try {
					callResult = aCallable.call();
					Logger.finer("callResult: {0}", callResult);
					resultReference.set(callResult);
				} catch (Exception ex) {
					Logger.severe(ex);
					exceptionReference.set(ex);
				}

				Logger.exiting();
			}
		});
		Logger.finer("resultReference: {0}", resultReference);
		Logger.finer("exceptionReference: {0}", exceptionReference);

		final Exception callException = exceptionReference.get();
		if (callException != null) {
			Logger.severe(callException);
			// The callable's own exception is rethrown unwrapped, after being logged on both
			// threads.
			throw callException;
		} else {
			// A callable that returns null yields null here, the same as an unset holder.
			T result = resultReference.get();
			Logger.exiting(result);

			return result;
		}
	}

	public static final <T> T invokeAndWait(String id, Callable<T> aCallable) throws InterruptedException, InvocationTargetException, Exception {
		return invokeAndWait(aCallable);
	}

}
