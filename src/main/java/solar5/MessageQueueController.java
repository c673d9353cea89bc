package solar5;

import java.awt.EventQueue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Defers or runs non-critical work depending on a hold flag. Queued work is replayed in FIFO order
 * on the Event Dispatch Thread.
 */
class MessageQueueController {

	private final ConcurrentLinkedQueue<Runnable> queue;

	private boolean holdNonCriticalMessages;

	// For internal use only
	MessageQueueController() {
		this.queue = new ConcurrentLinkedQueue<Runnable>();
	}

	final synchronized void postNonCriticalMessageRunnable(Runnable runnable) {
		/*
		 * If we hold non-critical messages, place it in the queue. If we don't, then just run it now.
		 */
		if (holdNonCriticalMessages) {
			queue.add(runnable);
		} else {
			// When nothing is held, the runnable runs at once on the caller's thread while this
			// controller's lock is held.
			runnable.run();
		}
	}

	final synchronized void setHoldNonCriticalMessages(final boolean hold) {
		Logger.entering("hold: {0}", hold);

		// Setting the flag to its current value is reported as an error and changes nothing.
		if (holdNonCriticalMessages == hold) {
			Logger.err.println("WHOOPS!!! setHoldNonCriticalMessages(" + hold + ") called when holdNonCriticalMessages is already " + holdNonCriticalMessages + ".");
			Logger.notice.printStackTrace();
		} else {
			holdNonCriticalMessages = hold;
			/*
			 * If we no longer need to hold non-critical messages, then post a runnable to the
			 * AWT event queue that will run all the runnables in this controller's queue.
			 */
			if (!hold) {
				// The drain runs later on the Event Dispatch Thread, outside this lock. It polls
				// until the queue is empty, so runnables added in the meantime also run.
				EventQueue.invokeLater(new Runnable() {

					@Override
					public final void run() {
						/*
						 * Repeatedly get and run the earliest runnables in the queue.
						 */
						Runnable runnable = queue.poll();
						while (runnable != null) {
							runnable.run();
							runnable = queue.poll();
						}
					}
				});
			}
		}

		Logger.exiting();
	}

}
