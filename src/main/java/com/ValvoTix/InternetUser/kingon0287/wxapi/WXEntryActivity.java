/*
 * Empty subclass that takes WeChat login callbacks from the DCloud base class.
 */
package com.ValvoTix.InternetUser.kingon0287.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {
}
