/*
 * Holds a single user ID string behind a getter and a setter.
 */
package com.ralvalix.jkezt.health.utils;

public class EcgJsonUserData
{
	private String userID;

	public String getUserID()
	{
		return userID;
	}

	public void setUserID(String userID)
	{
		this.userID = userID;
	}
}
