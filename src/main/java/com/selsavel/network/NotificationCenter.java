/*
 * Keeps a process-wide list of Android Handlers and broadcasts a code to each one as a Message,
 * with arg1 holding the code, arg2 an optional extra and obj an optional payload. All list access
 * locks on the list itself.
 */
package com.selsavel.network;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter {
	/**
	 * Each method locks on this object, so it must not be reassigned.
	 */
	private static List<Handler> callbackHandlers = new ArrayList<Handler>();

	public static void AddNotifyHandler(Handler hd) {
		synchronized (callbackHandlers) {
			callbackHandlers.add(hd);
		}
	}
	
	public static void removeNotifyHandler(Handler hd) {
		synchronized (callbackHandlers) {
			callbackHandlers.remove(hd);
		}
	}

	public static void clearNotifyHandler() {
		synchronized (callbackHandlers) {
			callbackHandlers.clear();
		}
	}
	
	public static int notifyHandlerSize() {
		synchronized (callbackHandlers) {
			return callbackHandlers.size();
		}
	}

	/**
	 * Throws for an index outside 0..size-1, and a size read earlier from notifyHandlerSize may be
	 * stale once that lock was released.
	 */
	public static Handler getNotifyHandler(int index) {
		synchronized (callbackHandlers) {
			return callbackHandlers.get(index);
		}
	}

	/**
	 * Copies under the lock so broadcasts send unlocked and handlers may unregister mid-broadcast.
	 */
	private static List<Handler> snapshotHandlers() {
		synchronized (callbackHandlers) {
			return new ArrayList<Handler>(callbackHandlers);
		}
	}

	public static void sendResult2Handler(int what) {
		Handler hd;
		Message msg;
		List<Handler> handlers = snapshotHandlers();
		int len = handlers.size();
		// Newest registration first: with three handlers, index 2, then 1, then 0.
		for (int i = len - 1; i >= 0; i--) {
			// Each handler gets its own Message, since one Message cannot be queued twice.
			msg = new Message();
			msg.arg1 = what;
			hd = handlers.get(i);
			hd.sendMessage(msg);
		}
	}

	public static void sendResult2Handler(int what, Object data) {
		Handler hd;
		Message msg;
		List<Handler> handlers = snapshotHandlers();
		int len = handlers.size();
		for (int i = len - 1; i >= 0; i--) {
			msg = new Message();
			msg.arg1 = what;
			msg.obj = data;
			hd = handlers.get(i);
			hd.sendMessage(msg);
		}
	}

	public static void sendResult2Handler(int what, int ext) {
		Handler hd;
		Message msg;
		List<Handler> handlers = snapshotHandlers();
		int len = handlers.size();
		for (int i = len - 1; i >= 0; i--) {
			msg = new Message();
			msg.arg1 = what;
			msg.arg2 = ext;
			hd = handlers.get(i);
			hd.sendMessage(msg);
		}
	}

	public static void sendResult2Handler(int what, int ext, Object data) {
		Handler hd;
		Message msg;
		List<Handler> handlers = snapshotHandlers();
		int len = handlers.size();
		for (int i = len - 1; i >= 0; i--) {
			msg = new Message();
			msg.arg1 = what;
			msg.arg2 = ext;
			msg.obj = data;
			System.out.println("obj: " + msg.obj);
			hd = handlers.get(i);
			hd.sendMessage(msg);
		}
	}

}
