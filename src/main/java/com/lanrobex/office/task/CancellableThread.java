package com.lanrobex.office.task;

/**
 * Base for background work: run() calls doWork() and reports exactly one callback outcome.
 */
public abstract class CancellableThread extends Thread
{
    protected boolean cancelled;
    protected TaskCallback callback;


    public CancellableThread(TaskCallback cb)
    {
        callback = cb;
    }


    public void cancel()
    {
        cancelled = true;
    }

    /**
     * Subclasses call this between steps; the exception it throws is turned into onCancel() by
     * run().
     */
    public void checkCancelled()
    {
        if (cancelled)
        {
            throw new CancelledException();
        }
    }

    public abstract void doWork() throws Exception;

    public final void run()
    {
        try
        {
        	// Cleared on entry, so a cancel() made before the thread starts has no effect.
        	cancelled = false; 
            doWork();
            callback.onSuccess();
        }
        catch (CancelledException e)
        {
            callback.onCancel();
        }
        catch (Throwable e)
        {
            callback.onError(e);
        }
    }


    public void startTask()
    {
        start();
    }
}
