/*
 * Holds a user's basic record as four strings: key, guid, real name and image path. There are only
 * plain getters and setters and no defaults, so unset fields read as null.
 */
package com.ValvoTix.lr.Entity;

public class UserEntity {
	private String pkid;
	private String guid;
	private String truename;
	private String imagepath;
	public String getPkid() {
		return pkid;
	}
	public void setPkid(String pkid) {
		this.pkid = pkid;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getTruename() {
		return truename;
	}
	public void setTruename(String truename) {
		this.truename = truename;
	}
	public String getImagepath() {
		return imagepath;
	}
	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}
}
