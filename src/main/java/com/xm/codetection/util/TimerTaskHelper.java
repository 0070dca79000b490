package com.xm.codetection.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One shared timeout timer: starting a task cancels the one before it.
 */
public class TimerTaskHelper {
    private static TimerTaskHelper instance;
    private Timer timer;

    public static synchronized TimerTaskHelper getInstance() {
        if (instance == null)
            instance = new TimerTaskHelper();
        return instance;
    }

    /** A period of zero or less runs the task once. */
    public synchronized void startTimer(TimerTask task, long delay, long period) {
        cancelTimer();
        timer = new Timer();
        if (period > 0)
            timer.schedule(task, delay, period);
        else
            timer.schedule(task, delay);
    }

    public synchronized void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
