package com.brirevio.app.objects;

/**
 * The signed-in user the main screen is for.
 */
public class User {
}
