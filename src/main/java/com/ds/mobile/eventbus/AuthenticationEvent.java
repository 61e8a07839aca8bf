package com.ds.mobile.eventbus;

/**
 * Posted after the real-name check passed; AccountDialog then hides its entry.
 */
public class AuthenticationEvent {
}
