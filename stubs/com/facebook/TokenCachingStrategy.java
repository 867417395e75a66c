/*
 * Stand-in for the Facebook SDK 3.x (a sign-in and sharing service that can't be had here):
 * the type of Session.restoreSession's token cache argument. The stand-in keeps no token cache.
 */
package com.facebook;

/**
 * Lacks the SDK's abstract load, save and clear methods.
 */
public abstract class TokenCachingStrategy {
}
