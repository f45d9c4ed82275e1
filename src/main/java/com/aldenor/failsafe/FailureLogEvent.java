package com.aldenor.failsafe;

import com.aldenor.ShellLogEvent;

/**
 * A log event of type 115, used to report failures.
 */
public class FailureLogEvent extends ShellLogEvent {

	/**
	 * The fixed event type 115 identifies failure reports.
	 */
	public FailureLogEvent() {
		super(115);
	}
}
