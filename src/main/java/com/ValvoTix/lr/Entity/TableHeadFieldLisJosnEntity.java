/*
 * Describes one display column: the database field name, the label to show, a display length kept
 * as text, and an integer flag. It is Serializable, and toString prints all four fields for
 * logging a parsed column list.
 */
package com.ValvoTix.lr.Entity;

import java.io.Serializable;

public class TableHeadFieldLisJosnEntity implements Serializable {
	// ---------------配置字段--------------------------
	private static final long serialVersionUID = -7060210544600464481L;
	private String DbName;
	private String ShowName;
	private String ShowLen;
	/**
	 * This is an int rather than a String, so an unset flag reads as 0 instead of null.
	 */
	private int MainShowFlag;

	public String getDbName() {
		return DbName;
	}

	public void setDbName(String dbName) {
		DbName = dbName;
	}

	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

	public String getShowLen() {
		return ShowLen;
	}

	public void setShowLen(String showLen) {
		ShowLen = showLen;
	}

	public int getMainShowFlag() {
		return MainShowFlag;
	}

	public void setMainShowFlag(int mainShowFlag) {
		MainShowFlag = mainShowFlag;
	}

	@Override
	public String toString() {
		return "TableHeadFieldLisJosnEntity [DbName=" + DbName + ", ShowName=" + ShowName + ", ShowLen=" + ShowLen
				+ ", MainShowFlag=" + MainShowFlag + "]";
	}
}
