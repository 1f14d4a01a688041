/*
 * Serializable holder for one blood-pressure reading, passed to MeasureResultHandler, the listener
 * and the uploader. Its type code picks the path there: 1 is an in-progress reading carrying
 * pressure, and 2 is the final result with heart, hret and lret. TimeoutHandler writes errtext
 * when no type 2 reading follows within 3000 ms. The getters and setters copy values without any
 * checks.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BTBpData implements Serializable
{
	/** 脉搏 */
	private int heart = 0;
	/** 高压 */
	private int hret = 0;
	/** 低压 */
	private int lret = 0;
	/** 测量过程中的压力值 */
	private int pressure = 0;
	/** 测量值类型（1 – 测量中； 2 – 测量结果） */
	private int type = 0;
	/** 错误描述信息 */
	private String errtext;
	/** 测量过程状态 */
	private HealthMeasureState state;
	private int err = 0;
	/**
	 * These defaults hold until a setter runs: err 0, and commMode, fac, meaMode and realRec all
	 * 1.
	 */
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	
	/** 产品型号 */
	private String productMode;

	
	
	public int getCommMode()
	{
		return this.commMode;
	}

	public int getErr()
	{
		return this.err;
	}

	public String getErrtext()
	{
		return this.errtext;
	}

	public int getFac()
	{
		return fac;
	}

	public int getHeart()
	{
		return this.heart;
	}

	public int getHret()
	{
		return this.hret;
	}

	public int getLret()
	{
		return this.lret;
	}

	public int getMeaMode()
	{
		return meaMode;
	}

	public int getPressure()
	{
		return this.pressure;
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
		return realRec;
	}

	public HealthMeasureState getState()
	{
		return this.state;
	}
	public int getType()
	{
		return this.type;
	}

	public void setCommMode(int commMode)
	{
		this.commMode = commMode;
	}

	public void setErr(int err)
	{
		this.err = err;
	}

	public void setErrtext(String errtext)
	{
		this.errtext = errtext;
	}

	public void setFac(int fac)
	{
		this.fac = fac;
	}

	public void setHeart(int heart)
	{
		this.heart = heart;
	}

	public void setHret(int hret)
	{
		this.hret = hret;
	}

	public void setLret(int lret)
	{
		this.lret = lret;
	}

	public void setMeaMode(int meaMode)
	{
		this.meaMode = meaMode;
	}

	public void setPressure(int pressure)
	{
		this.pressure = pressure;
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
	 * MeasureResultHandler.handleBpData acts only on 1 and 2. It stores any other value as the
	 * shared bpData but sends nothing and leaves the timer alone.
	 */
	public void setType(int type)
	{
		this.type = type;
	}
}
