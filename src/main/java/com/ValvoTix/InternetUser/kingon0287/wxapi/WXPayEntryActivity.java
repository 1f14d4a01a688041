/*
 * Empty subclass that takes WeChat payment callbacks from the DCloud base class.
 */
package com.ValvoTix.InternetUser.kingon0287.wxapi;

import io.dcloud.feature.payment.weixin.AbsWXPayCallbackActivity;

public class WXPayEntryActivity extends AbsWXPayCallbackActivity {
}
