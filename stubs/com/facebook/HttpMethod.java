// A stand-in for the Facebook SDK's HttpMethod (sign-in and graph server can't be reached here).
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
