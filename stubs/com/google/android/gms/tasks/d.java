/*
 * Stand-in for the task library (see README): where a task hands itself once it is complete, to
 * run the completion listeners added to it. This app adds none, so there is nothing to run.
 */
package com.google.android.gms.tasks;

final class d<TResult> {
	void a(Task<TResult> task) {
	}
}
