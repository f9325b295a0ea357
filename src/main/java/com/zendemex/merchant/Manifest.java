/*
 * Holds one custom permission name, under the app's package, for JPush messages.
 */
package com.zendemex.merchant;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE = "com.zendemex.merchant.permission.JPUSH_MESSAGE";
  }
}
