/*
 * Stand-in for the task library (see README): the task whose result TaskImpl records. The real
 * Task declares the result and listener methods abstract, which TaskImpl does not implement.
 */
package com.google.android.gms.tasks;

public abstract class Task<TResult> {
}
