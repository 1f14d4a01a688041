package com.ralvalix.jkezt.bluetoothUtil;

/**
 * 蓝牙数据解析类的公共父类
 */
public class BaseAnalyzer {
}
