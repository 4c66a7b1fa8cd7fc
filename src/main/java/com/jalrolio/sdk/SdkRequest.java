/*
 * Builds and sends the SDK's HTTP requests. Each public method fills a map of form fields, signs
 * it with AppUtils.sign and the caller's signKey, and adds the result as "sign". It then posts the
 * map through HttpClient.post to a fixed endpoint, with the reply going to the given
 * ResultCallback. The class is a lazily created singleton holding one DeviceInfo, built from the
 * first Context passed in, and the servername from the last roleInfo call, which the pay requests
 * later send as serverName. sessid and token are read from ResourceUtil at the moment each request
 * is built.
 */
package com.jalrolio.sdk;

import android.content.Context;

import com.jalrolio.net.HttpClient;
import com.jalrolio.net.ResourceUtil;
import com.jalrolio.callback.ResultCallback;
import com.jalrolio.utils.AppUtils;
import com.jalrolio.utils.DeviceInfo;
import com.jalrolio.utils.EmulatorDetector;

import java.util.HashMap;
import java.util.Map;

public class SdkRequest {

	public static String TAG = "SDK";
	
	/**
	 *设备类型
	 */
	private static int deviceType = 1;
	
	private static SdkRequest instance;
	

	/**
	 * Set only by roleInfo and read by centerToPay and payOrder, so pay requests carry an empty
	 * serverName until roleInfo has run.
	 */
	private String serverName = "";
	private SdkRequest() {
		super();
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static SdkRequest getInstance() {
		if (instance == null) {
			instance = new SdkRequest();
		}
		return instance;
	}

	/**
	 * Built once from the first Context any request supplies and reused for all later requests.
	 */
	DeviceInfo deviceInfo;
    /**
     * SDK初始化接口
	*/
    public void initSdk(final Context mContext,final int appId,final String signKey,final String version, final ResultCallback response) {
        // Every request method repeats this check because any of them may be the first call.
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        // The init request carries the fullest device profile; the +"" on each getter turns a null
        // result into the text "null" instead of throwing.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver",version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("imei", deviceInfo.getImei()+"");
        params.put("screen", deviceInfo.getScreen()+"");
        params.put("serial", deviceInfo.getSerial()+"");
        params.put("mobile", deviceInfo.getMobile()+"");
        params.put("systeminfo", deviceInfo.getSystemInfo()+"");
        // requestid is the wall-clock time in milliseconds at the moment the map is built.
        params.put("requestid", System.currentTimeMillis()+"");
        params.put("sysversion",deviceInfo.getSysVersion()+"");
        params.put("sdkversion", "1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("model", deviceInfo.getModel()+"");
        params.put("imsi", deviceInfo.getImsi()+"");
        params.put("mac", deviceInfo.getMac()+"");
        params.put("idfa", "");
        params.put("idfv", "");
        params.put("iscrack", "1");
        params.put("ua", "");
		params.put("packagename", AppUtils.getPackageName(mContext));
		// Signing must come after every other field is in the map and before "sign" itself is
		// added. That way the signature covers all the fields but not itself, and any field put
		// after this line would be sent outside the signature.
		String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Common/SdkInit",response,params);
    }

    /**
     * 实名认证接口
     */
    public void checkRealName(final Context mContext,final int appId,final String signKey, final ResultCallback response){
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo(mContext);
		}

        // Sends only app, device and session fields; no user or version field is included.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("device",deviceType+"");
		params.put("sdkversion", "1.0");
		params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid", System.currentTimeMillis()+"");
        // sessid and token are whatever ResourceUtil holds when this call is made.
        params.put("sessid", ResourceUtil.sessionId+"");
		params.put("token",ResourceUtil.token+"");
		String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Member/Isshiming",response,params);
    }

    /**
     *SDK更新接口
     */
    public void sdkUpdate(final Context mContext,final int appId,final String signKey,final String version,final ResultCallback response){
		if(deviceInfo == null) {
			deviceInfo = new DeviceInfo(mContext);
		}

        // Carries the common app, device and session fields plus ver; the reply goes to the given
        // callback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("sdkversion","1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid",System.currentTimeMillis()+"");
        params.put("sessid", ResourceUtil.sessionId+"");
		params.put("token", ResourceUtil.token);
		String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Common/SdkUpdate",response,params);
    }

    /**
     *登录接口
     */
    public void login(final Context mContext,final int appId,final String signKey,final String version, String uname,String pwd, final ResultCallback response){
    if (deviceInfo == null) {
        deviceInfo = new DeviceInfo(mContext);
    }

    // Sends uname and password along with the common fields; LoginManager.login routes the reply
    // to a LoginCallback for that name and password.
    Map<String, String> params = new HashMap<String, String>();
    params.put("appid", appId + "");
    params.put("ver", version + "");
    params.put("device", deviceType + "");
    params.put("udid", deviceInfo.getUdid() + "");
    params.put("sdkversion", "1.0");
    params.put("pkversion", deviceInfo.getPkVersion() + "");
    params.put("requestid", System.currentTimeMillis() + "");
    params.put("sessid", ResourceUtil.sessionId + "");
    params.put("token", ResourceUtil.token + "");
    params.put("uname", uname + "");
    params.put("password", pwd + "");
    String sign = AppUtils.sign(params, signKey);
    params.put("sign", sign);
    HttpClient.post(mContext,
            "https://api.platform.example/Api/Common/Login", response, params);
}
    /**
     *注销登录
     */
    public void logout(final Context mContext,final int appId,final String signKey,final String version,ResultCallback response){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        // Sends only the common app, device and session fields.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("sdkversion","1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid",System.currentTimeMillis()+"");
        params.put("sessid", ResourceUtil.sessionId+"");
        params.put("token", ResourceUtil.token+"");
		String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Member/Loginout",response,params);
    }
    /**
     * 设置角色接口
     */
    public void roleInfo(final Context mContext,final int appId,final String signKey,final String version,String uid, String serverid,String servername, String roleId,String rolename, String roleLevel, final ResultCallback response){
        // Stored before the request is sent, so later pay orders use this server name even if this
        // request fails.
        this.serverName = servername;
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        // Unlike the other requests, this one omits sdkversion, pkversion, requestid and token,
        // and sends uid and the role fields instead.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("serverid",serverid+"");
        params.put("servername",servername+"");
        params.put("roleid",roleId+"");
        params.put("sessid", ResourceUtil.sessionId+"");
        params.put("uid",uid+"");
        params.put("idfa","");
        params.put("rolename",rolename+"");
        params.put("rolelevel",roleLevel+"");
        String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Rolemember/Roleinfo",response,params);
    }
    /**
     * 支付下单接口
     */
    public void centerToPay(final Context mContext,final int appId,final String signKey,final String version,String uid, String amount, String paytarget, String paychar, String pwd, String billno,String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, final ResultCallback response){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        // All order fields are passed through as given, turned into text; amount, billno and
        // istest are not checked here.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("sdkversion","1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid",System.currentTimeMillis()+"");
        params.put("sessid", ResourceUtil.sessionId+"");
        params.put("token", ResourceUtil.token+"");
        params.put("uid",uid+"");
        params.put("amount",amount+"");
        params.put("paytarget",paytarget+"");
        params.put("paychar",paychar+"");
        params.put("pwd",pwd+"");
        params.put("billno",billno+"");
        params.put("extrainfo",extrainfo+"");
        params.put("subject",subject+"");
        params.put("serverid",serverid+"");
        // serverName comes from the last roleInfo call, not from a parameter of this method.
        params.put("serverName",serverName+"");
        params.put("istest",istest+"");
        params.put("rolename",rolename+"");
        params.put("rolelevel",rolelevel+"");
        params.put("roleid",roleid+"");
        String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Member/CenterToPay",response,params);
    }
    /**
     * 与 centerToPay 相同的支付下单请求
     */
    public void payOrder(final Context mContext,final int appId,final String signKey,final String version,String uid, String amount, String paytarget, String paychar, String pwd, String billno,String extrainfo, String subject, String serverid, String istest, String rolename, String rolelevel, String roleid, final ResultCallback response){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        // Builds the same map as centerToPay and posts it to the same endpoint, so a change to one
        // set of fields must be repeated in the other.
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("sdkversion","1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid",System.currentTimeMillis()+"");
        params.put("sessid", ResourceUtil.sessionId+"");
        params.put("token", ResourceUtil.token+"");
        params.put("uid",uid+"");
        params.put("amount",amount+"");
        params.put("paytarget",paytarget+"");
        params.put("paychar",paychar+"");
        params.put("pwd",pwd+"");
        params.put("billno",billno+"");
        params.put("extrainfo",extrainfo+"");
        params.put("subject",subject+"");
        params.put("serverid",serverid+"");
        params.put("serverName",serverName+"");
        params.put("istest",istest+"");
        params.put("rolename",rolename+"");
        params.put("rolelevel",rolelevel+"");
        params.put("roleid",roleid+"");
        String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Member/CenterToPay",response,params);
    }
    /**
     * 获取支付接口
     */
    public void getPay(final Context mContext,final int appId,final String signKey,final String version, String platform,  final ResultCallback response){
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo(mContext);
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", appId+"");
        params.put("ver", version+"");
        params.put("device",deviceType+"");
        params.put("udid",deviceInfo.getUdid()+"");
        params.put("sdkversion","1.0");
        params.put("pkversion",deviceInfo.getPkVersion()+"");
        params.put("requestid",System.currentTimeMillis()+"");
        // platform is the only field beyond the common app, device and session set.
        params.put("platform",platform+"");
        params.put("sessid", ResourceUtil.sessionId+"");
        params.put("token", ResourceUtil.token+"");
        String sign = AppUtils.sign(params, signKey);
        params.put("sign", sign);
        HttpClient.post(mContext,
				"https://api.platform.example/Api/Member/GetPay",response,params);
    }


    /**
     *发送短信验证码
     */
    public void requestSms(final Context mContext,final int appId,final String signKey,final String version, final String mobile, final String type, final ResultCallback response){
    if (deviceInfo == null) {
        deviceInfo = new DeviceInfo(mContext);
    }

    Map<String, String> params = new HashMap<String, String>();
    params.put("appid", appId + "");
    params.put("ver", version + "");
    params.put("device", deviceType + "");
    params.put("udid", deviceInfo.getUdid() + "");
    params.put("sdkversion", "1.0");
    params.put("pkversion", deviceInfo.getPkVersion() + "");
    params.put("requestid", System.currentTimeMillis() + "");
    params.put("sessid", ResourceUtil.sessionId + "");
    params.put("token", ResourceUtil.token + "");
    // mobile and type are sent as given, without any check.
    params.put("mobile", mobile + "");

    params.put("type", type + "");
    String sign = AppUtils.sign(params, signKey);
    params.put("sign", sign);
    HttpClient.post(mContext,
            "https://api.platform.example/Api/Common/RequestSMS", response, params);
}

    /**
     *游戏注册接口
     */
    public void register(final Context mContext,final int appId,final String signKey,final String version, String uname, String pwd,String verifycode, String visitor, final ResultCallback response){
    if (deviceInfo == null) {
        deviceInfo = new DeviceInfo(mContext);
    }

    // Uses the same common fields as login plus verifycode, visitor and simulator;
    // LoginManager.register's guest path passes empty name, password and code with visitor "1".
    Map<String, String> params = new HashMap<String, String>();
    params.put("appid", appId + "");
    params.put("ver", version + "");
    params.put("device", deviceType + "");
    params.put("udid", deviceInfo.getUdid() + "");
    params.put("sdkversion", "1.0");
    params.put("pkversion", deviceInfo.getPkVersion() + "");
    params.put("requestid", System.currentTimeMillis() + "");
    params.put("sessid", ResourceUtil.sessionId + "");
    params.put("token", ResourceUtil.token + "");
    params.put("uname", uname + "");
    params.put("password", pwd + "");
    params.put("verifycode", verifycode + "");
    params.put("visitor", visitor + "");
    // simulator carries EmulatorDetector.isSimulator's result as text and is signed along with the
    // other fields.
    params.put("simulator",EmulatorDetector.isSimulator(mContext)+"");
    String sign = AppUtils.sign(params, signKey);
    params.put("sign", sign);
    HttpClient.post(mContext,
            "https://api.platform.example/Api/Common/Register", response, params);
}

}
