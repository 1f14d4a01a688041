/*
 * Turns one device reading into a form-style parameter string and posts it to the app server, with
 * one static method per reading type and two for scale data. Every method follows the same path:
 * return unless AppConfig.vibrateEnabled is true, require a non-null user id and an available
 * network, read device identity with fallbacks, append key=value pairs, log the URL with the
 * parameters, then call ConnectUtils.postRequest with an XmlParams and a per-type callback. The
 * class keeps no state; it reads settings from AppConfig. uploadBodyCompositionData also writes
 * default values back into the data object it is given.
 */
package com.ralvalix.jkezt.health.api.adapter;

import android.content.Context;

import com.ralvalix.jkezt.configure.AppConfig;
import com.ralvalix.jkezt.health.utils.BTBpData;
import com.ralvalix.jkezt.health.utils.BTBsData;
import com.ralvalix.jkezt.health.utils.BTCholData;
import com.ralvalix.jkezt.health.utils.BTTptData;
import com.ralvalix.jkezt.health.utils.BTUaData;
import com.ralvalix.jkezt.health.utils.BtScaleData;
import com.ralvalix.jkezt.model.XmlParams;
import com.ralvalix.jkezt.utils.AppVersion;
import com.ralvalix.jkezt.utils.ByteUtils;
import com.ralvalix.jkezt.utils.ConnectUtils;
import com.ralvalix.jkezt.utils.DeviceIdentity;
import com.ralvalix.jkezt.utils.Logger;
import com.ralvalix.jkezt.utils.NetworkChecker;

