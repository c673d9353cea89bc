/*
 * Hands tasks to the executor service a subclass supplies; the form taking an id also logs that id
 * at the finer level before passing the task on.
 */
package solar5;

import java.util.concurrent.ExecutorService;

/**
 * Runs tasks on the threads of an executor service.
 */
abstract class S5Executor {

    protected final ExecutorService _executor;

    S5Executor(ExecutorService executor) {
        _executor = executor;
    }

    public void execute(String id, Runnable runnable) {
        Log.finer("execute: {0}", id);
        _executor.execute(runnable);
    }

    public void execute(Runnable runnable) {
        _executor.execute(runnable);
    }
}
