/*
 * Mirrors row changes from a set of database tables into Redis, where each value is a JSON string:
 * a device record, a member list such as ALLDEVICE, or a reading with its time and warning
 * counters. The lazily created single instance loads a state-code lookup into STATEJSONOBJ and
 * fills SAVEDATASV. getShowVal uses the lookup to turn a raw reading into display text. initDatas
 * rebuilds the keys for a table, addDatas and updateDatas merge rows in, and delDatas removes
 * them; each takes a JSON array of rows, the table name and a WebForm. Each public method picks
 * its Redis connections from the form's bindredis value, dispatches on the lower-cased table name,
 * and returns the connections in its finally block. Member lists are read, changed in memory and
 * written back whole on each row.
 */
package com.zm.util.redis;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import redis.clients.jedis.Jedis;

import web.db.DBConnector;
import web.db.ObjectCtl;
import web.sys.WebForm;

/**
 * The only mutable per-instance state is initKeys, so calls on the one shared instance can affect
 * each other through it; everything else lives in Redis or in the static fields.
 */
public class RedisDataChange {
	//当前表
	 public static  String DEVICE = "device";
	 /**
	  * Like DEVICE, these values are compared against the lower-cased table name, so each must
	  * stay entirely lower case or its branch can never be reached.
	  */
	 public static  String DEVICESERVICEMAP = "deviceservicemap";
	 public static  String CURRENTTBL = "currenttbl";
	 public static  String MONITORLOG = "monitorlog";
	 public static  String SYS_USER = "sys_user";
	 public static  String USERDEVICEMAP = "userdevicemap";
	//需要保存历史数据的SVCODE
	public static ArrayList<String> SAVEDATASV = null;
	
	/**
	 * Keys are TPCode+BSCode+SVCode+SateCode joined with no separator, and values are display
	 * text. It starts as an empty object, so if the constructor's query throws, every lookup
	 * misses and getShowVal returns the raw reading.
	 */
	static JSONObject STATEJSONOBJ = new JSONObject();
	
	/**
	 * Keys already cleared during a rebuild, so that each list key is deleted once and then
	 * refilled from the rows. The deviceservicemap branch of initDatas replaces this list at its
	 * start. The device branch only adds to it, so a DT key it has already recorded is not cleared
	 * again until a deviceservicemap rebuild resets the list.
	 */
	ArrayList<String> initKeys = new ArrayList<String>();
	private static RedisDataChange instance = null;
	/**
	 * Creates the instance on the first call and reuses it afterwards. The constructor's
	 * connection lookup is outside its own try, so if it throws, the exception is logged here,
	 * instance stays null, and null is returned.
	 */
	public static RedisDataChange getInstance()
	{
		try 
        {
			if(instance == null)
			{
				instance = new RedisDataChange();
			}
        }
        catch (Exception e) {
        	DebugUtil.getInstance().DebugMsg(e);
		}
		return instance;
	}

