/*
 * Pairs each process state with a fixed integer code, and parseCode maps codes 0, 1 and 2 back to
 * the matching constant, inverting getCode.
 */
package com.aldenor.shell.enums;

import java.security.InvalidParameterException;

public enum ProcessState {
    NOT_READY(0),
    READY(1),
    FAILED(2);
    private int code;

    ProcessState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static ProcessState parseCode(int code) {
        switch (code) {
            case 0:
                return ProcessState.NOT_READY;
            case 1:
                return ProcessState.READY;
            case 2:
                return ProcessState.FAILED;
            default:
                // Any other code, such as 3 or -1, throws an unchecked InvalidParameterException
                // rather than returning null.
                throw new InvalidParameterException();
        }
    }
}
