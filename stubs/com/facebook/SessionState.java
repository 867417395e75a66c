/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * the states a Session goes through. Only the members the app calls.
 */
package com.facebook;

public enum SessionState {
    CREATED(false, false),
    CREATED_TOKEN_LOADED(false, false),
    OPENING(false, false),
    OPENED(true, false),
    OPENED_TOKEN_UPDATED(true, false),
    CLOSED_LOGIN_FAILED(false, true),
    CLOSED(false, true);

    private final boolean opened;
    private final boolean closed;

    SessionState(boolean opened, boolean closed) {
        this.opened = opened;
        this.closed = closed;
    }

    public boolean isOpened() {
        return opened;
    }

    public boolean isClosed() {
        return closed;
    }
}
