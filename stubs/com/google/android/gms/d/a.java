/*
 * Stand-in for the task library (see README): the task whose result e records.
 */
package com.google.android.gms.d;

public abstract class a<TResult> {
}
