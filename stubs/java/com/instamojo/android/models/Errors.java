/*
 * Stand-in for the Instamojo payment SDK (not served; a billing service): why an order request failed.
 */
package com.instamojo.android.models;

public class Errors {

    public static class ConnectionError extends Exception {
        public ConnectionError(String message) {
            super(message);
        }
    }

    public static class ServerError extends Exception {
        public ServerError(String message) {
            super(message);
        }
    }

    public static class AuthenticationError extends Exception {
        public AuthenticationError(String message) {
            super(message);
        }
    }
}
