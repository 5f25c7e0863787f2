package com.brameren.slotstournament;

/** Fake R class for Manifest elements. */

public final class Manifest {
  
  /**
   * The permission name's prefix equals APP_PACKAGE in SlotConstant.
   */
  public static final class permission
  {
    public static final String C2D_MESSAGE="com.brameren.slotstournament.permission.C2D_MESSAGE";
  }
}
