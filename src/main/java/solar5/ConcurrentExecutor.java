/*
 * Runs batches of callables on a fixed pool with one thread per available processor, made by the
 * concurrent thread factory. executeConcurrently blocks until every task has finished and returns
 * their futures in input order.
 */
package solar5;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/* package private */ class ConcurrentExecutor extends S5Executor {

    public static final int AVAILABLE_PROCESSORS = Runtime.getRuntime().availableProcessors();

    public ConcurrentExecutor() {
        super(Executors.newFixedThreadPool(AVAILABLE_PROCESSORS, S5ThreadFactory.createConcurrentThreadFactory()));
    }

    /* package private */ <T> List<Future<T>> executeConcurrently(final Collection<? extends Callable<T>> callables)
            throws InterruptedException {
        return this._executor.invokeAll(callables);
    }
}
