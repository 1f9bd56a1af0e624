package com.telririx.bklib.events;

/**
 * EventBus event: the user's login has expired.
 */
public class ExpiredEventMsg {
}
