/*
 * Serializable holder for a body-composition scale reading. Every measured value, including
 * weight, BMI, body fat, water, bone, muscle and protein, is kept as a String, alongside a type
 * code, message string, end flag, state and product model. Two fixed 8-byte command buffers are
 * shared as static constants, and their contents are not interpreted anywhere in this class.
 */
package com.ralvalix.jkezt.health.utils;

import java.io.Serializable;

public class BtScaleData implements Serializable
{
	/**
	 * Being static, openbuf and closebuf belong to the class rather than to an instance, so they
	 * are not part of a serialized reading.
	 */
	public static final byte[] openbuf = { -2, 3, 1, 0, -86, 25, 1, -80 };
	public static final byte[] closebuf = { -3, 53, 0, 0, 0, 0, 0, 53 };

	/**
	 * All measurements are Strings, so formatting and units come from whoever sets them. Nothing
	 * is parsed, trimmed or checked here, and any field may still be null.
	 */
	private String weight;
	private String level;
	private String bmr;
	private String bodyAge;
	private String score;
	private String visceralfat;
	private String muscle;
	private String protein;
	private String bodywater;
	private String bodyfat;
	private String bone;
	private String bmi;
	private String errtext;
	/** 产品型号 */
	private String productMode;
	/** 测量过程状态 */
	private HealthMeasureState state;
	/**
	 * type and mesStr are package-private, unlike the other fields, so classes in this package can
	 * read and write them directly without going through the accessors.
	 */
	int type = 0;
	String mesStr = null;
	/**
	 * Defaults to false until setIsEnd is called; it is read back through isIsEnd.
	 */
	private boolean isEnd;
	/**
	 * Mode fields default to 1, the same as in the other reading holders.
	 */
	private int commMode = 1;
	private int fac = 1;
	private int meaMode = 1;
	private int realRec = 1;
	
	

	public String getBmi()
	{
		return this.bmi;
	}
	public String getBmr()
	{
		return this.bmr;
	}
	public String getBodyAge()
	{
		return this.bodyAge;
	}
	public String getBodyfat()
	{
		return this.bodyfat;
	}
	public String getBodywater()
	{
		return this.bodywater;
	}
	public String getBone()
	{
		return this.bone;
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
	public String getLevel()
	{
		return this.level;
	}
	public int getMeaMode()
	{
		return this.meaMode;
	}
	public String getMesStr()
	{
		return this.mesStr;
	}
	/**
	 * 肌肉量
	 */
	public String getMuscle()
	{
		return this.muscle;
	}
	/**
	 * 产品型号
	 */
	public String getProductMode()
	{
		return this.productMode;
	}
	/**
	 * 蛋白质
	 */
	public String getProtein()
	{
		return this.protein;
	}
	public int getRealRec()
	{
		return this.realRec;
	}
	public String getScore()
	{
		return this.score;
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
	 * 内脏脂肪
	 */
	public String getVisceralfat()
	{
		return this.visceralfat;
	}
	public String getWeight()
	{
		return this.weight;
	}
	public boolean isIsEnd()
	{
		return this.isEnd;
	}
	public void setBmi(String bmi)
	{
		this.bmi = bmi;
	}
	public void setBmr(String bmr)
	{
		this.bmr = bmr;
	}

	public void setBodyAge(String bodyAge)
	{
		this.bodyAge = bodyAge;
	}
	public void setBodyfat(String bodyfat)
	{
		this.bodyfat = bodyfat;
	}
	public void setBodywater(String bodywater)
	{
		this.bodywater = bodywater;
	}
	public void setBone(String bone)
	{
		this.bone = bone;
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
	public void setIsEnd(boolean isEnd)
	{
		this.isEnd = isEnd;
	}
	public void setLevel(String level)
	{
		this.level = level;
	}
	public void setMeaMode(int meaMode)
	{
		this.meaMode = meaMode;
	}
	/**
	 * mesStr starts as null, so a reading whose setter was never called returns null from
	 * getMesStr.
	 */
	public void setMesStr(String mesStr)
	{
		this.mesStr = mesStr;
	}
	/**
	 * 肌肉量
	 */
	public void setMuscle(String muscle)
	{
		this.muscle = muscle;
	}
	/**
	 * 产品型号
	 * @param productMode
	 */
	public void setProductMode(String productMode)
	{
		this.productMode = productMode;
	}
	/**
	 * 蛋白质
	 * @param protein
	 */
	public void setProtein(String protein)
	{
		this.protein = protein;
	}
	public void setRealRec(int realRec)
	{
		this.realRec = realRec;
	}
	public void setScore(String score)
	{
		this.score = score;
	}
	public void setState(HealthMeasureState state)
	{
		this.state = state;
	}
	public void setType(int type)
	{
		this.type = type;
	}
	/**
	 * 内脏脂肪
	 * @param visceralfat
	 */
	public void setVisceralfat(String visceralfat)
	{
		this.visceralfat = visceralfat;
	}
	public void setWeight(String weight)
	{
		this.weight = weight;
	}
}
