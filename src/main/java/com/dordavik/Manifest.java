package com.dordavik;

/**
 * The name of the app-specific C2D_MESSAGE permission, which is scoped to the com.dordavik package.
 */
public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.dordavik.permission.C2D_MESSAGE";
  }
}
