package com.videogo.exception;

/**
 * Stand-in for the camera SDK's exception (the vendor SDK is served by no registry): thrown when the
 * SDK refuses a request.
 */
public class BaseException extends Exception {

    public BaseException(String message) {
        super(message);
    }
}
