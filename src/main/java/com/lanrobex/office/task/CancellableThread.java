/*
 * Base class for background work that reports its outcome through a TaskCallback. run calls doWork
 * and then onSuccess; a CancelledException becomes onCancel, and any other throwable becomes
 * onError.
 */
package com.lanrobex.office.task;

public abstract class CancellableThread extends Thread
{
    protected volatile boolean cancelled;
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
     * Cancellation only takes effect where doWork calls this method. It unwinds with
     * CancelledException, which run turns into onCancel.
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


    /**
     * Any cancel() made before this call is erased.
     */
    public void startTask()
    {
        // Cleared before the thread starts, so a cancel() made after startTask() is kept.
        cancelled = false;
        start();
    }
}
