/*
 * Holds one page of tabular results: the total record count, the current page number, the page
 * size, and the rows of that page. It is Serializable, and its toString prints the rows as well,
 * so a whole page can be passed along or logged.
 */
package com.ValvoTix.lr.Entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.TreeMap;

public class ViewPageJsonEntity implements Serializable {
	// ---------------配置字段--------------------------
	private static final long serialVersionUID = -7060210544600464481L;
	private int RecordCount;
	private int CurrentPage;
	private int PageSize;
	/**
	 * Each row is a raw TreeMap, so its keys iterate in sorted order. The setter stores the given
	 * list itself, and the field stays null until it is set.
	 */
	private ArrayList<TreeMap> RowDataJosn;

	public int getRecordCount() {
		return RecordCount;
	}

	public void setRecordCount(int recordCount) {
		RecordCount = recordCount;
	}

	public int getCurrentPage() {
		return CurrentPage;
	}

	public void setCurrentPage(int currentPage) {
		CurrentPage = currentPage;
	}

	public int getPageSize() {
		return PageSize;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public ArrayList<TreeMap> getRowDataJosn() {
		return RowDataJosn;
	}

	public void setRowDataJosn(ArrayList<TreeMap> rowDataJosn) {
		RowDataJosn = rowDataJosn;
	}

	@Override
	public String toString() {
		return "ViewPageJsonEntity [RecordCount=" + RecordCount + ", CurrentPage=" + CurrentPage + ", PageSize="
				+ PageSize + ", RowDataJosn=" + RowDataJosn + "]";
	}
}
