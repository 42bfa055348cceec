/*
 * Builds a per-customer set of encrypted configuration files and packs them into a downloadable
 * zip. creatProperties checks the customer code, points the shared static baseDir at that
 * customer's folder, and runs six writers in a fixed order: log, debug, message, license, system
 * and cloud. Each writer builds one .properties file from the request JSON, filling gaps with
 * per-key defaults. The writers read baseDir instead of taking a path, so they must run after
 * creatProperties has set it. The folder is then zipped under a random prefix, and a JSON result
 * is returned with isok plus either downpath or msg.
 */
package com.zm.util.properties;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.file.ZipUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import web.db.DBUtil;
import web.sys.Globals;
import web.sys.WebForm;

public class SysPropertiesUtil {

    /**
     * Root under which every customer folder is created; creatProperties rebuilds baseDir from it
     * on each call, so changing it redirects later runs.
     */
    static String baseRoot = Globals.APP_BASE_DIR + "upload"+File.separator + "file"+File.separator + "properties"+File.separator;
    // the folder of the current package: baseRoot + uniqueKey (set per call, so calls do not nest)
    static String baseDir = baseRoot;


    /**
     * Manual entry point: it swaps baseRoot for a local folder and runs the whole build once with
     * sample parameters. The printed baseDir is still the value computed at class load, because
     * only creatProperties recomputes it from the new baseRoot.
     */
    public static void main(String[] args) {
        baseRoot = "E:\\研发部文档\\upload"+File.separator + "file"+File.separator + "properties"+File.separator;
        System.out.println("baseDir:" + baseDir);
        
        JSONObject parmas = JSON.parseObject("{\"logFileBaseDir\":\"/home/data/logs\",\"suggestLogPath\":\"suggest\",\"errLogPath\":\"err\",\"exceptionLogPath\":\"exception\",\"consoleLogPath\":\"console\",\"warnLogPath\":\"warn\",\"sqlLogPath\":\"sql\",\"DEBUG\":\"1\",\"DEBUGSQL\":\"1\",\"RUNPRO\":\"0\",\"UCloud\":\"0\",\"CloudAdress\":\"https://cloud.example/private/sysbase/interfaze.data\",\"CloudKey\":\"CLOUD_KEY\",\"WSPort\":\"8888\",\"CloudPass\":\"CLOUD_PASS\",\"TokenSaveType\":\"DB\",\"TokenSaveTime\":\"7200\",\"basedbName\":\"basedb\",\"PCKey\":\"PC_KEY\",\"usedDate\":\"2099-12-31 23:59:59\",\"uniqueKey\":\"0000\",\"unName\":\"云台服务器\",\"platCode\":\"P_0099\",\"integrate\":\"\",\"deviceNum\":\"300\",\"UNOTICE\":\"1\",\"UEMAIL\":\"1\",\"EMAILACCOUNT\":\"postmaster@mail.example\",\"EMAILPASS\":\"EMAIL_PASSWORD\",\"EMAILSMTP\":\"smtpdm.aliyun.com\",\"EMAILPORT\":\"465\",\"EMAILSIGN\":\"示例签名\",\"UCSMS\":\"0\",\"UVSMSS\":\"0\",\"VSMSSP\":\"80\",\"VSMSSD\":\"192.168.1.97\",\"VSMSSPC\":\"http\",\"VSMSST\":\"1\",\"jpushdatas\":[{\"code\":\"\",\"key\":\"JPUSH_KEY\",\"secret\":\"JPUSH_SECRET\"}]}");
        String datagroup  = parmas.getString("uniqueKey");
        creatProperties(parmas,datagroup);
    }	
    
    /**
     * Adapter for web requests: the customer code comes from the form field uniqueKey and all
     * other settings from the request body JSON. Only the key set is printed, so values such as
     * passwords stay out of the console.
     */
    public static JSONObject creatProperties(WebForm form){
    	System.out.println("baseDir:" + baseDir);
    	
    	String datagroup  = form.getStr("uniqueKey");
    	JSONObject parmas = form.getRequstData();
    	System.out.println("parmas:" + (parmas == null ? null : parmas.keySet()));
    	return creatProperties(parmas,datagroup);
    }
    
