/*
 * Serializable holder for one blood-sugar reading: the float value, a type code, state, product
 * model and the texts the handlers fill in. The two handlers read type differently.
 * MeasureResultHandler treats 0, 1 and 2 as normal, below 1.1 mmol/L and above 33.3 mmol/L.
 * BsDataDispatcher also maps 6, 8 and 9 to errtext, drops 10 to 12 and writes meaProcess for other
 * values.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BTBsData implements Serializable
{
	/** 血糖值 */
	private float bsResult;
	/** 错误描述信息 */
	private String errtext;
	/** 测量结果处理类型：0 – 正常结果 1 – 血糖浓度低于1.1mmol/L 2 – 血糖浓度高于33.3mmol/L  */
	private int type = 0;
	/** 测量过程状态 */
	private HealthMeasureState state;
	/** 产品型号 */
	private String productMode;
	/** 血糖测试状态 */
	private String meaProcess;
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	
	
	
	public float getBsResult()
	{
		return this.bsResult;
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
	public String getMeaProcess()
	{
		return this.meaProcess;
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

	public void setBsResult(float bsResult)
	{
		this.bsResult = bsResult;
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
	/**
	 * BsDataDispatcher fills this field for types it does not match explicitly, and errtext is not
	 * touched on that path.
	 */
	public void setMeaProcess(String meaProcess)
	{
		this.meaProcess = meaProcess;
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
	public void setType(int type)
	{
		this.type = type;
	}
}
