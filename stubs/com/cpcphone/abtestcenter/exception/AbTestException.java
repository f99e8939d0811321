/*
 * Stand-in for the AB test center client's exception (com.cpcphone.abtestcenter): a request that can't be sent.
 */
package com.cpcphone.abtestcenter.exception;

public class AbTestException extends Exception {
    private final String errorMessage;

    public AbTestException(String errorMessage) {
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
