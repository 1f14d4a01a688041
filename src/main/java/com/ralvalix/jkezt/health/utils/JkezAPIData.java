/*
 * Serializable holder for the account data that bindAccount validates and passes to registration.
 * It stores account, password, name, company mark, message URL and sex as an int, and KEY is a
 * fixed String constant.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class JkezAPIData implements Serializable
{
	public static final String KEY = "CustData";
	private String account;
	/**
	 * bindAccount reports an error and stops before registering when account or pwd is null or
	 * empty.
	 */
	private String pwd;
	private String name;
	private String companymark;
	private String messageUrl;
	/**
	 * Defaults to 0 when unset, and no range is enforced.
	 */
	private int sex;
	
	
	
	public String getAccount()
	{
		return account;
	}
	public String getCompanymark()
	{
		return companymark;
	}
	public String getMessageUrl()
	{
		return messageUrl;
	}
	public String getName()
	{
		return name;
	}
	public String getPwd()
	{
		return pwd;
	}
	public int getSex()
	{
		return sex;
	}
	public void setAccount(String account)
	{
		this.account = account;
	}
	public void setCompanymark(String companymark)
	{
		this.companymark = companymark;
	}
	public void setMessageUrl(String messageUrl)
	{
		this.messageUrl = messageUrl;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}
	public void setSex(int sex)
	{
		this.sex = sex;
	}
}
