package com.aldenor.shell;

public class BaseApp {

	/**
	 * Static, so there is one per process, and the latest run() replaces it.
	 */
	private static BaseApp current;

	/**
	 * @return the base app that runs, null before any runs
	 */
	public static BaseApp getCurrent() {
		return current;
	}

	public void run() {
		current = this;
	}
}