public final class HealthDataUploader
{
  /**
   * Posts one BTBpData reading to the uploadbpdate endpoint; getHret, getLret and getHeart are
   * sent unscaled as pcp, pdp and pm.
   */
  public static void uploadBpData(Context context, BTBpData bpData)
  {
    // Every upload method returns silently here while AppConfig.vibrateEnabled is false, so no
    // request is made, nothing is logged and no callback runs.
    if (!AppConfig.vibrateEnabled)
      return;
    // A null user id or no network also drops the reading with no retry or queueing, and the
    // caller gets no signal that nothing was sent.
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      // serverPort is appended straight after serverHost and no separator is added here, so any
      // ':' must already be part of the configured value.
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadbpdate";
      StringBuilder params = new StringBuilder();
      params.append("userid=").append(AppConfig.userConfig.getUserId());
      // Without this fallback StringBuilder would append the text null; a missing IMEI is sent as
      // the literal NO instead.
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      // A missing IMSI is replaced by the user's configured mobile number; if that is null too,
      // the text null is appended.
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      params.append("&pcp=").append(String.valueOf(bpData.getHret()));
      params.append("&pdp=").append(String.valueOf(bpData.getLret()));
      params.append("&pm=").append(String.valueOf(bpData.getHeart()));
      // vs carries the app's version name in every method except uploadBodyCompositionData, which
      // sends AppConfig.firmwareName.
      params.append("&vs=").append(AppVersion.getVersionName(context));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(bpData.getCommMode());
      params.append("&voiceType=").append(bpData.getRealRec());
      params.append("&facilityType=").append(bpData.getMeaMode());
      params.append("&factory=").append(bpData.getFac());
      params.append("&facilityModel=").append(bpData.getProductMode());
      // The log line joins URL and parameters with '?', but postRequest receives them as two
      // separate arguments.
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      // The XmlParams sent with each request differ only in the element tag; the root tag success
      // and the attributes createTime and id are the same in every method.
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "bpData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      // The callback only logs the outcome, so a failed upload is lost.
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new BpUploadCallback());
    }
  }

  /**
   * Same flow as uploadBpData for a BTBsData reading, posted to uploadbdsdata; getBsResult is
   * appended exactly as returned, and mensType is fixed at 0.
   */
  public static void uploadBdsData(Context context, BTBsData bs)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadbdsdata";
      StringBuilder params = new StringBuilder();
      params.append("userid=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      params.append("&bds=").append(bs.getBsResult());
      params.append("&mensType=").append("0");
      params.append("&vs=").append(AppVersion.getVersionName(context));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(bs.getCommMode());
      params.append("&voiceType=").append(bs.getRealRec());
      params.append("&facilityType=").append(bs.getMeaMode());
      params.append("&factory=").append(bs.getFac());
      params.append("&facilityModel=").append(bs.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "bdsData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new BsUploadCallback());
    }
  }

  /**
   * Posts five BTCholData results to uploadTcData, each turned into an integer count of
   * hundredths.
   */
  public static void uploadCholData(Context context, BTCholData chol)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadTcData";
      StringBuilder params = new StringBuilder();
      params.append("userid=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      // Each result is rendered as a hex string by toHexString, then read back as a float by
      // hexToFloat. The float is multiplied by 100 and cast to int, which truncates toward zero:
      // 4.5 becomes 450 and 1.239 becomes 123. hex and f are reused for all five values.
      String hex = ByteUtils.toHexString(chol.getCholResult());
      float f = ByteUtils.hexToFloat(hex);
      params.append("&tc=").append(String.valueOf((int)(100.0F * f)));
      hex = ByteUtils.toHexString(chol.getCholHdlResult());
      f = ByteUtils.hexToFloat(hex);
      params.append("&hdl=").append(String.valueOf((int)(100.0F * f)));
      hex = ByteUtils.toHexString(chol.getCholLdlResult());
      f = ByteUtils.hexToFloat(hex);
      params.append("&ldl=").append(String.valueOf((int)(100.0F * f)));
      hex = ByteUtils.toHexString(chol.getTcHdlResult());
      f = ByteUtils.hexToFloat(hex);
      // getTcHdlResult goes out under the key apoplexy with the same hundredths scaling.
      params.append("&apoplexy=").append(String.valueOf((int)(100.0F * f)));
      hex = ByteUtils.toHexString(chol.getTrigResult());
      f = ByteUtils.hexToFloat(hex);
      params.append("&tg=").append(String.valueOf((int)(100.0F * f)));
      params.append("&mensType=").append("0");
      params.append("&vs=").append(AppVersion.getVersionName(context));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(chol.getCommMode());
      params.append("&voiceType=").append(chol.getRealRec());
      params.append("&facilityType=").append(chol.getMeaMode());
      params.append("&factory=").append(chol.getFac());
      params.append("&facilityModel=").append(chol.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "tcData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new CholUploadCallback());
    }
  }

  /**
   * Posts one BTTptData reading to uploadEtgData in the same shape as the other uploads.
   */
  public static void uploadEtgData(Context context, BTTptData tpt)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadEtgData";
      StringBuilder params = new StringBuilder();
      params.append("userid=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      // Temperature is scaled to tenths rather than hundredths and truncated: 36.5 becomes 365,
      // and 36.58 also becomes 365.
      params.append("&etg=").append((int)(10.0F * tpt.getBody_temperature()));
      params.append("&mensType=").append("0");
      params.append("&vs=").append(AppVersion.getVersionName(context));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(tpt.getCommMode());
      params.append("&voiceType=").append(tpt.getRealRec());
      params.append("&facilityType=").append(tpt.getMeaMode());
      params.append("&factory=").append(tpt.getFac());
      params.append("&facilityModel=").append(tpt.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "etgData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new TptUploadCallback());
    }
  }

  /**
   * Posts one BTUaData reading to uploadUaData in the same shape as the other uploads.
   */
  public static void uploadUaData(Context context, BTUaData ua)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadUaData";
      StringBuilder params = new StringBuilder();
      params.append("userid=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      // getUaResult is used directly as a number, with no hex step unlike the cholesterol and
      // scale values, and scaled to hundredths: 0.25 becomes 25.
      params.append("&ua=").append((int)(100.0F * ua.getUaResult()));
      params.append("&mensType=").append("0");
      params.append("&vs=").append(AppVersion.getVersionName(context));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(ua.getCommMode());
      params.append("&voiceType=").append(ua.getRealRec());
      params.append("&facilityType=").append(ua.getMeaMode());
      params.append("&factory=").append(ua.getFac());
      params.append("&facilityModel=").append(ua.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "uaData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new UaUploadCallback());
    }
  }

  /**
   * Posts a weight-only scale reading as type 1 to uploadelsdata, the endpoint
   * uploadBodyCompositionData also uses with type 2. Both scale methods send the user as id rather
   * than userid.
   */
  public static void uploadEsData(Context context, BtScaleData scaleData)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadelsdata";
      StringBuilder params = new StringBuilder();
      params.append("id=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      params.append("&type=").append("1");
      // getWeight returns a hex string that hexToFloat reads as a float before the hundredths
      // scaling: 62.5 becomes 6250.
      params.append("&weight=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getWeight()))));
      // Height, sex and age come from the stored user profile, not from the scale reading, so a
      // stale profile is sent with every measurement.
      params.append("&height=").append(String.valueOf(AppConfig.userConfig.getHeight()));
      params.append("&sex=").append(String.valueOf(AppConfig.userConfig.getSex()));
      params.append("&age=").append(String.valueOf(AppConfig.userConfig.getAge()));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      params.append("&msgType=").append(scaleData.getCommMode());
      params.append("&voiceType=").append(scaleData.getRealRec());
      params.append("&facilityType=").append(scaleData.getMeaMode());
      params.append("&factory=").append(scaleData.getFac());
      params.append("&facilityModel=").append(scaleData.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "esData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new HumanUploadCallback());
    }
  }

  /**
   * Posts a full scale reading as type 2 to uploadelsdata, adding body measures, model codes and
   * three optional fields to the weight.
   */
  public static void uploadBodyCompositionData(Context context, BtScaleData scaleData)
  {
    if (!AppConfig.vibrateEnabled)
      return;
    if ((AppConfig.userConfig.getUserId() != null) && (NetworkChecker.isNetworkAvailable(context)))
    {
      DeviceIdentity identity = new DeviceIdentity(context);
      String uploadUrl = "http://" + AppConfig.serverHost + AppConfig.serverPort + "/jkezapp/uploadelsdata";
      StringBuilder params = new StringBuilder();
      params.append("id=").append(AppConfig.userConfig.getUserId());
      String imei = identity.getImei();
      if (imei == null)
        imei = "NO";
      params.append("&imei=").append(imei);
      String imsi = identity.getImsi();
      if (imsi == null)
        imsi = AppConfig.userConfig.getMobile();
      params.append("&imsi=").append(imsi);
      params.append("&type=").append("2");
      params.append("&weight=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getWeight()))));
      // bone is sent as skeleton, bodyfat as fat and bodywater as moisture; these and weight all
      // go through hexToFloat and hundredths truncation.
      params.append("&skeleton=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getBone()))));
      params.append("&fat=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getBodyfat()))));
      params.append("&muscle=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getMuscle()))));
      params.append("&moisture=").append(String.valueOf((int)(100.0F * ByteUtils.hexToFloat(scaleData.getBodywater()))));
      // visceralFat and bmr are appended exactly as returned, with no hex conversion or scaling.
      params.append("&visceralFat=").append(scaleData.getVisceralfat());
      params.append("&bmr=").append(scaleData.getBmr());
      // vs, cmid and csid come from AppConfig settings here, not from the app version or the
      // reading.
      params.append("&vs=").append(AppConfig.firmwareName);
      params.append("&cmid=").append(AppConfig.modelCodeA);
      params.append("&csid=").append(AppConfig.modelCodeB);
      params.append("&height=").append(String.valueOf(AppConfig.userConfig.getHeight()));
      params.append("&sex=").append(String.valueOf(AppConfig.userConfig.getSex()));
      params.append("&age=").append(String.valueOf(AppConfig.userConfig.getAge()));
      params.append("&lac=").append(identity.getLac());
      params.append("&cid=").append(identity.getCid());
      // A null body age is written back into scaleData as "0" before sending, so the caller's
      // object changes and later readers see "0" instead of null.
      if (scaleData.getBodyAge() == null)
      {
        scaleData.setBodyAge("0");
        params.append("&physicalAge=").append("0");
      }
      else
      {
        params.append("&physicalAge=").append(scaleData.getBodyAge());
      }
      // The score gets the same write-back default of "0" when null.
      if (scaleData.getScore() == null)
      {
        scaleData.setScore("0");
        params.append("&healthScore=").append("0");
      }
      else
      {
        params.append("&healthScore=").append(scaleData.getScore());
      }
      // Protein also defaults to "0" when null, but a present value goes through hexToFloat and
      // hundredths scaling, while body age and score are sent as raw strings.
      if (scaleData.getProtein() == null)
      {
        scaleData.setProtein("0");
        params.append("&protein=").append("0");
      }
      else
      {
        params.append("&protein=").append((int)(100.0F * ByteUtils.hexToFloat(scaleData.getProtein())));
      }
      params.append("&msgType=").append(scaleData.getCommMode());
      params.append("&voiceType=").append(scaleData.getRealRec());
      params.append("&facilityType=").append(scaleData.getMeaMode());
      params.append("&factory=").append(scaleData.getFac());
      params.append("&facilityModel=").append(scaleData.getProductMode());
      Logger.log("HealthApiAdapter", "URL:" + uploadUrl + "?" + params.toString());
      XmlParams xmlParams = new XmlParams();
      String[] tagNames = { "esData" };
      xmlParams.setTagNames(tagNames);
      String[] attrNames = { "createTime", "id" };
      xmlParams.setAttrNames(attrNames);
      xmlParams.setRootTag("success");
      // Both scale uploads use the esData element tag in their XmlParams.
      ConnectUtils.postRequest(uploadUrl, params.toString(), xmlParams, new FatUploadCallback());
    }
  }
}
