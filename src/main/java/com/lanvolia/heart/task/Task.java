package com.lanvolia.heart.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A step that runs on one shared worker thread, in the order the steps are started. A step with
 * index 0 begins a new chain; every later step gets the step before it and that step's result.
 * Steps run only while the state is not 0 (setState).
 */
public abstract class Task {

    /**
     * A single thread keeps steps in start order. lastTask is read and written only inside run, so
     * only this thread touches it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private static volatile int state = 0;
    private static Task lastTask;

    private Object result;
    private OnFinishListener callback;
    private int index;

    /** Does the work of this step; task is the step before (or this one), result its result. */
    public abstract Object execute(Task task, Object result);

    public Object getResult() {
        return result;
    }

    /**
     * Returns this so a step can be built and started in one chain.
     */
    public Task setCallback(OnFinishListener l) {
        this.callback = l;
        return this;
    }

    /**
     * index defaults to 0, so a step whose index is never set begins a new chain.
     */
    public Task setIndex(int index) {
        this.index = index;
        return this;
    }

    public static void setState(int newState) {
        state = newState;
    }

    public void start() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // state is checked when the step runs, not when start is called. setState(0)
                // therefore also drops steps already queued.
                if (state == 0) {
                    return;
                }
                // With index 0, or with no earlier step, a step gets itself and its own result,
                // which is null on its first run.
                Task previous = index == 0 || lastTask == null ? Task.this : lastTask;
                result = execute(previous, previous.getResult());
                lastTask = Task.this;
                if (callback != null) {
                    callback.onFinish(Task.this, result);
                }
            }
        });
    }

    public interface OnFinishListener {
        void onFinish(Task task, Object result);
    }
}
