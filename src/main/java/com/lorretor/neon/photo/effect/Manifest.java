/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.lorretor.neon.photo.effect;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.lorretor.neon.photo.effect.permission.C2D_MESSAGE";
  }
}
