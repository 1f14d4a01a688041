/*
 * Collects byte chunks from a cholesterol meter in a 2048-byte ring buffer. When a chunk marks the
 * end of a printout, it decodes the whole buffer to text and reads five labelled fields: total
 * cholesterol, HDL, triglycerides, calculated LDL and the TC/HDL ratio. parseData is called once
 * per received chunk. It fills and returns one reused BTCholData, scales mg/dL or g/L readings to
 * the mmol figures, and turns out-of-range markers into type codes and error text. The static
 * resultReady flag goes up when a full set has been stored and stays up until resetResultReady is
 * called. Every decode, whether it succeeds or fails, moves the write index back to 0.
 */
package com.ralvalix.cholesterol.analyze;

import java.util.Arrays;

import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.Logger;

/**
 * Each instance keeps its own buffer, write index and result object. resultReady is static, so all
 * instances share it, and a completed reading on any instance raises it for all of them.
 */
public final class CholesterolAnalyzer {

    /**
     * Created on the first parseData call that passes the device-name test, then reused for every
     * later reading. Later decodes overwrite its fields in place, so a field that a later decode
     * does not touch keeps its earlier value. Callers holding the returned reference also see
     * later changes.
     */
    private BTCholData cholData;

    /**
     * Receive buffer of 2048 bytes. writeIndex wraps to 0 when it fills. Resets only move the
     * index; the bytes beyond it are cleared before the text is decoded, so text from an earlier
     * printout is not read.
     */
    private byte[] buffer = new byte[2048];
    /**
     * Stays in 0..2047 and is set back to 0 after every decode attempt, so the next printout is
     * written from the start of buffer.
     */
    private int writeIndex = 0; // 接收缓存写入index

    /**
     * 是否已成功接收完一组完整结果
     */
    public static boolean resultReady = false;

    /**
     * Tag passed with every Logger message from this class.
     */
    private static String TAG = "CardioChekAnalyze";
    
    /**
     * parseData decodes only while this equals the literal it is compared with, and it is
     * initialised to that literal here.
     */
    private String deviceName = "CardioChek Meter";

    /**
     * parseData only ever sets resultReady to true, so the flag stays true from one completed
     * reading until this method runs.
     */
    public static void resetResultReady() {
        resultReady = false;
    }

