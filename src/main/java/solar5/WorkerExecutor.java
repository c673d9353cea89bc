/*
 * Backs the S5Executor base with a cached thread pool built from the worker thread factory.
 */
package solar5;

import java.util.concurrent.Executors;

///////////////////////////////////////////////
class WorkerExecutor extends S5Executor
///////////////////////////////////////////////
{
    public WorkerExecutor()
    {
        super(Executors.newCachedThreadPool(
            S5ThreadFactory.createWorkerThreadFactory()));
    }
}
