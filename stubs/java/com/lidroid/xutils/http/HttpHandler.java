// Stand-in for xUtils 2's com.lidroid.xutils.http.HttpHandler (xUtils is not served by any registry): the handle of a running download, cancelled on pause or delete.
package com.lidroid.xutils.http;

public class HttpHandler<T> {
	private volatile boolean cancelled;
	private volatile Thread thread;

	/** The worker thread this handle stands for; interrupted at once if already cancelled. */
	public void setThread(Thread thread) {
		this.thread = thread;
		if (cancelled && thread != null) {
			thread.interrupt();
		}
	}

	public void cancel() {
		cancelled = true;
		Thread t = thread;
		if (t != null) {
			t.interrupt();
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}
}
