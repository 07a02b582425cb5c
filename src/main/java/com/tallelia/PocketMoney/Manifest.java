/*
 * Declares one permission name as a string constant under permission.
 */
package com.tallelia.PocketMoney;

public final class Manifest {
  public static final class permission {
    public static final String PocketMoney = "getui.permission.GetuiService.com.continent.PocketMoney";
  }
}