    /**
     * 解析接收到的数据，返回解析结果
     * @param buf byte[]
     */
    public final BTCholData parseData(byte[] buf) {
    	// For any other device name the current cholData is returned unchanged, and it is null if
    	// no matching call has happened yet.
    	if(deviceName.equals("CardioChek Meter")){
	        // Holds "0x" plus the hex dump of the buffer and is used only for logging.
	        String mAsciiValue = "";
	
	        String mNewValue = "";
	        if (null == cholData) {
	            cholData = new BTCholData();
	        }
	        // A null buf throws NullPointerException here. An empty buf skips the loop, so
	        // cholData comes back as it stands and writeIndex is not moved.
	        Logger.log(TAG,"buf.length = "+buf.length);
	        // Each byte is stored before the two end-of-printout tests run. Both tests act only at
	        // the last index, so the whole chunk is in buffer before any decoding starts.
	        for (int i = 0; i < buf.length; i++) {
	            buffer[writeIndex] = buf[i];
	            writeIndex++;
	            // 缓存用完，重置index
	            if (writeIndex >= buffer.length) {
	                writeIndex = 0;
	            }
	            // A matching 18-byte chunk is parsed once, after its last byte is copied.
	            if(i==buf.length-1&&buf.length==18&&buf[13] == 34 && buf[14] == 10 && buf[15] == 10 && buf[16] == 78 && buf[17] == 10){
	            	// An exception from slicing or parsing, such as substring running past the end
	            	// of the decoded text, lands in the catch. Fields stored before the failure
	            	// keep their new values, and resultReady is not raised.
	            	try {
		            	// Bytes past writeIndex are cleared, then the whole 2048-byte buffer is
		            	// encoded: 2048 bytes give 4096 hex digits, two per byte, because %02X
		            	// formats a byte as unsigned.
		            	Arrays.fill(buffer, writeIndex, buffer.length, (byte) 0);
		            	StringBuilder stringBuilder = new StringBuilder(buffer.length);
				        for (byte byteChar : buffer)
				            stringBuilder.append(String.format("%02X", byteChar));
				        mAsciiValue = "0x"+stringBuilder.toString();
				        // Turns the hex digits back into text. The fixed label strings below are
				        // searched for in this text.
				        mNewValue = ByteUtils.hexToAscii(stringBuilder.toString());
				        Logger.log(TAG, "NewValue====" + mNewValue);
				        String chol = "";
				        String hdlchol = "";
				        String trig = "";
				        String calcLdl = "";
				        String TC = "";
				        
				        // Each label is 31 characters long: "A60," is 4, "000240," is 7, the five
				        // two-character parts "0," "4," "1," "1," "N," add 10, the quote adds 1
				        // and "CHOL    :" adds 9. So index1 + 31 is the first character after the
				        // label, and the next 11 characters hold the value with its unit.
				        int index1 = mNewValue.indexOf("A60,000240,0,4,1,1,N,\"CHOL    :");
				        String fieldText = mNewValue
				        		.substring(index1 + 31, index1 + 31 + 11);
				        fieldText = ByteUtils.cleanText(fieldText);
				        // cleanText runs before the unit text is removed. What remains, either a
				        // number or text with a range marker, is what the tests below examine.
				        chol = fieldText.replace("mmol", "");
				        Logger.log(TAG, "NewValue===CHOL= " + chol);
				        index1 = mNewValue.indexOf("A60,000280,0,4,1,1,N,\"HDL CHOL:");
				        fieldText = mNewValue
				        		.substring(index1 + 31, index1 + 31 + 11);
				        fieldText = ByteUtils.cleanText(fieldText);
				        hdlchol = fieldText.replace("mmol", "");
				        Logger.log(TAG, "NewValue===HDL CHOL= " + hdlchol);
    
				        index1 = mNewValue.indexOf("A60,000320,0,4,1,1,N,\"TRIG    :");
				        fieldText = mNewValue
				        		.substring(index1 + 31, index1 + 31 + 11);
				        fieldText = ByteUtils.cleanText(fieldText);
				        trig = fieldText.replace("mmol", "");
				        Logger.log(TAG, "NewValue===TRIG= " + trig);
				                                
				        index1 = mNewValue.indexOf("A60,000360,0,4,1,1,N,\"CALC LDL:");
				        fieldText = mNewValue
				        		.substring(index1 + 31, index1 + 31 + 11);
				        fieldText = ByteUtils.cleanText(fieldText);
				        calcLdl = fieldText.replace("mmol", "");
				        Logger.log(TAG, "NewValue===CALC LDL= " + calcLdl);

				        // The ratio has no unit, so only 6 characters are taken and a colon is
				        // removed instead of a unit.
				        index1 = mNewValue.indexOf("A60,000400,0,4,1,1,N,\"TC/HDL  :");
				        fieldText = mNewValue
				        		.substring(index1 + 31, index1 + 31 + 6);
				        fieldText = ByteUtils.cleanText(fieldText);
				        TC = fieldText.replace(":", "");
				        Logger.log(TAG, "NewValue===TC/HDL= " + TC);

				        // A '>' or '<' in the field makes the value count as out of range. The
				        // stored result becomes round(0) and the type and text carry the reason.
				        // The tests are separate ifs, so a field holding both markers ends with
				        // the '<' settings, type 6.
				        if (chol.contains(">")) {
				            cholData.setType(5);
				            cholData.setCholResult(ByteUtils.round(0));
				            cholData.setErrtext("总胆固醇浓度大于10.36mmol/L");
				        }
				        if (chol.contains("<")) {
				            cholData.setType(6);
				            cholData.setCholResult(ByteUtils.round(0));
				            cholData.setErrtext("不在测量范围内");
				        }
				        // Only a field with neither marker is parsed. This 18-byte path never
				        // checks the unit and strips only "mmol", so every value is stored as
				        // read, with no scaling.
				        if (!chol.contains(">") && !chol.contains("<")) {
				        	cholData.setType(0);
				        	float cholmmol = ByteUtils.parseFloat(chol);
				            cholData.setCholResult(ByteUtils.round(cholmmol));
				        }
				        
				        // HDL above range also marks TC/HDL as invalid, since the ratio needs a
				        // valid HDL.
				        if (hdlchol.contains(">")) {
				            //高于测量范围
				            cholData.setHdlType(1);
				            cholData.setCholHdlResult(ByteUtils.round(0));
				            cholData.setTcHdlType(1);
				            cholData.setTcHdlResult(ByteUtils.round(0));
				            cholData.setTcHdlHdlErrtext("高密度脂蛋白胆固醇大于2.59mmol/L");
				        }
				        if (hdlchol.contains("<")) {
				            //低于测量范围
				            cholData.setHdlType(2);
				            cholData.setCholHdlResult(ByteUtils.round(0));
				            cholData.setTcHdlType(1);
				            cholData.setTcHdlResult(ByteUtils.round(0));
				            cholData.setTcHdlHdlErrtext("不在测量范围内");
				        }
				        // A parse failure inside ByteUtils.parseFloat, if it throws, goes to the
				        // catch below with the earlier fields already stored.
				        if (!hdlchol.contains(">") && !hdlchol.contains("<")) {
				        	cholData.setHdlType(0);
				        	float hdlcholmmol = ByteUtils.parseFloat(hdlchol);
				            cholData.setCholHdlResult(ByteUtils.round(hdlcholmmol));
				        }
                      

				        // A '-' anywhere in the LDL slice is treated as no valid LDL. Any other
				        // text is parsed as a number.
				        if (calcLdl.contains("-")) {
				            cholData.setCholLdlResult(ByteUtils.round(0));
				            cholData.setLdlType(1);
				            cholData.setCholLdlErrtext("无有效数据");
				        } else {
				            cholData.setCholLdlResult(ByteUtils.round(ByteUtils.parseFloat(
				            		calcLdl)));
				            cholData.setLdlType(0);
				        }

				        // This block runs after the HDL block and looks only at HDL type 1 and
				        // total-cholesterol type 5. An HDL below range (type 2) reaches the else
				        // branch, so the TC/HDL zero and type 1 set by the HDL block are replaced
				        // by the parsed ratio and type 0.
				        if ((cholData.getHdlType() == 1)||(cholData.getType() == 5)) {
				            cholData.setTcHdlResult(ByteUtils.round(0));
				            cholData.setTcHdlType(1);
				            cholData.setTcHdlHdlErrtext("无有效数据");
				        } else{
				        	float tcmmol = ByteUtils.parseFloat(TC);
				            cholData.setTcHdlResult(ByteUtils.round(tcmmol));
				            cholData.setTcHdlType(0);
				        }
				        
				        if (trig.contains(">")) {
				            cholData.setTrigType(1);
				            cholData.setTrigResult(ByteUtils.round(0));
				            cholData.setTrigErrtext("甘油三酯浓度大于5.65mmol/L");
				        }
				        if (trig.contains("<")) {
				            cholData.setTrigType(2);
				            cholData.setTrigResult(ByteUtils.round(0));
				            cholData.setTrigErrtext("不在测量范围内");
				        }
				        if (!trig.contains(">") && !trig.contains("<")) {
				        	cholData.setTrigType(0);
				        	float trigmmol = ByteUtils.parseFloat(trig);
				        	cholData.setTrigResult(ByteUtils.round(trigmmol));
				        }
				        // Fixed values, the same in this path, in all three unit branches below
				        // and in the second catch.
				        cholData.setCommMode(2);
                        cholData.setFac(18);
                        cholData.setMeaMode(1);
                        cholData.setRealRec(2);
                        cholData.setProductMode("18@0");
				        // Raised only after all five fields are stored. An exception earlier in
				        // the try leaves it as it was.
				        resultReady = true;
				        Logger.log(TAG, "mAsciiValue =====" + mAsciiValue);
				        // 数据缓存写入指针置0
				        writeIndex = 0;
	                } catch (Exception e) {
	                	// cholData keeps whatever was written before the failure. Only the write
	                	// index is reset.
	                	Logger.log(TAG, e.getMessage());
	                    // 数据缓存写入指针置0
	                    writeIndex = 0;
	                }
	            }
	            
	            
	            // Scans the whole chunk once, after its last byte is copied. In a chunk that is not
	            // 18 bytes long, its first line feed decodes the whole buffer, once.
	            for (int j = 0; j < buf.length; j++) {
	                // A chunk of exactly 18 bytes never enters here. An 18-byte chunk without the
	                // five-byte tail above is therefore only buffered and waits for a later chunk.
	                if (buf[j] == 10&&buf.length != 18&&i == buf.length-1) {
	                	// For the 2048-byte array created with the field, this test passes.
	                	if (buffer != null && buffer.length > 0) {
	                		Arrays.fill(buffer, writeIndex, buffer.length, (byte) 0);
					        StringBuilder stringBuilder = new StringBuilder(buffer.length);
					        for (byte byteChar : buffer)
					            stringBuilder.append(String.format("%02X", byteChar));
					        mAsciiValue = "0x"+stringBuilder.toString();
					        // Same hex round trip as the 18-byte path, so the same cleared tail
					        // and the same label offsets apply.
					        mNewValue = ByteUtils.hexToAscii(stringBuilder.toString());
					                
					        Logger.log(TAG, "NewValue====" + mNewValue);
					        try {
								
								// The first unit found in the decoded text picks the branch,
								// tested in this order.
								if (mNewValue.contains("mmol/L")) {
									// The mmol/L branch uses the same slicing, offsets and marker
									// rules as the 18-byte path and stores values without scaling.
									String chol = "";
									String hdlchol = "";
									String trig = "";
									String calcLdl = "";
									String TC = "";
									// 将接收到的完整的一组有效数据解析后初始化对象的值
	
									int index1 = mNewValue
											.indexOf("A60,000240,0,4,1,1,N,\"CHOL    :");
									String fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									chol = fieldText.replace("mmol", "");
									Logger.log(TAG, "NewValue===CHOL= " + chol);
	
									index1 = mNewValue
											.indexOf("A60,000280,0,4,1,1,N,\"HDL CHOL:");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
	
									hdlchol = fieldText.replace("mmol", "");
	
									Logger.log(TAG, "NewValue===HDL CHOL= "
											+ hdlchol);
	
									index1 = mNewValue
											.indexOf("A60,000320,0,4,1,1,N,\"TRIG    :");
									fieldText = mNewValue
											.substring(index1 + 31,
													index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
	
									trig = fieldText.replace("mmol", "");
	
									Logger.log(TAG, "NewValue===TRIG= " + trig);
									
									index1 = mNewValue
											.indexOf("A60,000360,0,4,1,1,N,\"CALC LDL:");
									fieldText = mNewValue
											.substring(index1 + 31,
													index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									
									calcLdl = fieldText.replace("mmol", "");

									Logger.log(TAG, "NewValue===CALC LDL= " + calcLdl);

									index1 = mNewValue
											.indexOf("A60,000400,0,4,1,1,N,\"TC/HDL  :");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 6);
									fieldText = ByteUtils.cleanText(fieldText);
									
									TC = fieldText.replace(":", "");
									Logger.log(TAG, "NewValue===TC/HDL= " + TC);
	
									if (chol.contains(">")) {
										cholData.setType(5);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("总胆固醇浓度大于10.36mmol/L");
									}
									if (chol.contains("<")) {
										cholData.setType(6);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("不在测量范围内");
									}
									if (!chol.contains(">")
											&& !chol.contains("<")) {
										cholData.setType(0);
										float cholmmol = ByteUtils.parseFloat(chol);
										cholData.setCholResult(ByteUtils
												.round(cholmmol));
									}
									if (hdlchol.contains(">")) {
										// 高于测量范围
										cholData.setHdlType(1);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils.round(0));
										cholData.setTcHdlHdlErrtext("高密度脂蛋白胆固醇大于2.59mmol/L");
									}
									if (hdlchol.contains("<")) {
										// 低于测量范围
										cholData.setHdlType(2);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlHdlErrtext("不在测量范围内");
	
									}
									if (!hdlchol.contains(">")
											&& !hdlchol.contains("<")) {
										cholData.setHdlType(0);
										float hdlcholmmol = ByteUtils
												.parseFloat(hdlchol);
										cholData.setCholHdlResult(ByteUtils
												.round(hdlcholmmol));
									}
	
									
									if (calcLdl.contains("-")) {
										cholData.setCholLdlResult(ByteUtils
												.round(0));

										cholData.setLdlType(1);
										cholData.setCholLdlErrtext("无有效数据");

									} else {
										cholData.setCholLdlResult(ByteUtils
												.round(ByteUtils
														.parseFloat(calcLdl)));
										cholData.setLdlType(0);
									}
									
									
									// As in the 18-byte path, HDL type 2 reaches the else branch,
									// which replaces the TC/HDL values set by the HDL block.
									if ((cholData.getHdlType() == 1)||(cholData.getType() == 5)) {
										// 高于评测范围
										cholData.setTcHdlResult(ByteUtils.round(0));
										cholData.setTcHdlType(1);

										cholData.setTcHdlHdlErrtext("无有效数据");
									} else {
										float tcmmol = ByteUtils.parseFloat(TC);
										cholData.setTcHdlResult(ByteUtils
												.round(tcmmol));
										cholData.setTcHdlType(0);

									}
	
									
									if (trig.contains(">")) {
										// 高于评测范围
										cholData.setTrigType(1);
										cholData.setTrigResult(ByteUtils.round(0));
	
										cholData.setTrigErrtext("甘油三酯浓度大于5.65mmol/L");
									}
									if (trig.contains("<")) {
										// 低于评测范围
										cholData.setTrigType(2);
										cholData.setTrigResult(ByteUtils.round(0));
	
										cholData.setTrigErrtext("不在测量范围内");
									}
	
									if (!trig.contains(">")
											&& !trig.contains("<")) {
										cholData.setTrigType(0);
										float trigmmol = ByteUtils.parseFloat(trig);
										cholData.setTrigResult(ByteUtils
												.round(trigmmol));
									}
	
									cholData.setCommMode(2);
									cholData.setFac(18);
									cholData.setMeaMode(1);
									cholData.setRealRec(2);
									cholData.setProductMode("18@0");
	
									// The flag is set only inside a unit branch. If the text holds
									// none of the three units, no field changes, but the write
									// index is still reset below and the buffered bytes are lost.
									resultReady = true;
	
					            }else if (mNewValue.contains("mg/dL")){
					            	// The mg/dL branch strips "mg/dL" from each slice. Parsed
					            	// cholesterol values (total, HDL, LDL) are multiplied by
					            	// 0.0259 and triglycerides by 0.0113, while the TC/HDL ratio
					            	// is stored as read.
					            	String chol = "";
									String hdlchol = "";
									String trig = "";
									String calcLdl = "";
									String TC = "";
									
	
									int index1 = mNewValue
											.indexOf("A60,000240,0,4,1,1,N,\"CHOL    :");
									String fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									chol = fieldText.replace("mg/dL", "");
									Logger.log(TAG, "NewValue===CHOL= " + chol);
	
									index1 = mNewValue
											.indexOf("A60,000280,0,4,1,1,N,\"HDL CHOL:");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
	
									hdlchol = fieldText.replace("mg/dL", "");
	
									Logger.log(TAG, "NewValue===HDL CHOL= "
											+ hdlchol);
	
									index1 = mNewValue
											.indexOf("A60,000320,0,4,1,1,N,\"TRIG    :");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									
									trig = fieldText.replace("mg/dL", "");
	
									Logger.log(TAG, "NewValue===TRIG= " + trig);
									
									index1 = mNewValue
											.indexOf("A60,000360,0,4,1,1,N,\"CALC LDL:");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									
									calcLdl = fieldText.replace("mg/dL", "");

									Logger.log(TAG, "NewValue===CALC LDL= " + calcLdl);

									index1 = mNewValue
											.indexOf("A60,000400,0,4,1,1,N,\"TC/HDL  :");
									fieldText = mNewValue.substring(index1 + 31,
									index1 + 31 + 6);
									fieldText = ByteUtils.cleanText(fieldText);
									
									TC = fieldText.replace("mg/dL", "");
									Logger.log(TAG, "NewValue===TC/HDL= " + TC);
									
									
									
									if (chol.contains(">")) {
										cholData.setType(5);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("总胆固醇浓度大于10.36mmol/L");
									}
									if (chol.contains("<")) {
										cholData.setType(6);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("测量不在范围内");
									}
									if (!chol.contains(">")&& !chol.contains("<")) {
										cholData.setType(0);
										float cholmg = ByteUtils.parseFloat(chol);
										
										// Worked example: 200 mg/dL gives 200 × 0.0259 = 5.18
										// before rounding.
										cholData.setCholResult(ByteUtils
												.round(cholmg*0.0259f));
									}
									if (hdlchol.contains(">")) {
										// 高于测量范围
										cholData.setHdlType(1);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils.round(0));
										cholData.setTcHdlHdlErrtext("高密度脂蛋白胆固醇大于2.59mmol/L");
									}
									if (hdlchol.contains("<")) {
										// 低于测量范围
										cholData.setHdlType(2);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlHdlErrtext("测量不在范围内");
	
									}
									if (!hdlchol.contains(">")
											&& !hdlchol.contains("<")) {
										cholData.setHdlType(0);
										float hdlcholmg = ByteUtils
												.parseFloat(hdlchol);
										// Worked example: 50 mg/dL HDL gives 50 × 0.0259 = 1.295
										// before rounding.
										cholData.setCholHdlResult(ByteUtils
												.round(hdlcholmg*0.0259f));
									}
	
									if (calcLdl.contains("-")) {
										cholData.setLdlType(1);
										cholData.setCholLdlResult(ByteUtils
												.round(0));
										cholData.setCholLdlErrtext("无有效数据");
									} else {
										float calcldlmg = ByteUtils.parseFloat(calcLdl);
										cholData.setCholLdlResult(ByteUtils
												.round(calcldlmg*0.0259f));
										cholData.setLdlType(0);
									}
									
									if ((cholData.getHdlType() == 1)||(cholData.getType() == 5)) {
										// 高于评测范围
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils.round(0));
									} else {
										// The ratio is unitless, so it is not scaled, here or in
										// the g/L branch.
										float tcmg = ByteUtils.parseFloat(TC);
										cholData.setTcHdlResult(ByteUtils.round(tcmg));
										cholData.setTcHdlType(0);
										
	
									}
	
									// trig
									if (trig.contains(">")) {
										// 高于评测范围
										cholData.setTrigType(1);
										cholData.setTrigResult(ByteUtils.round(0));
	
										cholData.setTrigErrtext("甘油三酯浓度大于5.65mmol/L");
									}
									if (trig.contains("<")) {
										// 低于评测范围
										cholData.setTrigType(2);
										cholData.setTrigResult(ByteUtils.round(0));
	
										cholData.setTrigErrtext("测量不在范围内");
									}
	
									if (!trig.contains(">")
											&& !trig.contains("<")) {
										// Worked example: 150 mg/dL of triglycerides gives 150 ×
										// 0.0113 = 1.695 before rounding.
										float trigmg = ByteUtils.parseFloat(trig);
										cholData.setTrigResult(ByteUtils
												.round(trigmg*0.0113f));
										cholData.setTrigType(0);
									}
	
									cholData.setCommMode(2);
									cholData.setFac(18);
									cholData.setMeaMode(1);
									cholData.setRealRec(2);
									cholData.setProductMode("18@0");
	
									resultReady = true;
					            	
					            }else if (mNewValue.contains("g/L")){
					            	// The g/L branch strips "g/L" and also removes any double
					            	// quote from each slice, which only this branch does. Each
					            	// analyte has its own factor: 2.5885 for total cholesterol,
					            	// 2.5937 for HDL, 2.5975 for LDL and 1.1321 for triglycerides.
					            	String chol = "";
									String hdlchol = "";
									String trig = "";
									String calcLdl = "";
									String TC = "";
									
	
									int index1 = mNewValue
											.indexOf("A60,000240,0,4,1,1,N,\"CHOL    :");
									String fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									chol = fieldText.replace("g/L", "").replace("\"", "");
									Logger.log(TAG, "NewValue===CHOL= " + chol);
	
									index1 = mNewValue
											.indexOf("A60,000280,0,4,1,1,N,\"HDL CHOL:");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
	
									hdlchol = fieldText.replace("g/L", "").replace("\"", "");
	
									Logger.log(TAG, "NewValue===HDL CHOL= "
											+ hdlchol);
	
									index1 = mNewValue
											.indexOf("A60,000320,0,4,1,1,N,\"TRIG    :");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									
									trig = fieldText.replace("g/L", "").replace("\"", "");
	
									Logger.log(TAG, "NewValue===TRIG= " + trig);
									
									index1 = mNewValue
											.indexOf("A60,000360,0,4,1,1,N,\"CALC LDL:");
									fieldText = mNewValue.substring(
											index1 + 31,
											index1 + 31 + 11);
									fieldText = ByteUtils.cleanText(fieldText);
									
									calcLdl = fieldText.replace("g/L", "").replace("\"", "");

									Logger.log(TAG, "NewValue===CALC LDL= " + calcLdl);

									index1 = mNewValue
											.indexOf("A60,000400,0,4,1,1,N,\"TC/HDL  :");
									fieldText = mNewValue.substring(index1 + 31,
									index1 + 31 + 6);
									fieldText = ByteUtils.cleanText(fieldText);
									
									TC = fieldText.replace("g/L", "").replace("\"", "");
									Logger.log(TAG, "NewValue===TC/HDL= " + TC);
									
									
									
									if (chol.contains(">")) {
										cholData.setType(5);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("总胆固醇浓度大于10.36mmol/L");
									}
									if (chol.contains("<")) {
										cholData.setType(6);
										cholData.setCholResult(ByteUtils.round(0));
										cholData.setErrtext("测量不在范围内");
									}
									if (!chol.contains(">")&& !chol.contains("<")) {
										cholData.setType(0);
										float cholmg = ByteUtils.parseFloat(chol);
										
										// Worked example: 2.00 g/L gives 2.00 × 2.5885 = 5.177
										// before rounding.
										cholData.setCholResult(ByteUtils
												.round(cholmg*2.5885f));
									}
									if (hdlchol.contains(">")) {
										// 高于测量范围
										cholData.setHdlType(1);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils.round(0));
										cholData.setTcHdlHdlErrtext("高密度脂蛋白胆固醇大于2.59mmol/L");
									}
									if (hdlchol.contains("<")) {
										// 低于测量范围
										cholData.setHdlType(2);
										cholData.setCholHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlResult(ByteUtils
												.round(0));
										cholData.setTcHdlHdlErrtext("测量不在范围内");
	
									}
									if (!hdlchol.contains(">")
											&& !hdlchol.contains("<")) {
										cholData.setHdlType(0);
										float hdlcholmg = ByteUtils
												.parseFloat(hdlchol);
										cholData.setCholHdlResult(ByteUtils
												.round(hdlcholmg*2.5937f));
									}
	
									if (calcLdl.contains("-")) {
										cholData.setCholLdlResult(ByteUtils
												.round(0));
										cholData.setLdlType(1);
										cholData.setCholLdlErrtext("无有效数据");
										
									} else {
										float calcldlmg = ByteUtils.parseFloat(calcLdl);
										// Worked example: 1.20 g/L LDL gives 1.20 × 2.5975 = 3.117
										// before rounding.
										cholData.setCholLdlResult(ByteUtils
												.round(calcldlmg*2.5975f));
										cholData.setLdlType(0);
									}
									
									if ((cholData.getHdlType() == 1)||(cholData.getType() == 5)) {
										// 高于评测范围
										cholData.setTcHdlResult(ByteUtils.round(0));
										cholData.setTcHdlType(1);
										cholData.setTcHdlHdlErrtext("无有效数据");
										
									} else {
										float tcmg = ByteUtils.parseFloat(TC);
										cholData.setTcHdlResult(ByteUtils.round(tcmg));
										cholData.setTcHdlType(0);
									}
	
									// trig
									if (trig.contains(">")) {
										// 高于评测范围
										cholData.setTrigType(1);
										cholData.setTrigResult(ByteUtils.round(0));
										cholData.setTrigErrtext("甘油三酯浓度大于5.65mmol/L");
									}
									if (trig.contains("<")) {
										// 低于评测范围
										cholData.setTrigType(2);
										cholData.setTrigErrtext("测量不在范围内");
										cholData.setTrigResult(ByteUtils.round(0));
									}
	
									if (!trig.contains(">")
											&& !trig.contains("<")) {
										float trigmg = ByteUtils.parseFloat(trig);
										// Worked example: 1.50 g/L gives 1.50 × 1.1321 = 1.69815
										// before rounding.
										cholData.setTrigResult(ByteUtils
												.round(trigmg*1.1321f));
										cholData.setTrigType(0);
									}
	
									cholData.setCommMode(2);
									cholData.setFac(18);
									cholData.setMeaMode(1);
									cholData.setRealRec(2);
									cholData.setProductMode("18@0");
	
									resultReady = true;
					            }
							} catch (Exception e) {
								// Reached when slicing or parsing fails in any unit branch. All
								// five results are set by multiplying the g/L factors by the
								// parsed "0" and rounding, and resultReady is left unchanged.
								Logger.log(TAG, e.getMessage());
								cholData.setCholResult(
										ByteUtils.round(2.5885f * ByteUtils.parseFloat("0")));
			                    cholData.setCholHdlResult(
			                    ByteUtils.round(2.5937f * ByteUtils.parseFloat("0")));
			                    cholData.setCholLdlResult(
			                    		ByteUtils.round(2.5975f * ByteUtils.parseFloat("0")));
			                    cholData.setTrigResult(
			                    		ByteUtils.round(1.1321f * ByteUtils.parseFloat("0")));
			                    cholData.setTcHdlResult(ByteUtils.round(ByteUtils.parseFloat("0")));

			                    // Type 5 is the same code the above-range test gives total
			                    // cholesterol. The HDL, LDL and triglyceride type fields are not
			                    // set here, so they keep whatever values they had.
			                    cholData.setType(5);
			                    cholData.setCommMode(2);
			                    cholData.setFac(18);
			                    cholData.setMeaMode(1);
			                    cholData.setRealRec(2);
			                    cholData.setProductMode("18@0");
								// 数据缓存写入指针置0
								writeIndex = 0;
			                    
							}
					    } 
					        // Runs whether or not a unit was found, so the next chunk is written
					        // from offset 0; the chunk's later line feeds would find nothing new.
					        Logger.log(TAG, "mAsciiValue =====" + mAsciiValue);
					        // 数据缓存写入指针置0
					        writeIndex = 0;
					        break;
					    }
	            }
	            
	            
	        }
	        // Logs 0 after any decode. Otherwise it logs the bytes buffered so far modulo 2048;
	        // for example, three 20-byte chunks without a line feed log 60.
	        Logger.log(TAG, "===============" + writeIndex + "=================");
	        // The same object comes back on every call, whether or not this chunk completed a
	        // reading. resultReady is what tells a new set apart from a partial one.
	        return cholData;
    	}else{
    		// Returns null if no call has ever taken the first branch.
    		return cholData;
    	}
    }
}
