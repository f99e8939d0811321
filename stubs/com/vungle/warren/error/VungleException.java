// Stand-in for Vungle's SDK (com.vungle.warren.error): the error handed to the callbacks.
package com.vungle.warren.error;

public class VungleException extends Exception {

    public VungleException(String message) {
        super(message);
    }
}
