/*
 * Holds a task result that can be completed once. Either a value or an exception is recorded under
 * lock a. After the lock is released, the object hands itself to b so that completion can be
 * passed on. The set methods go through the checkState check when a result already exists. The
 * trySet methods instead return false, so competing completers can try without reaching it.
 */
package com.google.android.gms.tasks;

import com.google.android.gms.common.internal.Preconditions;

import javax.annotation.concurrent.GuardedBy;

final class TaskImpl<TResult> extends Task<TResult> {
	private final Object a = new Object();
	private final d<TResult> b = new d<>();

	@GuardedBy("mLock")
	private boolean c;

	@GuardedBy("mLock")
	private TResult d;

	@GuardedBy("mLock")
	private Exception e;

	/**
	 * Asserts through checkState that nothing is recorded yet. Callers run it inside the synchronized
	 * block, so the check and the write of c happen as one step.
	 */
	@GuardedBy("mLock")
	private final void checkNotCompleteLocked() {
		Preconditions.checkState(!this.c, "Task is already complete");
	}

	public final void setResult(TResult result) {
		synchronized (this.a) {
			checkNotCompleteLocked();
			this.c = true;
			this.d = result;
		}
		this.b.a(this);
	}

	public final void setException(Exception exception) {
		Preconditions.checkNotNull(exception, "Exception must not be null");
		synchronized (this.a) {
			checkNotCompleteLocked();
			this.c = true;
			this.e = exception;
		}
		this.b.a(this);
	}

	/**
	 * Returns false and leaves the stored value or exception untouched if a result already exists.
	 * Only the first successful caller notifies b.
	 */
	public final boolean trySetResult(TResult result) {
		synchronized (this.a) {
			if (this.c) {
				return false;
			}
			this.c = true;
			this.d = result;
		}
		this.b.a(this);
		return true;
	}

	public final boolean trySetException(Exception exception) {
		Preconditions.checkNotNull(exception, "Exception must not be null");
		synchronized (this.a) {
			if (this.c) {
				return false;
			}
			this.c = true;
			this.e = exception;
		}
		this.b.a(this);
		return true;
	}
}
