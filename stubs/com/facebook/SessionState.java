// A stand-in for the Facebook SDK's SessionState (sign-in and graph server can't be reached here).
package com.facebook;

public enum SessionState {
    CREATED, OPENED, CLOSED, CLOSED_LOGIN_FAILED
}
