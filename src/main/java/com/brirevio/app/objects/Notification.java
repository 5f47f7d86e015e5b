package com.brirevio.app.objects;

/**
 * A notification the notification screen shows.
 */
public class Notification {
}
