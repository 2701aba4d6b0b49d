package com.dramerio.child.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs API request tasks one after another on a background thread; results come back through each
 * task's Handler.
 */
public class RequestManager {

	private static final RequestManager instance = new RequestManager();

	/**
	 * One thread runs tasks in the order they are added, one at a time, so a slow request holds up
	 * every later one.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "api-request");
			// A daemon thread does not keep the process alive once the app is done.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static RequestManager getInstance() {
		return instance;
	}

	/**
	 * send, submit, addRequest and execute all come here.
	 */
	public void addTask(ApiRequestTask task) {
		executor.execute(task);
	}

	public void send(ApiRequestTask task) {
		addTask(task);
	}

	public void submit(ApiRequestTask task) {
		addTask(task);
	}

	public void addRequest(ApiRequestTask task) {
		addTask(task);
	}

	public void execute(ApiRequestTask task) {
		addTask(task);
	}
}
