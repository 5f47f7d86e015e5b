/*
 * Maps each bindable variable name to a fixed integer id, which bindings match in setVariable and
 * pass to notifyPropertyChanged.
 */
package com.brirevio.app;

public class BR {
  /**
   * Zero stands for all properties at once rather than one variable.
   */
  public static final int _all = 0;

  public static final int ad = 1;

  public static final int block = 2;

  public static final int comment = 3;

  public static final int element = 4;

  public static final int notification = 5;

  public static final int playlist = 6;

  public static final int provider = 7;

  public static final int schedule = 8;

  public static final int session = 9;

  public static final int show = 10;

  public static final int sub = 11;

  public static final int track = 12;

  public static final int user = 13;
}
