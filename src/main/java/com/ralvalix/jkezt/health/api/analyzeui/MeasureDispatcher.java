/*
 * Handles blood-sugar, uric-acid and cholesterol events through one entry point. It first checks
 * that the payload class fits the given measure type. Sub-type 0 is reported as a normal result
 * and uploaded. The known error sub-types get a fixed range or wrong-page text and are reported as
 * errors.
 */
package com.ralvalix.jkezt.health.api.analyzeui;

import android.content.Context;

import com.ralvalix.jkezt.health.api.adapter.HealthDataUploader;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.HealthMeasureListener;
import com.ralvalix.jkezt.health.utils.HealthMeasureType;

public final class MeasureDispatcher {
    /**
     * Synchronized on the class, so calls from different threads run one at a time. A measure type
     * other than these three, or null data, does nothing.
     */
    public static synchronized void dispatchMeasure(Context context, Object data, HealthMeasureType type, HealthMeasureListener listener) {
        if (HealthMeasureType.BTBSTYPE == type) {
            // A payload of the wrong class is dropped without any message; for example, BTUaData
            // passed with BTBSTYPE sends nothing.
            if (!(data instanceof BTBsData)) {
                return;
            }
            BTBsData bsData = (BTBsData) data;
            // Sub-type 1 is below the measurable range and 2 is above it. Sub-type 3 gets the text
            // saying this page supports only blood sugar. Any other value sends nothing.
            if (bsData.getType() == 0) {
                MeasureMessenger.send(2, HealthMeasureType.BTBSTYPE, bsData, listener);
                HealthDataUploader.uploadBdsData(context, bsData);
            }else if (bsData.getType() == 1) {
                bsData.setErrtext("血糖浓度低于1.1mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, bsData, listener);

            }else if (bsData.getType() == 2){
                bsData.setErrtext("血糖浓度高于33.3mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, bsData, listener);
            }else if (bsData.getType() == 3) {
                bsData.setErrtext("当前页面只支持测量血糖");
                MeasureMessenger.send(3, HealthMeasureType.BTBSTYPE, bsData, listener);
            }
        }else if (HealthMeasureType.BTUATYPE == type) {
            if (!(data instanceof BTUaData)) {
                return;
            }
            BTUaData uaData = (BTUaData) data;
            // Follows the same scheme as blood sugar: 0 reports and uploads, 1 and 2 are the low
            // and high range errors, and 3 is the wrong-page error.
            if (uaData.getType() == 0) {
                MeasureMessenger.send(2, HealthMeasureType.BTUATYPE, uaData, listener);
                HealthDataUploader.uploadUaData(context, uaData);
            } else if (uaData.getType() == 1) {
                uaData.setErrtext("尿酸浓度低于0.18mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTUATYPE, uaData, listener);
            } else if (uaData.getType() == 2) {
                uaData.setErrtext("尿酸浓度高于1.19mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTUATYPE, uaData, listener);
            }else if (uaData.getType() == 3) {
                uaData.setErrtext("当前页面只支持测量测尿酸");
                MeasureMessenger.send(3, HealthMeasureType.BTUATYPE, uaData, listener);
            }
        }else if (HealthMeasureType.BTCHOLTYPE == type) {
            if (!(data instanceof BTCholData)) {
                return;
            }
            BTCholData cholData = (BTCholData) data;
            // Cholesterol adds sub-types 5 and 6, each with its own high or low text; 4 and any
            // other unlisted value send nothing.
            if (cholData.getType() == 0){
                MeasureMessenger.send(2, HealthMeasureType.BTCHOLTYPE, cholData, listener);
                HealthDataUploader.uploadCholData(context, cholData);
            }else if (cholData.getType() == 1) {
                cholData.setErrtext("血脂浓度低于2.59mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTCHOLTYPE, cholData, listener);
            }else if (cholData.getType() == 2){
                cholData.setErrtext("血脂浓度高于10.35mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTCHOLTYPE, cholData, listener);
            }else if (cholData.getType() == 3) {
                cholData.setErrtext("当前页面只支持测量总胆固醇");
                MeasureMessenger.send(3, HealthMeasureType.BTCHOLTYPE, cholData, listener);
            }else if (cholData.getType() == 5) {
                cholData.setErrtext("总胆固醇浓度高于10.36mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTCHOLTYPE, cholData, listener);
            }else if (cholData.getType() == 6) {
                cholData.setErrtext("总胆固醇浓度低于2.59mmol/L");
                MeasureMessenger.send(3, HealthMeasureType.BTCHOLTYPE, cholData, listener);
            }
        }
    }
}
