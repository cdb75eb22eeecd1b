/*
 * Exposes one permission name as a string constant for code lookups.
 */
package com.zalvafen.daqsoft.agritainment;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.zalvafen.daqsoft.agritainment.guizhou.permission.JPUSH_MESSAGE";
  }
}
