/*
 * Serializable holder for a thermometer reading. It stores body and ambient temperature as floats,
 * plus a unit string, error text, state, product model and the shared mode fields. Unlike the
 * other reading holders it has no type field, only meaType. The temperature accessors use
 * underscored names such as getBody_temperature, so they do not match the camel-case field names
 * they read.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BTTptData implements Serializable
{
	/** 体温值 */
	private float bodyTemperature;
	/** 环境温度 */
	private float surTemperature;
	/** 错误描述信息 */
	private String errtext;
	/** 测量过程状态 */
	private HealthMeasureState state;
	/** 单位 */
	private String unit;
	/** 产品型号 */
	private String productMode;
	
	/**
	 * Defaults until a setter runs: commMode, fac, meaMode and realRec are 1, and meaType is 0.
	 */
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	private int meaType = 0;
	
	
	/**
	 * 体温值
	 */
	public float getBody_temperature()
	{
		return this.bodyTemperature;
	}
	public int getCommMode()
	{
		return this.commMode;
	}
	public String getErrtext()
	{
		return this.errtext;
	}
	public int getFac()
	{
		return this.fac;
	}
	public int getMeaMode()
	{
		return this.meaMode;
	}
	public int getMeaType()
	{
		return this.meaType;
	}
	/**
	 * 产品型号
	 */
	public String getProductMode()
	{
		return this.productMode;
	}
	public int getRealRec()
	{
		return this.realRec;
	}
	public HealthMeasureState getState()
	{
		return this.state;
	}
	/**
	 * 环境温度
	 */
	public float getSur_temperature()
	{
		return this.surTemperature;
	}
	public String getUnit()
	{
		return this.unit;
	}

	/**
	 * No range check is done, so any float, including NaN or a negative value, is stored as given.
	 */
	public void setBody_temperature(float bodyTemperature)
	{
		this.bodyTemperature = bodyTemperature;
	}
	public void setCommMode(int commMode)
	{
		this.commMode = commMode;
	}
	public void setErrtext(String errtext)
	{
		this.errtext = errtext;
	}
	public void setFac(int fac)
	{
		this.fac = fac;
	}

	public void setMeaMode(int meaMode)
	{
		this.meaMode = meaMode;
	}
	public void setMeaType(int meaType)
	{
		this.meaType = meaType;
	}

	public void setProductMode(String productMode)
	{
		this.productMode = productMode;
	}
	public void setRealRec(int realRec)
	{
		this.realRec = realRec;
	}
	public void setState(HealthMeasureState state)
	{
		this.state = state;
	}
	/**
	 * 环境温度
	 * @param surTemperature
	 */
	public void setSur_temperature(float surTemperature)
	{
		this.surTemperature = surTemperature;
	}
	/**
	 * The unit string is kept next to the temperatures, which are never converted here, so readers
	 * interpret both values in this unit.
	 */
	public void setUnit(String unit)
	{
		this.unit = unit;
	}
}
