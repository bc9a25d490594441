/*
 * Tracks AsyncTasks so they can be cancelled together: add, remove and size work on one list, and
 * stopAllTasks cancels and then forgets every tracked task.
 */
package com.telritia.ui.talon.helpers;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

/**
 * Convenience helper class that keeps track of AsyncTasks so they can be
 * safely closed together.
 */
public class AsyncTaskHelper {
	
	protected List<AsyncTask<?, ?, ?>> tasksToClose = new ArrayList<AsyncTask<?, ?, ?>>();

	public void add(AsyncTask<?, ?, ?> task) {
		this.tasksToClose.add(task);

	}

	public void remove(AsyncTask<?, ?, ?> task) {
		this.tasksToClose.remove(task);
	}

	public int size() {
		return this.tasksToClose.size();
	}
	
	public void stopAllTasks() {
		for(AsyncTask<?, ?, ?> task : tasksToClose) {
			// Null tasks and tasks already FINISHED are skipped; pending or running ones get
			// cancel(true), which may interrupt their worker thread.
			if (task != null && task.getStatus() != null && !task.getStatus().equals(AsyncTask.Status.FINISHED)) {
				Ln.w("Stopping task of type: " + task.getClass().getName());
				task.cancel(true);
			}
		}
		this.tasksToClose.clear();
	}
}
