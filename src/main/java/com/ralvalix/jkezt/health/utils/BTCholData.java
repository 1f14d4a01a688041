/*
 * Serializable holder for a lipid panel reading. It stores total cholesterol, HDL, LDL,
 * triglycerides and the total-cholesterol-to-HDL ratio as floats, each paired with its own error
 * text and result-handling type code. It also holds the unit, state and product model. The four
 * per-item type codes start at 0x0C while the overall type starts at 0, so an item whose setter is
 * never called keeps 0x0C. The getters and setters copy values with no checks, so any float,
 * including a negative value or NaN, is stored as given.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BTCholData implements Serializable
{
	/** 总胆固醇 */
	private float cholResult;
	/** 高密度脂蛋白 */
	private float cholHdlResult;
	/** 低密度脂蛋白 */
	private float cholLdlResult;
	/** 甘油三酯 */
	private float trigResult;
	/** 胆固醇/高密度脂蛋白 */
	private float tcHdlResult;
	
	/** 总胆固醇错误描述信息 */
	private String errtext;
	/** 高密度脂蛋白错误描述信息 */
	private String cholHdlErrtext;
	/** 低密度脂蛋白错误描述信息 */
	private String cholLdlErrtext;
	/** 甘油三酯错误描述信息 */
	private String trigErrtext;
	/** 胆固醇/高密度脂蛋白错误描述信息 */
	private String tcHdlHdlErrtext;
	
	/** 项目测量结果处理类型 */
	private int type;
	/** 高密度脂蛋白结果处理类型 */
	private int hdlType = 0x0C;
	/** 低密度脂蛋白结果处理类型 */
	private int ldlType = 0x0C;
	/** 甘油三酯结果处理类型 */
	private int trigType = 0x0C;
	/** 胆固醇/高密度脂蛋白结果处理类型 */
	private int tcHdlType = 0x0C;
	/** 单位 */
	private String unit;
	/** 测量过程状态 */
	private HealthMeasureState state;
	/** 产品型号 */
	private String productMode;
	
	/**
	 * commMode, fac, meaMode and realRec default to 1 and meaType to 0, the same defaults the
	 * other reading holders use.
	 */
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	/**
	 * meaType is independent of type: setMeaType and setType write different fields and neither
	 * updates the other.
	 */
	private int meaType = 0;
	
	
	
	public String getCholHdlErrtext()
	{
		return this.cholHdlErrtext;
	}
	public float getCholHdlResult()
	{
		return this.cholHdlResult;
	}
	public String getCholLdlErrtext()
	{
		return this.cholLdlErrtext;
	}
	public float getCholLdlResult()
	{
		return this.cholLdlResult;
	}
	public float getCholResult()
	{
		return this.cholResult;
	}
	public int getCommMode()
	{
		return this.commMode;
	}
	/**
	 * This error text belongs to total cholesterol alone. HDL, LDL, triglycerides and the ratio
	 * each keep theirs in a separate field, so reading one never shows another item's error.
	 */
	public String getErrtext()
	{
		return this.errtext;
	}
	public int getFac()
	{
		return this.fac;
	}
	public int getHdlType()
	{
		return this.hdlType;
	}
	public int getLdlType()
	{
		return this.ldlType;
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
	 * Returns the ratio's error text, the companion of tcHdlType and tcHdlResult, written only
	 * through setTcHdlHdlErrtext.
	 */
	public String getTcHdlHdlErrtext()
	{
		return this.tcHdlHdlErrtext;
	}
	public float getTcHdlResult()
	{
		return this.tcHdlResult;
	}
	/**
	 * Starts at 0x0C like the other per-item codes and keeps that value unless setTcHdlType is
	 * called.
	 */
	public int getTcHdlType()
	{
		return this.tcHdlType;
	}
	public String getTrigErrtext()
	{
		return this.trigErrtext;
	}
	public float getTrigResult()
	{
		return this.trigResult;
	}
	public int getTrigType()
	{
		return this.trigType;
	}
	/**
	 * The overall type defaults to 0, unlike the per-item codes, which default to 0x0C. A caller
	 * checking whether a value was set must compare against the right default for each field.
	 */
	public int getType()
	{
		return this.type;
	}
	public String getUnit()
	{
		return this.unit;
	}
	public void setCholHdlErrtext(String cholHdlErrtext)
	{
		this.cholHdlErrtext = cholHdlErrtext;
	}
	public void setCholHdlResult(float cholHdlResult)
	{
		this.cholHdlResult = cholHdlResult;
	}
	public void setCholLdlErrtext(String cholLdlErrtext)
	{
		this.cholLdlErrtext = cholLdlErrtext;
	}
	public void setCholLdlResult(float cholLdlResult)
	{
		this.cholLdlResult = cholLdlResult;
	}
	public void setCholResult(float cholResult)
	{
		this.cholResult = cholResult;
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
	public void setHdlType(int hdlType)
	{
		this.hdlType = hdlType;
	}
	public void setLdlType(int ldlType)
	{
		this.ldlType = ldlType;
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
	public void setTcHdlHdlErrtext(String tcHdlHdlErrtext)
	{
		this.tcHdlHdlErrtext = tcHdlHdlErrtext;
	}
	public void setTcHdlResult(float tcHdlResult)
	{
		this.tcHdlResult = tcHdlResult;
	}
	public void setTcHdlType(int tcHdlType)
	{
		this.tcHdlType = tcHdlType;
	}
	public void setTrigErrtext(String trigErrtext)
	{
		this.trigErrtext = trigErrtext;
	}
	public void setTrigResult(float trigResult)
	{
		this.trigResult = trigResult;
	}
	public void setTrigType(int trigType)
	{
		this.trigType = trigType;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	/**
	 * Unit is free text kept with the reading. The float results are stored as given and never
	 * converted here, so callers read them in this unit.
	 */
	public void setUnit(String unit)
	{
		this.unit = unit;
	}
}
