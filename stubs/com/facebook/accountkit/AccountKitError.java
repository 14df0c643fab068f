// Stand-in for Facebook Account Kit (not served by any registry): an error with its message.
package com.facebook.accountkit;

public final class AccountKitError {
    public static final class Type {
        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(String message) {
        errorType = new Type(message);
    }

    public Type getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "AccountKitError: " + errorType.getMessage();
    }
}
