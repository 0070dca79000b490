/*
 * Shows error text to the user in one of two ways: as an AlertDialog with only an OK button, built
 * on the UI thread, or by finishing the activity and opening ErrorActivity with the text in an
 * intent extra. getErrorMessage turns a throwable into text and unwraps nested
 * UnexpectedElementException chains first. The follow-up action, such as finishing the activity,
 * is carried by a dismiss listener. Whenever posting or showing the dialog fails, that listener is
 * called directly with a null dialog, so the follow-up still happens.
 */
package com.lanrobex.office.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;

import com.lanrobex.office.ErrorActivity;
import com.lanrobex.office.model.UnexpectedElementException;

public class ErrorDialogs
{
	/**
	 * Intent extra key under which finishWithError hands the message to ErrorActivity.
	 */
	public static final String EXTRA_ERROR = "com.lanrobex.office.error";

    /**
     * Carries the display request onto the UI thread, since showMessage may be called from a
     * worker thread.
     */
    private static class ErrorDisplayTask implements Runnable
    {

        Activity activity;
        String message;
        OnDismissListener listener;

        public ErrorDisplayTask(Activity activity, String message,
                OnDismissListener onDismissListener)
        {
            super();
            this.activity = activity;
            this.message = message;
            this.listener = onDismissListener;
        }

        public void run()
        {
            try
            {
            	display(activity, message, listener);
            }
            catch (Throwable thr)
            {
                // No dialog exists here, so the listener gets null; FinishOnDismissListener
                // ignores its argument and still finishes the activity.
                if (listener != null)
                    listener.onDismiss(null);
            }
        }

        private static void display(Activity activity, String message, OnDismissListener listener)
        {
            DismissClickListener okListener = new DismissClickListener();
            AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(message)
                    .setPositiveButton(android.R.string.ok, okListener).create();
            // The OK listener needs the dialog, which exists only after create(), so the reference
            // is filled in afterwards.
            okListener.dialog = dialog;
            // Dismissing from the OK button also fires this listener, so the caller's follow-up
            // runs however the dialog is closed.
            dialog.setOnDismissListener(listener);
            dialog.show();
        }

    }

    private static class DismissClickListener implements OnClickListener
    {

        /**
         * Set after create() and cleared after the first dismiss, so later clicks do nothing.
         */
        public Dialog dialog;

        public void onClick(DialogInterface arg0, int arg1)
        {
            if (dialog != null)
            {
                dialog.dismiss();
                dialog = null;
            }
        }

    }

    private static class FinishOnDismissListener implements OnDismissListener
    {

        Activity activity;

        public FinishOnDismissListener(Activity activity)
        {
            super();
            this.activity = activity;
        }

        public void onDismiss(DialogInterface dialog)
        {
            activity.finish();

        }

    }

    public static void init()
    {
    }

    public static String getErrorMessage(Context ctx, Throwable throwable)
    {
        // Walks down nested element exceptions to the one that says what went wrong
        while (throwable instanceof UnexpectedElementException)
        {
            UnexpectedElementException ex = (UnexpectedElementException) throwable;
            if (ex.getException() == null)
            {
                break;
            }
            throwable = ex.getException();
        }
        // Falls back to the class's simple name when there is no message; for example, new
        // IllegalStateException() gives "IllegalStateException". throwable must not be null here.
        String message = throwable.getLocalizedMessage();
        return message != null ? message : throwable.getClass().getSimpleName();
    }

    /**
     * Can be called from any thread, because the dialog is created inside runOnUiThread.
     */
    public static void showMessage(Activity activity, String message,
            OnDismissListener listener)
    {
        try
        {
            activity.runOnUiThread(new ErrorDisplayTask(activity, message, listener));
        }
        catch (Throwable th)
        {
            if (listener != null)
                listener.onDismiss(null);
        }
    }

    public static void showMessageAndFinish(Activity activity, String message)
    {
        showMessage(activity, message, new FinishOnDismissListener(activity));
    }

    /**
     * Shows the message with no follow-up action and then prints the stack trace; the dialog
     * itself appears later, on the UI thread.
     */
    public static void showError(Activity activity, Throwable exception)
    {
        showErrorThen(activity, exception, null);
        exception.printStackTrace();
    }

    public static void showErrorAndFinish(Activity activity, Throwable exception)
    {
        showErrorThen(activity, exception, new FinishOnDismissListener(activity));
    }

    /**
     * A failure while building the message, such as a null exception, is caught here and reaches
     * onDismissListener with a null dialog, just like a failed display.
     */
    public static void showErrorThen(Activity activity, Throwable exception,
            OnDismissListener onDismissListener)
    {
        try
        {
            showMessage(activity, getErrorMessage((Context) activity, exception),
                    onDismissListener);
        }
        catch (Throwable th)
        {
            if (onDismissListener != null)
                onDismissListener.onDismiss(null);
        }
    }

    public static void finishWithMessage(Activity activity, String message)
    {
        finishWithError(activity, message);
    }

    /**
     * A null message just finishes the activity. Otherwise ErrorActivity is started with the
     * message before this activity finishes, so the user lands on the error screen.
     */
    public static void finishWithError(Activity activity, String message)
    {
        System.gc();
        System.gc();
        System.gc();
        if (message == null)
        {
            activity.finish();
        }
        else
        {
            Intent intent = new Intent(activity, ErrorActivity.class);
            intent.putExtra(EXTRA_ERROR, message);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Unlike showErrorAndFinish, this shows no dialog; the message goes to ErrorActivity instead.
     * exception must not be null, because nothing on this path catches the failure.
     */
    public static void finishWithThrowable(Activity activity, Throwable exception)
    {
        finishWithError(activity, getErrorMessage((Context) activity, exception));
    }

    public static void finishOnError(Activity activity, Throwable exception)
    {
        finishWithThrowable(activity, exception);
    }
}
