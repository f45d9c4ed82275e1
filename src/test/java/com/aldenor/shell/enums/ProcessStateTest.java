/*
 * Checks that ProcessState codes run NOT_READY 0, READY 1 and FAILED 2, that parseCode inverts
 * getCode for every value, and that an unknown code such as 3 throws InvalidParameterException.
 */
package com.aldenor.shell.enums;

import static org.junit.Assert.assertEquals;

import java.security.InvalidParameterException;

import org.junit.Test;

public class ProcessStateTest {

	@Test
	public void codesMapBothWays() {
		assertEquals(0, ProcessState.NOT_READY.getCode());
		assertEquals(1, ProcessState.READY.getCode());
		assertEquals(2, ProcessState.FAILED.getCode());
		for (ProcessState state : ProcessState.values()) {
			assertEquals(state, ProcessState.parseCode(state.getCode()));
		}
	}

	@Test(expected = InvalidParameterException.class)
	public void unknownCodeThrows() {
		ProcessState.parseCode(3);
	}
}
