/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * the HTTP method of a Graph request.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
