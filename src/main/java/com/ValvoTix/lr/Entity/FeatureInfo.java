/*
 * Carries one pending callback registration: the page's callback ID, a generated session ID, two
 * type codes, a height value and the web view the result must go back to.
 * KoPluginImplNew.AddFeatureInfo fills one and hands it to GlobalData, and a native screen later
 * finds it by session ID.
 */
package com.ValvoTix.lr.Entity;

public class FeatureInfo {
    private static final long serialVersionUID = -7060210544600464481L;
    private String _CallBackID;
    private String _SessionID;
    private String _DType;
    private String _CType;
    private String _height;
	/**
	 * Held as Object, matching the untyped web view parameter the plugin methods receive, so no
	 * type check happens when it is stored.
	 */
	private Object _pWebview;
	public Object getpWebview() {
		return this._pWebview;
	}
	public void setpWebview(Object value) {
		this._pWebview= value;
	}
    public void setCallBackID(String value) {
        this._CallBackID= value;
    }
    public String getCallBackID() {
        return this._CallBackID;
    }
    public void setSessionID(String value) {
        this._SessionID= value;
    }
    public String getSessionID() {
        return this._SessionID;
    }
    public void setDType(String value) {
        this._DType= value;
    }
    public String getDType() {
        return this._DType;
    }
    public void setCType(String value) {
        this._CType= value;
    }
    public String getCType() {
        return this._CType;
    }
	public String getheight() {
		return _height;
	}
	public void setheight(String value) {
		this._height = value;
	}
}
