/*
 * Holds one name-value pair of strings in public, mutable fields.
 */
package com.ValvoTix.lr.Utils;

/**
 * 接口参数：名称与值
 */
public class MbParameter {
    public String name;
    public String value;

    public MbParameter(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