	//初始化需要保存历史数据的SVCODE，并加载状态码表
	private RedisDataChange()
	{
		// Service codes whose readings also get a per-minute history list when updateDatas
		// processes the current-value table.
		String savdataservice = "SVCLL,SVCPU,SVDCDL,SVDISK,SVGDSJ,SVLL,SVMEM,SVOLPORT,SVOLPPPO,SVSD,SVSPZT,SVUPSFZ,SVUPSGA,SVUPSGV,SVUPSIV,SVUPSOA,SVUPSOL,SVUPSOV,SVUPSPL,SVUPSSZG,SVWD,SVWEBSY,SVWLDB,SVWLSY,SVXBBA,SVXBBLV,SVXBBPV,SVXBBSZ,SVXBBWG,SVXBBYG";
		List<String> asList = Arrays.asList(savdataservice.split(","));
		// The fixed-size list from Arrays.asList is copied into a mutable ArrayList. SAVEDATASV is
		// static but assigned only here, so it stays null until getInstance has built the
		// instance.
		SAVEDATASV = new ArrayList<String>(asList);
		
		// A connection to the "mqeyetotal" source, released in the finally block whether or not
		// the query succeeds.
		Connection con = DBConnector.getConnection("mqeyetotal" , new Exception());
		try
		{
			// The first column concatenates four codes so that its keys match the ones getShowVal
			// builds from a row. A row whose TPCode is empty yields the same key as getShowVal's
			// second-level key, so such rows act as the fallback for any type code.
			String sql = "SELECT  CONCAT(TPCode,BSCode,SVCode,SateCode),VALUE FROM statecodes ";
			STATEJSONOBJ = ObjectCtl.getJson2Cloum(con, sql, null);
		}
		catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			DBConnector.freecon(con);
		}
	}
	
	/**
	 * Removes the Redis entries for each row in jsonData according to tname; unknown table names
	 * fall through every branch and do nothing. Rows that lack a key field or have an empty one
	 * are logged and skipped, and the loop continues with the next row.
	 */
	public void delDatas(JSONArray jsonData, String tname,WebForm form){
		int redisBind = 0;
		// The form value is cast directly to int, so it must be an Integer object here.
		// updateDatas instead parses it through StringUtil and also accepts text.
		if(form.getResult("bindredis")!=null)
			redisBind = (int) form.getResult("bindredis");
		
		// When bindredis is non-zero, jedis opens that numbered database and jedisdef opens the
		// default one, which is used only for the D:group:dcode copies. When bindredis is zero,
		// jedisdef stays null, and every use of it below is guarded by the same redisBind check.
		RedisPoolClient rpc = RedisCom.getInstance().getRPClient("0000");
		Jedis jedis = null;
		Jedis jedisdef = null;
		if(redisBind!=0)
		{
			jedis = rpc.getJedis(redisBind);
			jedisdef = rpc.getJedis();
		}
		else
			jedis = rpc.getJedis();
		// Lower-casing lets "DEVICE" or "Device" select the same branch as "device".
		tname = tname.toLowerCase();
		try
		{
		//表device
			if(DEVICE.equals(tname)){
				// getString returns null for a null value, and "".equals(null) is false, so a null
				// dcode passes the emptiness check and produces keys containing the text null.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode"))
					{
						String dcode = DJson.getString("dcode");
						if(!"".equals(dcode)){
							//key: D:DCODE
							String dkey = "D:" + dcode;

							//根据device_code删除D:DCODE
							if(jedis.exists(dkey)){
								jedis.del(dkey);
							}

							//D:GROUP:DCODE ALLDEVICE更新：新的DCODE，则查询ALLDEVICE，并添加item，更新，不存在，则删除item
							if(redisBind!=0)
							{
								// The group copy lives in the default database under the form's
								// data group; it is removed only when a bound database is in use.
								String defkey = "D:" + form.getDatagroup() + ":"+dcode;
								if(jedisdef.exists(defkey))
									jedisdef.del(defkey);
							}

							// ALLDEVICE is read, edited and rewritten. If the stored text fails to
							// parse, the empty list replaces it, so the write below leaves
							// ALLDEVICE as an empty array.
							String allDeviceArrStr = jedis.get("ALLDEVICE");
							JSONArray deviceList = new JSONArray();
							if(allDeviceArrStr!=null)
							{
								try {
									deviceList = JSON.parseArray(allDeviceArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// JSONArray.remove(Object) drops only the first equal entry, and the
							// add paths never insert a duplicate, so one removal is enough.
							if(deviceList.contains(dcode))
								deviceList.remove(dcode);
							jedis.set("ALLDEVICE", deviceList.toJSONString());
						}
						else{
							// Only an empty dcode is rejected here; the next row is still
							// processed.
							System.out.println("数据格式错误,dcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode不存在！");
					}
				}
				return;
			}
		//表deviceservicemap
			if(DEVICESERVICEMAP.equals(tname)){
				// Only dcode and svcode are checked for emptiness, so an empty subport still forms
				// a key ending in a colon.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT  输入：D:DCODE:SVCODE:SUBPORT
							String dpkey = "D:" + dcode +":"+svcode+":"+subport;

							//根据DCODE:SVCODE:SUBPORT删除
							if(jedis.exists(dpkey+":CVAL"))
								jedis.del(dpkey+":CVAL");
							if(jedis.exists(dpkey+":TIME"))
								jedis.del(dpkey+":TIME");
							// DEL on a missing key does nothing, so SMSG needs no exists check.
							// The S: and DS: member lists are left untouched by this delete.
							jedis.del(dpkey+":SMSG");

							//key:D:DCODE:SVCODE:ARR  输入：DCODE:SVCODE:SUBPORT  D:DCODE:SVCODE:ARR删除SUBPORT

							String DSArrStr = jedis.get("D:" + dcode +":"+svcode+":ARR");
							// Here a parse failure also leaves an empty list, which is then
							// written over D:dcode:svcode:ARR.
							JSONArray deviceServiceList = new JSONArray();
							if(DSArrStr!=null)
							{
								try {
									deviceServiceList = JSON.parseArray(DSArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Removing the subport leaves the ARR key in place even when it
							// becomes an empty array.
							if(deviceServiceList.contains(subport))
								deviceServiceList.remove(subport);
							jedis.set("D:" + dcode +":"+svcode+":ARR", deviceServiceList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}

				return;
			}
		//表currenttbl
			if(CURRENTTBL.equals(tname)){

				// Rows for the current-value table remove the latest reading, both warning
				// counters and the device's warning flag; WARNDEVICE and DEVICEWARNMSG are not
				// rewritten here.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT
							String dpkey = dcode +":"+svcode+":"+subport;

							
							jedis.del("D:"+dpkey+":CVAL");

							jedis.del("D:"+dpkey+":TIME");

							if(jedis.exists("WT:"+dpkey))
								jedis.del("WT:"+dpkey);

							if(jedis.exists("WTL:"+dpkey))
								jedis.del("WTL:"+dpkey);

							//DWS:DCODE  删除
							if(jedis.exists("DWS:"+dcode))
								jedis.del("DWS:"+dcode);
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}
				return;
			}
		//表monitorlog
			if(MONITORLOG.equals(tname)){
				// Rows for this table need no Redis change. Returning here still runs the finally
				// block, which returns the connections.
				return;
			}
		//表sys_user
			if(SYS_USER.equals(tname)){
				// Only the UCNF:loginname record is removed; the ALLUSERS list written by
				// initDatas keeps the name.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("loginname")){
						String loginname = DJson.getString("loginname");
						if(!"".equals(loginname)){
							//删除：UCNF:loginname
							String UCNFKey = "UCNF:" + loginname;
							if(jedis.exists(UCNFKey))
								jedis.del(UCNFKey);
						}
						else{
							System.out.println("数据格式错误,loginname为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,loginname不存在！");
					}
				}
				return;
			}
		//表userdevicemap
			if(USERDEVICEMAP.equals(tname)){
				// Unlinks the pair in both directions: dcode leaves UR:uicode and uicode leaves
				// DR:dcode.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("uicode")&&DJson.containsKey("dcode")){
						String uicode = DJson.getString("uicode");
						String dcode = DJson.getString("dcode");
						if(!"".equals(uicode)&&!"".equals(dcode)){

							//key:UR:UICODE   DR:DCODE
							String URKey = "UR:"+uicode;
							String DRKey = "DR:"+dcode;

							String URStr = jedis.get(URKey);
							String DRStr = jedis.get(DRKey);
							JSONArray URJson = new JSONArray();
							JSONArray DRJson = new JSONArray();
							// Unlike ALLDEVICE, a list that fails to parse is left as it was,
							// because the set call sits inside the same try as the parse. A list
							// is rewritten only when the entry was actually present.
							if(URStr!=null)
							{
								try {
									URJson = JSON.parseArray(URStr);
									if(URJson.contains(dcode))
									{
										URJson.remove(dcode);
										jedis.set(URKey, URJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(DRStr!=null)
							{
								try {
									DRJson = JSON.parseArray(DRStr);
									if(DRJson.contains(uicode))
									{
										DRJson.remove(uicode);
										jedis.set(DRKey, DRJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else{
							System.out.println("数据格式错误,uicode，dcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,uicode，dcode不存在！");
					}
				}
				// A table name matching no branch reaches the end of the try and does nothing.
				return;
			}
			
		}
		catch (Exception e) {
			
        	// Any exception stops the remaining rows. Rows already handled stay written, because
        	// each Redis call takes effect immediately.
        	DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			// The bound connection is returned with its database number, and the default one is
			// returned separately only when it was opened.
			rpc.returnResource(jedis , redisBind);
			if(redisBind!=0)
				rpc.returnResource(jedisdef);
		}
	}
	
	
	/**
	 * Merges each row of jsonData into Redis for the given table, adding members and creating keys
	 * that are missing. For the current-value table it also records history and recomputes the
	 * warning summaries.
	 */
	public void updateDatas(JSONArray jsonData, String tname,WebForm form) {
		
		int redisBind = 0;
		System.out.println("form.getResult(\"bindredis\")："+form.getResult("bindredis"));
		if(form.getResult("bindredis")!=null)
		{
			// The value goes through StringUtil text and integer conversion, so both numbers and
			// numeric strings work here.
			redisBind = StringUtil.getIntVal( StringUtil.getStrVal( form.getResult("bindredis")));

			System.out.println("0redisBind："+redisBind);
		}

		System.out.println("redisBind："+redisBind);
		
		RedisPoolClient rpc = RedisCom.getInstance().getRPClient("0000");
		
		System.out.println("rpc："+(rpc == null));
		
		Jedis jedis = null;
		Jedis jedisdef = null;
		// Connection choice follows the same rule as in delDatas: the bound database is used for
		// everything, and the default one only for group copies.
		if(redisBind!=0)		
		{
			jedis = rpc.getJedis(redisBind);
			jedisdef = rpc.getJedis();
		}
		else
			jedis = rpc.getJedis();
		System.out.println("jedis："+(jedis == null));
		
		System.out.println("jedisdef："+(jedisdef == null));
		
		tname = tname.toLowerCase();
		
		try
		{
			System.out.println("tname："+tname);
			
		//表device
			if(DEVICE.equals(tname)){
				// The device branch rewrites D:dcode with the row's full JSON and keeps ALLDEVICE
				// free of duplicates. Unlike addDatas, it does not touch DT:tpcode:ARR.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode"))
					{
						String dcode = DJson.getString("dcode");
						if(!"".equals(dcode)){
							//key: D:DCODE
							String dkey = "D:" + dcode;

							//根据device_code更新D:DCODE
							if(jedis.exists(dkey))
								jedis.del(dkey);
							// SET replaces whatever value the key held, so the stored record
							// becomes exactly this row's JSON, with no merge.
							jedis.set(dkey, DJson.toJSONString());

							//D:GROUP:DCODE ALLDEVICE更新：新的DCODE，则查询ALLDEVICE，并添加item，更新，不存在，则删除item
							if(redisBind!=0)
							{
								String defkey = "D:" + form.getDatagroup() + ":"+dcode;
								if(jedisdef.exists(defkey))
									jedisdef.del(defkey);
								jedisdef.set(defkey, DJson.toJSONString());
							}

							String allDeviceArrStr = jedis.get("ALLDEVICE");
							JSONArray deviceList = new JSONArray();
							if(allDeviceArrStr!=null)
							{
								try {
									deviceList = JSON.parseArray(allDeviceArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// The contains check keeps each dcode in ALLDEVICE at most once,
							// however often the same device is updated.
							if(!deviceList.contains(dcode))
								deviceList.add(dcode);
							jedis.set("ALLDEVICE", deviceList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode不存在！");
					}
				}
				return;
			}
		//表deviceservicemap
			if(DEVICESERVICEMAP.equals(tname)){
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						// CVAL and TIME are seeded with empty strings only when missing, so
						// existing readings survive a mapping update. SMSG is always replaced with
						// the row.
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT  输入：D:DCODE:SVCODE:SUBPORT
							String dpkey = "D:" + dcode +":"+svcode+":"+subport;

							//根据DCODE:SVCODE:SUBPORT更新
							//不存在新增
							if(!jedis.exists(dpkey+":CVAL"))
								jedis.set(dpkey+":CVAL","");
							if(!jedis.exists(dpkey+":TIME"))
								jedis.set(dpkey+":TIME","");
							jedis.set(dpkey+":SMSG", DJson.toJSONString());

							//key:D:DCODE:SVCODE:ARR  输入：DCODE:SVCODE:SUBPORT  D:DCODE:SVCODE:ARR更新SUBPORT

							String DSArrStr = jedis.get("D:" + dcode +":"+svcode+":ARR");
							JSONArray deviceServiceList = new JSONArray();
							if(DSArrStr!=null)
							{
								try {
									deviceServiceList = JSON.parseArray(DSArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Only the per-service port list is maintained here; the S:dcode and
							// DS:svcode:ARR lists are updated by addDatas and initDatas but not by
							// this branch.
							if(!deviceServiceList.contains(subport))
								deviceServiceList.add(subport);
							jedis.set("D:" + dcode +":"+svcode+":ARR", deviceServiceList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}

				return;
			}
		//表currenttbl
			if(CURRENTTBL.equals(tname)){
			//最后更新的设备信息，最后更新的设备CODE
				ArrayList<String> initState = new ArrayList<String>();
				
				// Both summaries are built from this batch alone and overwrite WARNDEVICE and
				// DEVICEWARNMSG after the loop, so a device absent from the batch drops out of
				// them.
				JSONArray ALLWarnDevice = new JSONArray();
				
				JSONObject DeviceMsgs = new JSONObject();

				// Each qualifying row writes its reading, then either bumps the warning counters
				// and records an ERRMSG, or resets the consecutive count and removes the ERRMSG.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT
							String dpkey = dcode +":"+svcode+":"+subport;

							//更新
							//当前值
							String CVal = DJson.getString("currentval");
							//需要保存历史数据的SVCODE：更新D:DCODE:SVCODE:SUBPORT:OD
							if(SAVEDATASV.contains(svcode)){
								//时间
								String oldTime = jedis.get("D:"+dpkey+":TIME");
								//原先的值
								String lastVal = jedis.get("D:"+dpkey+":CVAL");
								
								// History is added only when a previous TIME exists and is
								// non-empty. A port just seeded with "" by the mapping branch
								// therefore records no history on its first reading.
								if(!"".equals(StringUtil.getStrVal(oldTime))){

									// Whole minutes between the stored time and now. A stored time
									// of 10:00 with a current time of 10:03 gives 3, so updateOD
									// appends the old value twice and then the new one.
									int diffmin = DateUtil.getMinFromTowDate(oldTime,DateUtil.getCurDateTime());

									//更新历史数据集合
									updateOD(jedis,"D:"+dpkey+":OD",diffmin,lastVal,CVal,"0");
								}
							}
							
							// CVAL and TIME are written after the history step, because that step
							// must read the previous value and time. Swapping the order would make
							// the gap zero and pad with the new value.
							jedis.set("D:"+dpkey+":CVAL",CVal);

							// The time stored here is the server's current time. initDatas and
							// addDatas store the row's mldatetime instead.
							jedis.set("D:"+dpkey+":TIME",DateUtil.getCurDateTime());

							// Resetting DWS to "0" before checking iswarning lets a device with no
							// warning rows in this batch end clear.
							if(!initState.contains(dcode)){
								jedis.set("DWS:"+dcode,"0");
								initState.add(dcode);
							}
							//更新-异常设备
							if(DJson.getIntValue("iswarning") == 1)
							{
								//WT:DCODE:SVCODE:SUBPORT   0-》1
								jedis.incr("WT:"+dpkey);

								//WTL:DCODE:SVCODE:SUBPORT  0-》1
								jedis.incr("WTL:"+dpkey);

								//DWS:DCODE  0-》1
								jedis.set("DWS:"+dcode,"1");
								
								//更新ALLWarnDevice
								if(!ALLWarnDevice.contains(dcode))
									ALLWarnDevice.add(dcode);
								
								//更新DeviceMsgs
								String oldMsg = "";
								// Warning messages for the same device within this batch
								// accumulate in DeviceMsgs, keyed by dcode.
								if(DeviceMsgs.containsKey(dcode))
								{
									oldMsg = DeviceMsgs.getString(dcode);
								}
								
								// unitshow is optional here and contributes an empty string when
								// absent. In initDatas and addDatas it is appended without a
								// check, so a missing unitshow adds the text null.
								String unitStr = "";
								if(DJson.containsKey("unitshow"))
								{
									unitStr = DJson.getString("unitshow");
								}
								// The per-port ERRMSG holds only this row's message; the joined
								// text for all of the device's ports goes into DEVICEWARNMSG.
								String errMsg = DJson.getString("svname")+"监测异常，监测值："+getShowVal(DJson)+unitStr;
								jedis.set("D:"+dpkey+":ERRMSG",errMsg);
								
								// The message always contains fixed text, so it is never empty.
								// The first message becomes the entry, and later ones are appended
								// after 、, for example "A…、B…" for two warning ports.
								oldMsg = "".equals(errMsg)?oldMsg:("".equals(oldMsg)?errMsg:(oldMsg + "、" + errMsg));
								
								DeviceMsgs.put(dcode, oldMsg);
							}
							else{
								//WTL:DCODE:SVCODE:SUBPORT   1-》0
								jedis.set("WTL:"+dpkey,"0");
								
								// A normal reading sets the consecutive count WTL to "0" but
								// leaves the total count WT unchanged.
								jedis.del("D:"+dpkey+":ERRMSG");
							}
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}
				
				//更新ALLWarnDevice
				jedis.set("WARNDEVICE",ALLWarnDevice.toJSONString());
				
				//更新DeviceMsgs
				jedis.set("DEVICEWARNMSG",DeviceMsgs.toJSONString());
				// WARNDEVICE and DEVICEWARNMSG are written only after every row is processed, so
				// they reflect the whole batch. An exception mid-batch skips both writes.
				return;
			}
		//表monitorlog
			if(MONITORLOG.equals(tname)){
				return;
			}
		//表sys_user
			if(SYS_USER.equals(tname)){
				// User rows are merged into UCNF:loginname, so fields already stored and absent
				// from the row are kept, and fields in the row overwrite stored ones.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("loginname")){
						String loginname = DJson.getString("loginname");
						if(!"".equals(loginname)){
							//更新：UCNF:loginname
							String UCNFKey = "UCNF:" + loginname;
							// If the stored record fails to parse, UJson stays empty, and the
							// record is rewritten with only this row's fields.
							JSONObject UJson = new JSONObject();
							if(jedis.exists(UCNFKey))
							{
								String UMsgStr = jedis.get(UCNFKey);
								try {
									UJson = JSON.parseObject(UMsgStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Iterator<String> keys = DJson.keySet().iterator();
							while(keys.hasNext()){
								String key = keys.next();
								UJson.put(key, DJson.get(key));
							}
							jedis.set(UCNFKey, UJson.toJSONString());

						}
						else{
							System.out.println("数据格式错误,loginname为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,loginname不存在！");
					}
				}
				return;
			}
		//表userdevicemap
			if(USERDEVICEMAP.equals(tname)){
				// Links the user and the device in both directions, adding each code only when it
				// is absent.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("uicode")&&DJson.containsKey("dcode")){
						String uicode = DJson.getString("uicode");
						String dcode = DJson.getString("dcode");
						if(!"".equals(uicode)&&!"".equals(dcode)){

							//key:UR:UICODE   DR:DCODE
							String URKey = "UR:"+uicode;
							String DRKey = "DR:"+dcode;

							String URStr = jedis.get(URKey);
							String DRStr = jedis.get(DRKey);
							JSONArray URJson = new JSONArray();
							JSONArray DRJson = new JSONArray();
							// A missing UR: or DR: key is treated as an empty list, so the first
							// pair creates the key. That also makes the null checks below always
							// pass.
							if(URStr==null)
								URStr = "[]";
							if(DRStr==null)
								DRStr = "[]";
							if(URStr!=null)
							{
								try {
									URJson = JSON.parseArray(URStr);
									if(!URJson.contains(dcode))
									{
										URJson.add(dcode);
										jedis.set(URKey, URJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(DRStr!=null)
							{
								try {
									DRJson = JSON.parseArray(DRStr);
									if(!DRJson.contains(uicode))
									{
										DRJson.add(uicode);
										jedis.set(DRKey, DRJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else{
							System.out.println("数据格式错误,uicode，dcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,uicode，dcode不存在！");
					}
				}
				return;
			}
			
		}
		catch (Exception e) {
			
        	// As in delDatas, a failure logs and stops the batch, and earlier writes remain.
        	DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			// The connections are always returned here, including on the early returns of each
			// branch.
			rpc.returnResource(jedis , redisBind);
			if(redisBind!=0)
				rpc.returnResource(jedisdef);
		}
	}
	
	//按分钟追加历史数据点，最多保留1440个
	private void updateOD(Jedis jedis, String key,int diffmin,String lastVal,String cVal,String defval) {
		// Builds the points to append for one reading: filler points for the skipped minutes, then
		// the current value.
		JSONArray addArr = new JSONArray();

		//间隔5分钟以上，则中间缺失的点都用默认值
		if(diffmin >= 5){
			// For a gap of five minutes or more, the filler uses the default instead of the
			// previous value. With diffmin 6, cVal "9" and defval "0", the batch is five "0"
			// entries followed by "9".
			lastVal = defval;
		}

		// A gap of 0 or 1 minute gives no filler, and a negative gap gives none either, because
		// the loop does not run. Either way only the current value is added.
		int nullCount = diffmin-1;

		//缺失的点用上一个值补充
		for (int i = 0; i < nullCount; i++) {
			// With diffmin 3, lastVal "7" and cVal "9", the batch is ["7","7","9"].
			addArr.add(lastVal);
		}
		//添加当前点
		addArr.add(cVal);

		// The key, the batch and the figures 1440L and "0" are handed to
		// RedisOpUtil.addLinkListsAutoc, which does the actual list write.
		RedisOpUtil.addLinkListsAutoc(jedis, key , 1440L, addArr,"0");
	}
	

	/**
	 * Rebuilds the Redis keys of a table from a full load of its rows, clearing old list members
	 * first so the lists end holding only what this load contains. The userdevicemap rebuild reads
	 * ALLUSERS and ALLDEVICE, so the sys_user and device rebuilds need to have run before it.
	 */
	public void initDatas(JSONArray jsonData, String tname,WebForm form){
	
		// Connections are chosen exactly as in delDatas, including the direct int cast of
		// bindredis.
		int redisBind = 0;
		if(form.getResult("bindredis")!=null)
			redisBind = (int) form.getResult("bindredis");
		
		RedisPoolClient rpc = RedisCom.getInstance().getRPClient("0000");
		Jedis jedis = null;
		Jedis jedisdef = null;
		if(redisBind!=0)
		{
			jedis = rpc.getJedis(redisBind);
			jedisdef = rpc.getJedis();
		}
		else
			jedis = rpc.getJedis();
		tname = tname.toLowerCase();
		try
		{
		//表device
			if(DEVICE.equals(tname)){
				
				// Before loading, every D:dcode listed in ALLDEVICE is deleted, and then ALLDEVICE
				// itself. Group copies in the default database are not cleared. If the stored list
				// fails to parse, nothing is deleted and ALLDEVICE stays as it was.
				String allDeviceArrStr = jedis.get("ALLDEVICE");

				JSONArray deviceList = new JSONArray();
				if(allDeviceArrStr!=null)
				{
					try {
						deviceList = JSON.parseArray(allDeviceArrStr);
						for (int i = 0; i < deviceList.size(); i++) {
							String odcode = deviceList.getString(i);
							jedis.del("D:"+odcode);
						}
						jedis.del("ALLDEVICE");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode"))
					{
						String dcode = DJson.getString("dcode");
						if(!"".equals(dcode)){
							//key: D:DCODE
							String dkey = "D:" + dcode;

							//根据device_code更新D:DCODE
							if(jedis.exists(dkey))
								jedis.del(dkey);
							jedis.set(dkey, DJson.toJSONString());

							//D:GROUP:DCODE ALLDEVICE更新：新的DCODE，则查询ALLDEVICE，并添加item，更新，不存在，则删除item
							if(redisBind!=0)
							{
								String defkey = "D:" + form.getDatagroup() + ":"+dcode;
								if(jedisdef.exists(defkey))
									jedisdef.del(defkey);
								
								jedisdef.set(defkey, DJson.toJSONString());
							}

							// ALLDEVICE is reread on each row because the previous row rewrote it;
							// the first row starts from an empty list after the clear above.
							allDeviceArrStr = jedis.get("ALLDEVICE");
							deviceList = new JSONArray();
							if(allDeviceArrStr!=null)
							{
								try {
									deviceList = JSON.parseArray(allDeviceArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!deviceList.contains(dcode))
								deviceList.add(dcode);
							jedis.set("ALLDEVICE", deviceList.toJSONString());

							//DT:TPCODE:ARR更新：TPCODE-DCODE
							String tpcode = DJson.getString("tpcode");
							if(!initKeys.contains("DT:"+tpcode+":ARR"))
							{
								jedis.del("DT:"+tpcode+":ARR");
								initKeys.add("DT:"+tpcode+":ARR");
							}
							String DTVStr = jedis.get("DT:"+tpcode+":ARR");
							JSONArray DTVList = new JSONArray();
							if(DTVStr!=null)
							{
								try {
									DTVList = JSON.parseArray(DTVStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DTVList.contains(dcode))
								DTVList.add(dcode);
							jedis.set("DT:"+tpcode+":ARR", DTVList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode不存在！");
					}
				}
				return;
			}
		//表deviceservicemap
			if(DEVICESERVICEMAP.equals(tname)){
				// A fresh initKeys means each D:dcode:svcode:ARR, DS:svcode:ARR and S:dcode list
				// touched by this load is cleared once, on its first row, and then rebuilt. Lists
				// for pairs that do not appear in the load are left as they were.
				initKeys = new ArrayList<String>();
				
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT  输入：D:DCODE:SVCODE:SUBPORT
							String dpkey = "D:" + dcode +":"+svcode+":"+subport;

							
							// Existing readings are kept; only missing CVAL and TIME keys are
							// seeded with empty strings.
							if(!jedis.exists(dpkey+":CVAL"))
								jedis.set(dpkey+":CVAL","");
							if(!jedis.exists(dpkey+":TIME"))
								jedis.set(dpkey+":TIME","");
							
							//key:D:DCODE:SVCODE:ARR  输入：DCODE:SVCODE:SUBPORT  D:DCODE:SVCODE:ARR更新SUBPORT
							if(!initKeys.contains("D:" + dcode +":"+svcode+":ARR"))
							{
								jedis.del("D:" + dcode +":"+svcode+":ARR");
								initKeys.add("D:" + dcode +":"+svcode+":ARR");
							}
							
							//表DS:SVCODE:ARR初始化设备CODE
							if(!initKeys.contains("DS:"+svcode+":ARR"))
							{
								jedis.del("DS:"+svcode+":ARR");
								initKeys.add("DS:"+svcode+":ARR");
							}
							if(!initKeys.contains("S:"+dcode))
							{
								jedis.del("S:"+dcode);
								initKeys.add("S:"+dcode);
							}
							
							// SMSG is replaced with the row, even if the port already existed.
							jedis.set(dpkey+":SMSG", DJson.toJSONString());
							
							String DSArrStr = jedis.get("D:" + dcode +":"+svcode+":ARR");
							JSONArray deviceServiceList = new JSONArray();
							if(DSArrStr!=null)
							{
								try {
									deviceServiceList = JSON.parseArray(DSArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!deviceServiceList.contains(subport))
								deviceServiceList.add(subport);
							jedis.set("D:" + dcode +":"+svcode+":ARR", deviceServiceList.toJSONString());

							
							//表S:DCODE设备与服务的关系
							String DSStr = jedis.get("S:"+dcode);
							// S:dcode lists the services of a device, each svcode at most once.
							JSONArray DServiceList = new JSONArray();
							if(DSStr!=null)
							{
								try {
									DServiceList = JSON.parseArray(DSStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DServiceList.contains(svcode))
								DServiceList.add(svcode);
							
							jedis.set("S:"+dcode,DServiceList.toJSONString());
							
							//表DS:SVCODE:ARR服务与设备的关系
							String DSVStr = jedis.get("DS:"+svcode+":ARR");
							// DS:svcode:ARR is the reverse index, listing the devices of a
							// service, each dcode at most once.
							JSONArray DSVList = new JSONArray();
							if(DSVStr!=null)
							{
								try {
									DSVList = JSON.parseArray(DSVStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DSVList.contains(dcode))
								DSVList.add(dcode);
							jedis.set("DS:"+svcode+":ARR",DSVList.toJSONString());

						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}

				return;
			}
		//表currenttbl
			if(CURRENTTBL.equals(tname)){
			//最后更新的设备信息，最后更新的设备CODE
				JSONArray ALLWarnDevice = new JSONArray();
				
				JSONObject DeviceMsgs = new JSONObject();
				
				// The rebuild of current values writes readings and warning state but adds no
				// history. DWS is only ever set to "1" here, so a device flagged by an earlier
				// call stays flagged.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT
							String dpkey = dcode +":"+svcode+":"+subport;

							//更新
							//当前值
							jedis.set("D:"+dpkey+":CVAL",DJson.getString("currentval"));
							
							// The stored time comes from the row's mldatetime rather than the
							// clock, so a later updateDatas measures its history gap from that
							// time.
							jedis.set("D:"+dpkey+":TIME",DJson.getString("mldatetime"));
							
							//更新-异常设备
							if(DJson.getIntValue("iswarning") == 1)
							{
								//WT:DCODE:SVCODE:SUBPORT   0-》1
								jedis.incr("WT:"+dpkey);//更新异常次数

								//WTL:DCODE:SVCODE:SUBPORT  0-》1
								jedis.incr("WTL:"+dpkey);//更新连续异常次数

								//DWS:DCODE  0-》1
								jedis.set("DWS:"+dcode,"1");
								
								// Each warning device appears once in WARNDEVICE, in order of its
								// first warning row.
								if(!ALLWarnDevice.contains(dcode))
									ALLWarnDevice.add(dcode);
								
								String oldMsg = "";
								if(DeviceMsgs.containsKey(dcode))
								{
									oldMsg = DeviceMsgs.getString(dcode);
								}

								// Same message format as in updateDatas, except that unitshow is
								// appended without a presence check.
								String errMsg = DJson.getString("svname")+"监测异常，监测值："+getShowVal(DJson)+DJson.getString("unitshow");
								jedis.set("D:"+dpkey+":ERRMSG",errMsg);
								
								// Messages of the same device in this batch are joined with 、.
								oldMsg = "".equals(oldMsg)?errMsg:(oldMsg + "、" + errMsg);
								
								DeviceMsgs.put(dcode, oldMsg);
							}
							else{
								//WTL:DCODE:SVCODE:SUBPORT   1-》0
								jedis.set("WTL:"+dpkey,"0");
								
								// A non-warning row removes any ERRMSG left by an earlier warning
								// on that port.
								jedis.del("D:" + dpkey + ":ERRMSG");
							}
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}
				
				//更新ALLWarnDevice
				jedis.set("WARNDEVICE",ALLWarnDevice.toJSONString());
				
				//更新DeviceMsgs
				jedis.set("DEVICEWARNMSG",DeviceMsgs.toJSONString());
				
				return;
			}
		//表monitorlog
			if(MONITORLOG.equals(tname)){
				return;
			}
		//表sys_user
			if(SYS_USER.equals(tname)){
				
				// ALLUSERS is built from this load only and overwrites the stored list after the
				// loop. Each UCNF record, by contrast, is merged rather than replaced.
				JSONArray allUsers = new JSONArray();
				
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("loginname")){
						String loginname = DJson.getString("loginname");
						if(!"".equals(loginname)){
							
							// Duplicate login names in the load appear once in ALLUSERS.
							if(!allUsers.contains(loginname))
								allUsers.add(loginname);
							
							//更新：UCNF:loginname
							String UCNFKey = "UCNF:" + loginname;
							// As in updateDatas, a stored record that fails to parse is replaced
							// by one holding just this row's fields.
							JSONObject UJson = new JSONObject();
							if(jedis.exists(UCNFKey))
							{
								String UMsgStr = jedis.get(UCNFKey);
								try {
									UJson = com.alibaba.fastjson.JSONObject.parseObject(UMsgStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Iterator<String> keys = DJson.keySet().iterator();
							while(keys.hasNext()){
								String key = keys.next();
								UJson.put(key, DJson.get(key));
							}
							jedis.set(UCNFKey, UJson.toJSONString());

						}
						else{
							System.out.println("数据格式错误,loginname为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,loginname不存在！");
					}
				}
				
				//更新ALLUSERS
				jedis.set("ALLUSERS",allUsers.toJSONString());
				
				// ALLUSERS is written before returning; an exception in the loop skips that write.
				return;
			}
		//表userdevicemap
			if(USERDEVICEMAP.equals(tname)){
				
				//删除所有UR:UICODE   DR:DCODE
				{
				// Deletes UR: plus each entry of ALLUSERS, and so uses the login names stored
				// there as key suffixes. A parse failure here is not caught locally, so it ends
				// the whole rebuild through the outer catch before any row is loaded.
				JSONArray allUsers = new JSONArray();
				String allUserStr = jedis.get("ALLUSERS");
				if(allUserStr!=null)
				{
					allUsers = JSON.parseArray(allUserStr);
					for (int i = 0; i < allUsers.size(); i++) {
						jedis.del("UR:"+allUsers.getString(i));
					}
				}
				
				// Every DR:dcode for the devices in ALLDEVICE is deleted, so the device rebuild
				// must run first for new devices to be covered.
				JSONArray allDevices = new JSONArray();
				String allDeviceStr = jedis.get("ALLDEVICE");
				if(allDeviceStr!=null)
				{
					allDevices = JSON.parseArray(allDeviceStr);
					for (int i = 0; i < allDevices.size(); i++) {
						jedis.del("DR:"+allDevices.getString(i));
					}
				}
				}
				// After the reset, each pair adds the device to the user's list and the user to
				// the device's list, each entry at most once.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("uicode")&&DJson.containsKey("dcode")){
						String uicode = DJson.getString("uicode");
						String dcode = DJson.getString("dcode");
						if(!"".equals(uicode)&&!"".equals(dcode)){

							//key:UR:UICODE   DR:DCODE
							String URKey = "UR:"+uicode;
							String DRKey = "DR:"+dcode;

							String URStr = jedis.get(URKey);
							String DRStr = jedis.get(DRKey);
							JSONArray URJson = new JSONArray();
							JSONArray DRJson = new JSONArray();
							// A missing UR: or DR: list, as after the reset above, starts empty
							// and is rebuilt from the rows of this load.
							if(URStr==null)
								URStr = "[]";
							if(DRStr==null)
								DRStr = "[]";
							if(URStr!=null)
							{
								try {
									URJson = JSON.parseArray(URStr);
									if(!URJson.contains(dcode))
									{
										URJson.add(dcode);
										jedis.set(URKey, URJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(DRStr!=null)
							{
								try {
									DRJson = JSON.parseArray(DRStr);
									if(!DRJson.contains(uicode))
									{
										DRJson.add(uicode);
										jedis.set(DRKey, DRJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else{
							System.out.println("数据格式错误,uicode，dcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,uicode，dcode不存在！");
					}
				}
				// Like the other branches, this return still passes through finally, which returns
				// the connections.
				return;
			}
			
		}
		catch (Exception e) {
			
        	// Exceptions are logged and the rest of the load is skipped; keys cleared earlier stay
        	// cleared.
        	DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			rpc.returnResource(jedis , redisBind);
			if(redisBind!=0)
				rpc.returnResource(jedisdef);
		}
	
	}
	

	/**
	 * Adds new rows to Redis for the given table. The device and mapping branches also extend the
	 * type and service indexes, which updateDatas leaves alone.
	 */
	public void addDatas(JSONArray jsonData, String tname,WebForm form) {
		
		int redisBind = 0;
		if(form.getResult("bindredis")!=null)
			redisBind = (int) form.getResult("bindredis");
		
		RedisPoolClient rpc = RedisCom.getInstance().getRPClient("0000");
		Jedis jedis = null;
		Jedis jedisdef = null;
		if(redisBind!=0)
		{
			jedis = rpc.getJedis(redisBind);
			jedisdef = rpc.getJedis();
		}
		else
			jedis = rpc.getJedis();
		tname = tname.toLowerCase();
		try
		{
		//表device
			if(DEVICE.equals(tname)){
				// Each device row rewrites D:dcode, the group copy when a bound database is in
				// use, ALLDEVICE and the type list. Nothing is cleared first, unlike initDatas.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode"))
					{
						String dcode = DJson.getString("dcode");
						if(!"".equals(dcode)){
							//key: D:DCODE
							String dkey = "D:" + dcode;

							//根据device_code更新D:DCODE
							if(jedis.exists(dkey))
								jedis.del(dkey);
							
							// The stored record becomes exactly this row's JSON, with no merge of
							// earlier fields.
							jedis.set(dkey, DJson.toJSONString());

							//D:GROUP:DCODE ALLDEVICE更新：新的DCODE，则查询ALLDEVICE，并添加item，更新，不存在，则删除item
							if(redisBind!=0)
							{
								String defkey = "D:" + form.getDatagroup() + ":"+dcode;
								if(jedisdef.exists(defkey))
									jedisdef.del(defkey);
								
								jedisdef.set(defkey, DJson.toJSONString());
							}

							// If the stored ALLDEVICE fails to parse, the rewrite below leaves it
							// holding only this device.
							String allDeviceArrStr = jedis.get("ALLDEVICE");
							JSONArray deviceList = new JSONArray();
							if(allDeviceArrStr!=null)
							{
								try {
									deviceList = JSON.parseArray(allDeviceArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!deviceList.contains(dcode))
								deviceList.add(dcode);
							jedis.set("ALLDEVICE", deviceList.toJSONString());

							String tpcode = DJson.getString("tpcode");
							// The device is appended to the existing DT:tpcode:ARR list.
							String DTVStr = jedis.get("DT:"+tpcode+":ARR");
							JSONArray DTVList = new JSONArray();
							if(DTVStr!=null)
							{
								try {
									DTVList = JSON.parseArray(DTVStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DTVList.contains(dcode))
								DTVList.add(dcode);
							jedis.set("DT:"+tpcode+":ARR", DTVList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode不存在！");
					}
				}
				return;
			}
		//表deviceservicemap
			if(DEVICESERVICEMAP.equals(tname)){
				// Each mapping row seeds any missing CVAL and TIME, replaces SMSG, and adds the
				// port, service and device to the three member lists without duplicates.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT  输入：D:DCODE:SVCODE:SUBPORT
							String dpkey = "D:" + dcode +":"+svcode+":"+subport;

							
							// Existing readings for the port are kept as they are.
							if(!jedis.exists(dpkey+":CVAL"))
								jedis.set(dpkey+":CVAL","");
							if(!jedis.exists(dpkey+":TIME"))
								jedis.set(dpkey+":TIME","");
							
							//key:D:DCODE:SVCODE:ARR  输入：DCODE:SVCODE:SUBPORT  D:DCODE:SVCODE:ARR更新SUBPORT
							
							jedis.set(dpkey+":SMSG", DJson.toJSONString());
							
							String DSArrStr = jedis.get("D:" + dcode +":"+svcode+":ARR");
							JSONArray deviceServiceList = new JSONArray();
							if(DSArrStr!=null)
							{
								try {
									deviceServiceList = JSON.parseArray(DSArrStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!deviceServiceList.contains(subport))
								deviceServiceList.add(subport);
							jedis.set("D:" + dcode +":"+svcode+":ARR", deviceServiceList.toJSONString());

							
							//表S:DCODE设备与服务的关系
							String DSStr = jedis.get("S:"+dcode);
							// The same parse-or-empty handling applies to S:dcode, so an
							// unreadable list is replaced by one holding just this svcode.
							JSONArray DServiceList = new JSONArray();
							if(DSStr!=null)
							{
								try {
									DServiceList = JSON.parseArray(DSStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DServiceList.contains(svcode))
								DServiceList.add(svcode);
							
							jedis.set("S:"+dcode,DServiceList.toJSONString());
							
							//表DS:SVCODE:ARR服务与设备的关系
							String DSVStr = jedis.get("DS:"+svcode+":ARR");
							// DS:svcode:ARR gains the device only if it is not already listed.
							JSONArray DSVList = new JSONArray();
							if(DSVStr!=null)
							{
								try {
									DSVList = JSON.parseArray(DSVStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							if(!DSVList.contains(dcode))
								DSVList.add(dcode);
							jedis.set("DS:"+svcode+":ARR",DSVList.toJSONString());
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}

				return;
			}
		//表currenttbl
			if(CURRENTTBL.equals(tname)){
			//最后更新的设备信息，最后更新的设备CODE
				JSONArray ALLWarnDevice = new JSONArray();
				
				// As in initDatas, the warning summaries cover only this batch and overwrite
				// WARNDEVICE and DEVICEWARNMSG at the end.
				JSONObject DeviceMsgs = new JSONObject();
				
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("dcode")&&DJson.containsKey("svcode")&&DJson.containsKey("subport")){
						String dcode = DJson.getString("dcode");
						String svcode = DJson.getString("svcode");
						String subport = DJson.getString("subport");
						if(!"".equals(dcode)&&!"".equals(svcode)){

							//key:D:DCODE:SVCODE:SUBPORT
							String dpkey = dcode +":"+svcode+":"+subport;

							//更新
							//当前值
							jedis.set("D:"+dpkey+":CVAL",DJson.getString("currentval"));
							
							// The time comes from the row's mldatetime, and no history is appended
							// on this path.
							jedis.set("D:"+dpkey+":TIME",DJson.getString("mldatetime"));
							
							//更新-异常设备
							if(DJson.getIntValue("iswarning") == 1)
							{
								//WT:DCODE:SVCODE:SUBPORT   0-》1
								jedis.incr("WT:"+dpkey);//更新异常次数

								//WTL:DCODE:SVCODE:SUBPORT  0-》1
								jedis.incr("WTL:"+dpkey);//更新连续异常次数

								//DWS:DCODE  0-》1
								jedis.set("DWS:"+dcode,"1");
								
								if(!ALLWarnDevice.contains(dcode))
									ALLWarnDevice.add(dcode);
								
								String oldMsg = "";
								if(DeviceMsgs.containsKey(dcode))
								{
									oldMsg = DeviceMsgs.getString(dcode);
								}

								// A missing unitshow adds the text null to the message, because it
								// is appended without a presence check.
								String errMsg = DJson.getString("svname")+"监测异常，监测值："+getShowVal(DJson)+DJson.getString("unitshow");
								jedis.set("D:"+dpkey+":ERRMSG",errMsg);
								
								oldMsg = "".equals(oldMsg)?errMsg:(oldMsg + "、" + errMsg);
								
								DeviceMsgs.put(dcode, oldMsg);
							}
							else{
								//WTL:DCODE:SVCODE:SUBPORT   1-》0
								jedis.set("WTL:"+dpkey,"0");
								
								jedis.del("D:" + dpkey + ":ERRMSG");
							}
						}
						else{
							System.out.println("数据格式错误,dcode,svcode为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,dcode,svcode,subport不存在！");
					}
				}
				
				//更新ALLWarnDevice
				jedis.set("WARNDEVICE",ALLWarnDevice.toJSONString());
				
				//更新DeviceMsgs
				jedis.set("DEVICEWARNMSG",DeviceMsgs.toJSONString());
				
				return;
			}
		//表monitorlog
			if(MONITORLOG.equals(tname)){
				return;
			}
		//表sys_user
			if(SYS_USER.equals(tname)){
				// User rows are merged field by field into UCNF:loginname; ALLUSERS is not changed
				// by this path.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("loginname")){
						String loginname = DJson.getString("loginname");
						if(!"".equals(loginname)){
							
							//更新：UCNF:loginname
							String UCNFKey = "UCNF:" + loginname;
							// A stored record that fails to parse leaves UJson empty, so only the
							// row's fields are saved.
							JSONObject UJson = new JSONObject();
							if(jedis.exists(UCNFKey))
							{
								String UMsgStr = jedis.get(UCNFKey);
								try {
									UJson = com.alibaba.fastjson.JSONObject.parseObject(UMsgStr);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							Iterator<String> keys = DJson.keySet().iterator();
							while(keys.hasNext()){
								String key = keys.next();
								UJson.put(key, DJson.get(key));
							}
							jedis.set(UCNFKey, UJson.toJSONString());

						}
						else{
							System.out.println("数据格式错误,loginname为空！");
						}
					}
					else
					{
						System.out.println("数据格式错误,loginname不存在！");
					}
				}
				
				return;
			}
		//表userdevicemap
			if(USERDEVICEMAP.equals(tname)){
				// The same two-way linking as in updateDatas; a missing list starts as an empty
				// one.
				for (int i = 0; i < jsonData.size(); i++) {
					JSONObject DJson = jsonData.getJSONObject(i);
					if(DJson.containsKey("uicode")&&DJson.containsKey("dcode")){
						String uicode = DJson.getString("uicode");
						String dcode = DJson.getString("dcode");
						if(!"".equals(uicode)&&!"".equals(dcode)){

							//key:UR:UICODE   DR:DCODE
							String URKey = "UR:"+uicode;
							String DRKey = "DR:"+dcode;

							// Both lists are read before either is written, and each is rewritten
							// only when a new entry is added.
							String URStr = jedis.get(URKey);
							String DRStr = jedis.get(DRKey);
							JSONArray URJson = new JSONArray();
							JSONArray DRJson = new JSONArray();
							if(URStr==null)
								URStr = "[]";
							if(DRStr==null)
								DRStr = "[]";
							if(URStr!=null)
							{
								try {
									URJson = JSON.parseArray(URStr);
									if(!URJson.contains(dcode))
									{
										URJson.add(dcode);
										jedis.set(URKey, URJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}

							if(DRStr!=null)
							{
								try {
									DRJson = JSON.parseArray(DRStr);
									if(!DRJson.contains(uicode))
									{
										DRJson.add(uicode);
										jedis.set(DRKey, DRJson.toJSONString());
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						else{
							System.out.println("数据格式错误,uicode，dcode为空！");
						}

					}
					else
					{
						System.out.println("数据格式错误,uicode，dcode不存在！");
					}
				}
				return;
			}
			
		}
		catch (Exception e) {
			
        	// A failure logs and stops the batch; rows already applied stay in Redis.
        	DebugUtil.getInstance().DebugMsg(e);
		}
		finally
		{
			// The bound connection goes back with its database number, and the default one
			// separately when it was opened.
			rpc.returnResource(jedis , redisBind);
			if(redisBind!=0)
				rpc.returnResource(jedisdef);
		}
	}
	
	//根据状态码表获取显示值，按TPCODE+BSCODE+SVCODE、BSCODE+SVCODE、SVCODE的顺序匹配
	private static String getShowVal(JSONObject dJson) {
		// Missing fields come back as null and become the text null inside the lookup keys, which
		// then match no entry.
		String TPCode = dJson.getString("tpcode");
		String BSCode = dJson.getString("bscode");
		String SVCode = dJson.getString("svcode");
		String CurrentVal = dJson.getString("currentval");
		// With tpcode "T1", bscode "B2", svcode "S3" and currentval "1", the keys are "T1B2S31",
		// "B2S31" and "S31", tried in that order.
		String levelOneKey = TPCode + BSCode + SVCode + CurrentVal;
		String levelTowKey = BSCode + SVCode + CurrentVal;
		String levelThreeKey = SVCode + CurrentVal;
		
		// When no key matches, the raw reading is returned unchanged, so a value without a state
		// code displays as is.
		String returnVal = CurrentVal;
		if(STATEJSONOBJ.containsKey(levelOneKey) || STATEJSONOBJ.containsKey(levelTowKey) || STATEJSONOBJ.containsKey(levelThreeKey))
		{
			if(STATEJSONOBJ.containsKey(levelOneKey))
			{
				returnVal = STATEJSONOBJ.getString(levelOneKey);
			}
			else if(STATEJSONOBJ.containsKey(levelTowKey))
			{
				returnVal = STATEJSONOBJ.getString(levelTowKey);
			}
			else if(STATEJSONOBJ.containsKey(levelThreeKey))
			{
				returnVal = STATEJSONOBJ.getString(levelThreeKey);
			}
		}
		
		// The result is appended to the warning message, followed by the unit text.
		return returnVal;
	}
	
}
