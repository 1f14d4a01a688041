/*
 * Serializable holder for a uric acid reading. It stores the value as a float, a type code, a unit
 * string, error text, state, product model and the shared mode fields. Both type and meaType
 * default to 0 and are set independently, so a caller must pick the field it means.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BTUaData implements Serializable
{
	/** 尿酸值 */
	private float uaResult;
	/** 错误描述信息 */
	private String errtext;
	/** 测量值类型 */
	private int type = 0;
	/** 测量过程状态 */
	private HealthMeasureState state;
	/** 单位 */
	private String unit;
	/** 产品型号 */
	private String productMode;
	
	/**
	 * Mode fields default to 1, the same as in the other reading holders.
	 */
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	/**
	 * Like type, meaType starts at 0 and keeps that value until setMeaType is called.
	 */
	private int meaType = 0;
	
	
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
	public int getType()
	{
		return this.type;
	}
	/**
	 * Returned as stored with no conversion. The unit field tells how to read it.
	 */
	public float getUaResult()
	{
		return this.uaResult;
	}
	public String getUnit()
	{
		return this.unit;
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
	
	/**
	 * 产品型号
	 * @param productMode
	 */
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
	 * Sets type, not meaType; the two are separate fields.
	 */
	public void setType(int type)
	{
		this.type = type;
	}
	/**
	 * No range or sign check is done, so zero, negative values and NaN are all kept.
	 */
	public void setUaResult(float uaResult)
	{
		this.uaResult = uaResult;
	}
	public void setUnit(String unit)
	{
		this.unit = unit;
	}
}