    /**
     * Synchronized on the class because every writer reads the shared static baseDir; two
     * overlapping runs here would otherwise write into each other's folders. The result is
     * isok=false with msg when the code is rejected or zipping fails, and isok=true with downpath
     * on success. Exceptions thrown by the six writers are not caught here and reach the caller.
     */
    public static synchronized JSONObject creatProperties(JSONObject parmas,String datagroup){
    	JSONObject backJson = new JSONObject();
    
        // String.valueOf turns a null code into the text "null" instead of failing. A code such as
        // "../x", "." or "" resolves outside or onto baseRoot itself, is rejected, and nothing is
        // written.
        if (!isInsideDir(baseRoot, String.valueOf(datagroup))) {
        	backJson.put("isok", false);
        	backJson.put("msg", "用户编码不合法！");
        	return backJson;
        }
        // Must be set before the writers run, since each one builds its file path from baseDir;
        // e.g. code "0000" gives baseRoot + "0000" + separator.
        baseDir = baseRoot + datagroup + File.separator;
        creatLogCnf(datagroup,parmas);

        creatDebugCnf(datagroup,parmas);

        createMsgCnf(datagroup,parmas);

        createLicenseCnf(datagroup,parmas);

        creatSysCnf(datagroup,parmas);

        creatCloudCnf(datagroup,parmas);
        String filePrix;
		try {
			// The prefix from DBUtil.getRandomCodeChar(4) makes repeat builds for one customer
			// produce different archive names, e.g. "ab12_0000.zip".
			filePrix = DBUtil.getRandomCodeChar(4);
			String zipDir = Globals.APP_BASE_DIR + "upload" + File.separator + "file"+File.separator + "zip" + File.separator;
			
	        // The second containment check covers the archive name, which embeds the customer
	        // code. Zipping runs only if it passes, so a failed check and a failed zip both return
	        // the same packing-failure message.
	        if(isInsideDir(zipDir, filePrix+"_" + datagroup+".zip") && ZipUtil.zip(baseDir, zipDir, filePrix+"_" + datagroup+".zip")) {
	        	backJson.put("isok", true);
	        	// The download path is relative to the web root and matches zipDir's
	        	// upload/file/zip layout; e.g. prefix "ab12" and code "0000" give
	        	// "/upload/file/zip/ab12_0000.zip".
	        	backJson.put("downpath", "/upload/file/zip/" + filePrix + "_" + datagroup + ".zip");
	        }else {
	        	backJson.put("isok", false);
	        	backJson.put("msg", "配置文件打包失败请稍后再试！");
	        }
		} catch (Exception e) {
			e.printStackTrace();
			backJson.put("isok", false);
        	backJson.put("msg", "程序异常，请稍后再试！");
		}
		
		return backJson;
    }
    
