/*
 * Holds a task result that can be completed once. Either a value or an exception is recorded under
 * lock a. After the lock is released, the object hands itself to b so that completion can be
 * passed on. The a overloads go through the p.a check when a result already exists. The b
 * overloads instead return false, so competing completers can try without reaching that check.
 */
package com.google.android.gms.d;

import com.google.android.gms.common.internal.p;

import javax.annotation.concurrent.GuardedBy;

final class e<TResult> extends a<TResult> {
	private final Object a = new Object();
	private final d<TResult> b = new d<>();

	@GuardedBy("mLock")
	private boolean c;

	@GuardedBy("mLock")
	private TResult d;

	@GuardedBy("mLock")
	private Exception e;

	/**
	 * Asserts through p.a that no result is recorded yet. Callers run it inside the synchronized
	 * block, so the check and the write of c happen as one step.
	 */
	@GuardedBy("mLock")
	private final void a() {
		p.a(!this.c, "Task is already complete");
	}

	public final void a(TResult result) {
		synchronized (this.a) {
			a();
			this.c = true;
			this.d = result;
		}
		this.b.a(this);
	}

	public final void a(Exception exception) {
		p.a(exception, "Exception must not be null");
		synchronized (this.a) {
			a();
			this.c = true;
			this.e = exception;
		}
		this.b.a(this);
	}

	/**
	 * Returns false and leaves the stored value or exception untouched if a result already exists.
	 * Only the first successful caller notifies b.
	 */
	public final boolean b(TResult result) {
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

	public final boolean b(Exception exception) {
		p.a(exception, "Exception must not be null");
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
