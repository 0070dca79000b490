/*
 * getRunningTasks2 asks ActivityManager for all running tasks, and isTaskRunning and
 * containsTaskId look for a task id in that list. moveTaskToFront reaches ActivityManagerNative
 * through reflection to bring a task forward.
 */
package com.lanrobex.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import com.lanrobex.office.error.ErrorDialogs;

import java.lang.reflect.Method;
import java.util.List;

public class TaskUtils
{
	private TaskUtils()
	{
	}
	
	public static List<ActivityManager.RunningTaskInfo> getRunningTasks2( final Context context )
	{
		List<ActivityManager.RunningTaskInfo> runningTasks = null;
		try
		{
        	ActivityManager mActivityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		    runningTasks = mActivityManager.getRunningTasks(Integer.MAX_VALUE);
		}
		catch ( SecurityException e )
		{	
			// On SecurityException an error dialog is shown and null is returned; the cast
			// requires context to be an Activity at that point.
			ErrorDialogs.showError((Activity) context, e);
		}
		return runningTasks;
	}


    public static boolean isTaskRunning( final Context context, final int taskId ) throws Exception
	{
        List<ActivityManager.RunningTaskInfo> runningTasks = getRunningTasks2(context);
		if (runningTasks == null)
		{
			// A list that could not be fetched counts as the task not running.
			return false;
		}
		return containsTaskId(runningTasks, taskId);
	}

    /**
     * @return true when runningTasks contains taskId
     */
	public static boolean containsTaskId( final java.util.List<ActivityManager.RunningTaskInfo> runningTasks, final int taskId ) throws Exception
	{
		for (ActivityManager.RunningTaskInfo task : runningTasks)
		{
			if (task.id == taskId)
			{
				return true;
			}
		}
		return false;
	}

	public static void moveTaskToFront(int taskId)
	{
		try
		{
			Class<?> activityManagerNative = Class.forName("android.app.ActivityManagerNative");
			Method getDefaultMethod = activityManagerNative.getMethod("getDefault");
			Method moveTaskToFrontMethod = activityManagerNative.getMethod("moveTaskToFront", int.class);
			Object amn = getDefaultMethod.invoke(null);
			// Any failure, such as the class or method not existing, is swallowed, so the move
			// silently does nothing.
			moveTaskToFrontMethod.invoke(amn, taskId);
		}
		catch(Exception e)
		{
		}
	}
}
