package com.ds.mobile.eventbus;

/**
 * Posted after a phone was bound or changed; AccountDialog then swaps its bind/change entries.
 */
public class AccountBindPhoneEvent {
}
