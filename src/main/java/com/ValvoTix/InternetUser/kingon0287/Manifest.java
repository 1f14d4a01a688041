/*
 * Holds string constants naming custom permissions for the app's push and messaging components.
 * There is no logic: the nested permission class exists only so other code can refer to these
 * names as Manifest.permission fields instead of repeating the literals.
 */
package com.ValvoTix.InternetUser.kingon0287;

public final class Manifest {
  public static final class permission {
    public static final String OBLATIX_MESSAGE = "oblatix.ezopensdk.push.sdk.permission.OBLATIX_MESSAGE";
    public static final String C2D_MESSAGE = "oblatix.ezopensdk.permission.C2D_MESSAGE";
    public static final String MESSAGE = "com.ValvoTix.InternetUser.kingon0287.push.permission.MESSAGE";
    public static final String kingon0287 = "getui.permission.GetuiService.com.ValvoTix.InternetUser.kingon0287";
    public static final String MIPUSH_RECEIVE = "com.ValvoTix.InternetUser.kingon0287.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG = "com.ValvoTix.InternetUser.kingon0287.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER = "com.ValvoTix.InternetUser.kingon0287.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER = "com.ValvoTix.InternetUser.kingon0287.permission.PUSH_WRITE_PROVIDER";
  }
}