    /**
     * Returns true only when child resolves strictly below base. Canonical paths collapse "." and
     * ".." first. Appending the separator stops a sibling such as "properties2" from matching
     * "properties", and makes a child equal to base fail. Any IOException during resolution counts
     * as outside.
     */
    private static boolean isInsideDir(String base, String child) {
    	try {
    		String basePath = new File(base).getCanonicalPath();
    		String childPath = new File(base, child).getCanonicalPath();
    		return childPath.startsWith(basePath + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
    /**
     * Writes the four cloud entries, with the same keys, defaults and KBDV encoding as the first
     * four entries of syscnf.properties. Absent input gives UCloud "0" and empty key and password.
     * Returns the file path.
     */
    private static String creatCloudCnf(String dataGroup, JSONObject parmas) {
    	String filePath = baseDir + "cloudcnf.properties";
    	
    	File file = FileUtil.getFile(filePath);
    	// Only the first write in each file passes false; all later ones pass true. New entries
    	// belong after this call, not before it.
    	FileUtil.setFileCnt(file , "#是否开启使用云端", false);
    	FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("UCloud", StringUtil.getJsonStringVal(parmas, "UCloud", "0"),dataGroup, true), true);
    	
    	FileUtil.setFileCnt(file , "#云端地址", true);
    	FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudAdress", StringUtil.getJsonStringVal(parmas,"CloudAdress","https://cloud.example/private/sysbase/interfaze.zm" ),dataGroup, true), true);
    	
    	FileUtil.setFileCnt(file , "#云端账号Key", true);
    	FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudKey", StringUtil.getJsonStringVal(parmas,"CloudKey","" ),dataGroup, true), true);
    	
    	FileUtil.setFileCnt(file , "#云端账号对应密码", true);
    	FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudPass", StringUtil.getJsonStringVal(parmas,"CloudPass","" ),dataGroup, true), true);
    	
		return filePath;
	}

	/**
	 * Writes seven log path entries, each encoded by CreatePropertiesEncryptBDV with the customer
	 * code. Missing inputs become empty strings rather than being skipped, so every key is always
	 * present.
	 */
	public static String creatLogCnf(String dataGroup, JSONObject parmas) {

        String filePath = baseDir + "logcnf.properties";

        File file = FileUtil.getFile(filePath);

        FileUtil.setFileCnt(file , "#日志根目录", false);
        // The input field is logFileBaseDir but the stored key is baseDir, so input and file names
        // differ for this one entry.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("baseDir", StringUtil.getJsonStringVal(parmas, "logFileBaseDir", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#开发建议日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("suggestLogPath", StringUtil.getJsonStringVal(parmas, "suggestLogPath", ""),dataGroup, true), true);
     
        FileUtil.setFileCnt(file , "#错误日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("errLogPath", StringUtil.getJsonStringVal(parmas, "errLogPath", ""),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#异常日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("exceptionLogPath", StringUtil.getJsonStringVal(parmas, "exceptionLogPath", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#控制台日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("consoleLogPath", StringUtil.getJsonStringVal(parmas, "consoleLogPath", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#警告日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("warnLogPath", StringUtil.getJsonStringVal(parmas, "warnLogPath", ""),dataGroup, true), true);

        FileUtil.setFileCnt(file , "#sql日志路径", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("sqlLogPath", StringUtil.getJsonStringVal(parmas, "sqlLogPath", ""),dataGroup, true), true);

        return filePath;
    }

    /**
     * Writes the debug switches. DEBUG and DEBUGSQL come from the input with an empty default.
     */
    public static String creatDebugCnf(String dataGroup, JSONObject parmas) {

        String filePath = baseDir + "debugcnf.properties";

        File file = FileUtil.getFile(filePath);

        FileUtil.setFileCnt(file , "#是否开启debug", false);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("DEBUG", StringUtil.getJsonStringVal(parmas, "DEBUG", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#是否开启debugsql", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("DEBUGSQL", StringUtil.getJsonStringVal(parmas, "DEBUGSQL", ""),dataGroup, true), true);
     
        FileUtil.setFileCnt(file , "#是否生产模式", true);
        // RUNPRO is always written as "1" whatever the input holds; the sample in main sends "0",
        // and it is ignored.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("RUNPRO", "1",dataGroup, true), true);
   
        return filePath;
    }

    /**
     * Writes system settings using the KBDV encoding. Each key has its own default when absent:
     * UCloud "0", TokenSaveType "DB", TokenSaveTime "7200" seconds, basedbName "basedb", and UWX
     * and CLOUDSERVER "0".
     */
    public static String creatSysCnf(String dataGroup, JSONObject parmas) {

        String filePath = baseDir + "syscnf.properties";

        File file = FileUtil.getFile(filePath);

        FileUtil.setFileCnt(file , "#是否开启使用云端", false);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("UCloud", StringUtil.getJsonStringVal(parmas, "UCloud", "0"),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#云端地址", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudAdress", StringUtil.getJsonStringVal(parmas,"CloudAdress","https://cloud.example/private/sysbase/interfaze.zm" ),dataGroup, true), true);
     
        FileUtil.setFileCnt(file , "#云端账号Key", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudKey", StringUtil.getJsonStringVal(parmas,"CloudKey","" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#云端账号对应密码", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CloudPass", StringUtil.getJsonStringVal(parmas,"CloudPass","" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#Token缓存方式：INFLUX REDIS DB", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("TokenSaveType", StringUtil.getJsonStringVal(parmas,"TokenSaveType","DB" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#Token缓存时长单位s", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("TokenSaveTime", StringUtil.getJsonStringVal(parmas,"TokenSaveTime","7200" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#baseDB 名称", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("basedbName", StringUtil.getJsonStringVal(parmas,"basedbName","basedb" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#是否微信功能", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("UWX", StringUtil.getJsonStringVal(parmas,"UWX","0" ),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#是否为云端服务项目", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKBDV("CLOUDSERVER", StringUtil.getJsonStringVal(parmas,"CLOUDSERVER","0" ),dataGroup, true), true);
        
        
        return filePath;
    }

    /**
     * Writes license entries with CreatePropertiesEncryptKV, which, unlike the other writers,
     * takes no customer code.
     */
    public static String createLicenseCnf(String dataGroup, JSONObject parmas) {

        String filePath = baseDir + "license.properties";
        
        File file = FileUtil.getFile(filePath);

        FileUtil.setFileCnt(file , "#设备编码", false);
        // PCKey arrives in encrypted form and is passed through DecodeUtil.Decrypt before being
        // encoded again for the file.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("PCKey", DecodeUtil.Decrypt(StringUtil.getJsonStringVal(parmas, "PCKey", ""))), true);
        
        FileUtil.setFileCnt(file , "#失效期", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("usedDate", StringUtil.getJsonStringVal(parmas, "usedDate", "")), true);
     
        FileUtil.setFileCnt(file , "#用户编码", true);
        // The stored uniqueKey is the validated customer code, not the request field, so it always
        // matches the folder and zip name.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("uniqueKey", dataGroup), true);
  
        FileUtil.setFileCnt(file , "#用户单位名称", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("unName", StringUtil.getJsonStringVal(parmas, "unName", "")), true);
 
        FileUtil.setFileCnt(file , "#可用平台", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("platCode", StringUtil.getJsonStringVal(parmas, "platCode", "")), true);
        
        FileUtil.setFileCnt(file , "#使用积分制", true);
        // integrate is always written as boolean false; the request's integrate field is not read.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("integrate", false), true);
        
        FileUtil.setFileCnt(file , "#可用设备数", true);
        // Read as an integer, with 50 devices when the field is absent.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptKV("deviceNum", StringUtil.getJsonIntVal(parmas, "deviceNum", 50)), true);
  
        return filePath;
    }

    /**
     * Writes notification, email, SMS and JPush settings, all encoded with the customer code.
     * Scalar entries default to empty strings, and JPush entries depend on the jpushdatas array.
     */
    public static String createMsgCnf(String dataGroup, JSONObject parmas) {

        String filePath = baseDir + "msgcnf.properties";
        
        File file = FileUtil.getFile(filePath);

        FileUtil.setFileCnt(file , "#是否使用通知", false);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("UNOTICE", StringUtil.getJsonStringVal(parmas, "UNOTICE", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#WS端口", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("WSPort", StringUtil.getJsonStringVal(parmas, "WSPort", ""),dataGroup, true), true);
     
        FileUtil.setFileCnt(file , "#以下Email相关", true);
        FileUtil.setFileCnt(file , "#是否使用Email", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("UEMAIL", StringUtil.getJsonStringVal(parmas, "UEMAIL", ""),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#Email代理账号", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("EMAILACCOUNT", StringUtil.getJsonStringVal(parmas, "EMAILACCOUNT", ""),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#Email代理账号对应密码", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("EMAILPASS", StringUtil.getJsonStringVal(parmas, "EMAILPASS", ""),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#Email代理SMTP", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("EMAILSMTP", StringUtil.getJsonStringVal(parmas, "EMAILSMTP", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#Email代理端口", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("EMAILPORT", StringUtil.getJsonStringVal(parmas, "EMAILPORT", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#Email代理签名", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("EMAILSIGN", StringUtil.getJsonStringVal(parmas, "EMAILSIGN", ""),dataGroup, true), true);
   
        FileUtil.setFileCnt(file , "#是否使用云短信通知（如果使用需要配合云端配置）", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("UCSMS", StringUtil.getJsonStringVal(parmas, "UCSMS", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#语音短信相关配置", true);
        FileUtil.setFileCnt(file , "#是否使用语音短信", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("UVSMSS", StringUtil.getJsonStringVal(parmas, "UVSMSS", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#语音短信服务访问端口", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("VSMSSP", StringUtil.getJsonStringVal(parmas, "VSMSSP", ""),dataGroup, true), true);
        
        FileUtil.setFileCnt(file , "#语音短信服务访问IP或者域名", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("VSMSSD", StringUtil.getJsonStringVal(parmas, "VSMSSD", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#语音短信服务访问协议一般http或者https", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("VSMSSPC", StringUtil.getJsonStringVal(parmas, "VSMSSPC", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#语音短信服务访问为内网1 外网 2 建议只开放内网", true);
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("VSMSST", StringUtil.getJsonStringVal(parmas, "VSMSST", ""),dataGroup, true), true);
    
        FileUtil.setFileCnt(file , "#JPush相关配置", true);
        JSONArray jpushdatas = new JSONArray();
        try {
			// An array value is read back as its JSON text; a missing or empty value leaves
			// jpushdatas empty, so only the jpushkeys line is written.
			String jpushStr = parmas.getString("jpushdatas");
			if (jpushStr != null && !jpushStr.isEmpty()) {
				// The text is URL-decoded as UTF-8 before parsing. Malformed escapes or invalid
				// JSON throw exceptions that are not caught here and leave the file partly
				// written.
				JSONArray parsed = JSON.parseArray(URLDecoder.decode(jpushStr,"UTF-8"));
				if (parsed != null) {
					jpushdatas = parsed;
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        String jpushkeys = "";
        // Builds the comma list of account codes while writing each account's pair, e.g. codes "A"
        // and "B" give jpushkeys "A,B" and keys jpushkeyA, jpushsecretA, jpushkeyB, jpushsecretB.
        for(int i = 0 ;i < jpushdatas.size();i++) {
        	JSONObject pushCnf = jpushdatas.getJSONObject(i);
	        String code = StringUtil.getJsonStringVal(pushCnf, "code","");
	        // The first code is taken without a leading comma. A single account with code ""
	        // yields keys "jpushkey" and "jpushsecret" and an empty jpushkeys.
	        if (i==0) {
	        	jpushkeys = code;
		    }else {
		    	jpushkeys =jpushkeys +"," + code;
		    }
	        String key = StringUtil.getJsonStringVal(pushCnf, "key","");
	        String secret = StringUtil.getJsonStringVal(pushCnf, "secret","");
        
	        // each account's key and secret are suffixed with its code so several accounts do not overwrite each other
	        FileUtil.setFileCnt(file , "#JPushkey 如果有多个JPUSH账号键为jpushkey+账号编号", true);
	        // Accounts that share a code produce repeated keys in the file.
	        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("jpushkey" + code, key, dataGroup, true), true);
	        FileUtil.setFileCnt(file , "#JPushsecret 如果有多个JPUSH账号键为jpushsecret+账号编号", true);
	        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("jpushsecret" + code, secret, dataGroup, true), true);
        }
        FileUtil.setFileCnt(file , "#JPushkeys 如果有多个JPUSH账号可以给账号编号然后用逗号隔开，如果只有一个是此处为空", true);
        // Written after the loop so it lists every code in input order; with no accounts it is an
        // empty string.
        FileUtil.setFileCnt(file , DecodeUtil.CreatePropertiesEncryptBDV("jpushkeys", jpushkeys, dataGroup, true), true);
        
        return filePath;
    }

}
