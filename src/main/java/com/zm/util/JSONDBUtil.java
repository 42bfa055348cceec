/*
 * Builds parameterized INSERT, UPDATE, DELETE and SELECT statements from fastjson objects whose
 * keys are column names, run against a table named by the caller. Each builder first reads the
 * table's column names, and its INTEGER/INT columns, through a zero-row "WHERE 1=2" query. It then
 * checks every key with checkClum and binds integer columns as ints and all others as strings. The
 * values are passed to the inherited setPrepareData in the same order as the "?" placeholders.
 * Writers switch auto-commit off, call commitCon or rollback from the counted results, and call
 * freecon in finally. A non-empty datagroup string is added as an extra column or WHERE condition,
 * and the WebForm overloads take it from form.getDatagroup().
 */
package com.zm.util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import web.db.DBObject;
import web.db.ObjectCtl;
import web.sys.WebForm;

/**
 * Holds only static helpers; setPrepareData is called unqualified, so it comes from ObjectCtl.
 */
public class JSONDBUtil extends ObjectCtl {
	
	/**
	 * 往表里新增数据
	 * @param con
	 * @param jsonDatas
	 * @param tname 表名
	 * @return
	 */
	public static int addToTableByClumMsg(Connection con,JSONArray jsonDatas,String tname){
		// jsonDatas holds descriptor entries {name, val, datatype} rather than a row object. For
		// example [{"name":"age","val":30,"datatype":true},{"name":"title","val":"x"}] gives
		// "insert into t (age,title) values (?,?)" with params [30,"x"], because a missing
		// datatype reads as false.
		DBObject obj=new DBObject();
		obj.setAutoCommit(con,false);
		//定义一个变量保存执行结果
		int returnvalue=-1;
		String filds="";//参数字段
		String prepars="";//参数标记
		try {
			// Throws SQLException if the table cannot be queried; the catch below then returns -1.
			ArrayList<String> clums=getClumNames(con, tname);
			ArrayList<Object> params=new ArrayList<Object>();
			for (int i = 0; i < jsonDatas.size(); i++) {
				JSONObject JTemp=jsonDatas.getJSONObject(i);
				String _name=StringUtil.getJsonStringVal(JTemp, "name","");
				// Entries with an empty or missing name are skipped entirely, so they add neither
				// a column nor a parameter.
				if(!"".equals(_name)){
					// An unknown name throws here and aborts the whole insert into the catch, so
					// one bad entry fails every entry.
					checkClum(clums, _name);
					//添加参数字段和参数标记
					if("".equals(filds)){
						filds=_name;
					}else{
						filds+=","+_name;
					}
					if("".equals(prepars)){
						prepars="?";
					}else{
						prepars+=",?";
					}
					//添加参数
					boolean datatype=JTemp.getBooleanValue("datatype");
					// datatype true binds val as an int with default 0; otherwise val is bound as
					// a string with default "".
					if(datatype){
						params.add(StringUtil.getJsonIntVal(JTemp, "val",0));
					}else{
						params.add(StringUtil.getJsonStringVal(JTemp, "val",""));
					}
					
				}
			}
			//得到新增语句
			String sql="insert into "+tname+" ("+filds+") values ("+prepars+") ";
			//初始化sql并附加参数
			//默认附加值顺序和sql内置参数顺序一致
			obj.prepareStatement(con,sql);
			// Column names and params are appended in the same loop iteration, so the nth value
			// always matches the nth placeholder.
			setPrepareData(params, obj, sql);
			//执行新增操作
			returnvalue=obj.executeUpdate();
			// Only -1 is treated as failure; any other update count, including 0, commits.
			if(returnvalue!=-1){
				//没有出现异常存储数据
				obj.commitCon(con);
			}else{
				obj.rollback(con);
			}
		} catch (Exception e) {
			// Any exception rolls back and reports -1, the same value as an explicit failure.
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			returnvalue=-1;
		}finally{
			obj.freecon();
		}
		return returnvalue;
	}
	/**
	 * 新增一组数据到数据库
	 * @param con 数据库连接
	 * @param jsonData 提交过来的数据集合
	 * @param tname	表名
	 * @param datagroup 数据组
	 * @return	返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject addDataToDB(Connection con,JSONArray jsonData,String tname,String datagroup){
		// Inserts each array element as its own row, with the element's keys as columns. A row
		// counts only when executeUpdate returns more than 0, and everything is committed only if
		// every row counted; otherwise all rows are rolled back. The result carries isok and
		// roweffected, plus msg on failure.
		DBObject obj=new DBObject();
		JSONObject resultObj=new JSONObject();
		//关闭自动提交事物
		obj.setAutoCommit(con,false);
		//定义一个变量记录插入成功的条数。
		int effected=0;
		try {
			//得到当前表数值列集合
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			for(int i=0;i<jsonData.size();i++){
				// filds and prepars are reset per row because each row may carry a different key
				// set and gets its own statement.
				String filds="";//参数字段
				String prepars="";//参数标记
				JSONObject JTemp=jsonData.getJSONObject(i);
				// datagroup is appended only when the row itself carried a datagroup key and the
				// argument is non-empty. For example {"name":"a","datagroup":"x"} with datagroup
				// "g" gives (name,datagroup) and params ["a","g"], while {"name":"a"} gets no
				// datagroup column at all.
				boolean havedatagroup=false;
				// The per-row try logs a bad row and moves on without counting it; the count
				// mismatch at the end then rolls back the whole batch.
				try {
					//如果存在datagroup,则移除并记录,稍后使用传入的datagroup
					if(JTemp.containsKey("datagroup")){
						//移除datagroup添加权限
						JTemp.remove("datagroup");
						// The key is removed from the caller's JSONObject itself, so the row's own
						// datagroup value is never inserted.
						havedatagroup=true;
					}
					//定义一个数组保存参数
					ArrayList<Object> params=new ArrayList<Object>();
					//得到对应的所有key,遍历添加后面参数替换
					for (String key : JTemp.keySet()) {
						// An unknown column fails only this row, through the inner catch.
						checkClum(clums, key);
						//添加参数字段和参数标记
						if("".equals(filds)){
							filds=key;
						}else{
							filds+=","+key;
						}
						if("".equals(prepars)){
							prepars="?";
						}else{
							prepars+=",?";
						}
						//如果当前值是数值列直接转成整数添加
						if(intClum.contains(key.toLowerCase())){
							//搜索添加参数值
							params.add(StringUtil.getJsonIntVal(JTemp, key,0));
						}else{
							//添加参数等到替换处
							params.add(StringUtil.getJsonStringVal(JTemp, key,""));
						}
					}
					//限定新增DataGroup
					if(!"".equals(StringUtil.getStrVal(datagroup)) && havedatagroup){
						if("".equals(filds)){
							filds=" datagroup ";
						}else{
							filds+=",datagroup";
						}
						if("".equals(prepars)){
							prepars="?";
						}else{
							prepars+=",?";
						}
						// Added last, matching the datagroup placeholder appended last to prepars.
						params.add(datagroup);
					}
					//得到新增语句
					String sql="insert into "+tname+" ("+filds+") values ("+prepars+") ";
					//初始化sql并附加参数
					//默认附加值顺序和sql内置参数顺序一致
					obj.prepareStatement(con,sql);
					setPrepareData(params, obj, sql);
					//执行新增操作
					int returnvalue=obj.executeUpdate();
					// A statement that reports 0 rows is not counted, so it also forces a
					// rollback.
					if(returnvalue>0){
						effected++;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					DebugUtil.getInstance().ErrMsg("新增数据："+JTemp.toJSONString()+"失败！");
				}
				
			}
			// With an empty array, 0 equals 0, so the transaction commits and isok is true with
			// roweffected 0.
			if(effected==jsonData.size()){
				//数量一致表示操作成功
				obj.commitCon(con);
			}else{
				obj.rollback(con);
			}
			if(effected==jsonData.size()){
				//数量一致表示操作成功
				resultObj.put("isok", true);
			}else{
				resultObj.put("isok", false);
				resultObj.put("msg", "需要更新："+jsonData.size()+"条信息，实际更新"+effected+"更新条数不符数据已回滚更新失败！");
			}
			resultObj.put("roweffected", effected);
		} catch (Exception e) {
			// Reached when reading table metadata fails; roweffected is not set on this path.
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	/**
	 * 添加数据到数据库
	 * @param con
	 * @param JTemp
	 * @param tname
	 * @return 
	 */
	public static JSONObject addDataToDB(Connection con,JSONObject JTemp,String tname){
		// Inserts a single object with no datagroup handling, building columns and params from the
		// object's keys in one pass, like the batch version.
		DBObject obj=new DBObject();
		JSONObject resultObj=new JSONObject();
		//关闭自动提交事物
		obj.setAutoCommit(con,false);
		String filds="";//参数字段
		String prepars="";//参数标记
		try {
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			//定义一个数组保存参数
			ArrayList<Object> params=new ArrayList<Object>();
			//得到对应的所有key,遍历添加后面参数替换
			for (String key : JTemp.keySet()) {
				checkClum(clums, key);
				//添加参数字段和参数标记
				if("".equals(filds)){
					filds=key;
				}else{
					filds+=","+key;
				}
				if("".equals(prepars)){
					prepars="?";
				}else{
					prepars+=",?";
				}
				//如果当前值是数值列直接转成整数添加
				if(intClum.contains(key.toLowerCase())){
					//搜索添加参数值
					params.add(StringUtil.getJsonIntVal(JTemp, key,0));
				}else{
					//添加参数等到替换处
					params.add(StringUtil.getJsonStringVal(JTemp, key,""));
				}
			}
			//得到新增语句
			String sql="insert into "+tname+" ("+filds+") values ("+prepars+") ";
			//初始化sql并附加参数
			//默认附加值顺序和sql内置参数顺序一致
			obj.prepareStatement(con,sql);
			setPrepareData(params, obj, sql);
			//执行新增操作
			int returnvalue=obj.executeUpdate();
			// Any count other than -1 commits; the failure text goes under errmsg, not msg.
			if(returnvalue!=-1){
				//操作成功更新数据进行提交操作
				resultObj.put("isok", true);
				obj.commitCon(con);
			}else{
				obj.rollback(con);
				resultObj.put("isok", false);
				resultObj.put("errmsg", "新增数据失败,请检查！");
			}
		} catch (Exception e) {
			// Unknown columns land here as well, and the error text includes the whole row as
			// JSON.
			obj.rollback(con);
			e.printStackTrace();
			resultObj.put("isok", false);
			resultObj.put("errmsg", "新增数据："+JTemp.toJSONString()+"失败！");
			DebugUtil.getInstance().ErrMsg("新增数据："+JTemp.toJSONString()+"失败！");
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	/**
	 * 批量修改数据到数据库
	 * @param con 数据库连接
	 * @param jsonData 数据dasaArray数组
	 * @param tname  表名 datagroup
	 * @param PKClum where 条件使用的Colum列名
	 * @return 返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject updateDataToDB(Connection con,JSONArray jsonData,String tname,JSONArray PKClum,String datagroup){
		// For each row, keys listed in PKClum become AND-joined WHERE conditions and all others
		// become SET assignments. WHERE values are appended after SET values because the SQL puts
		// SET placeholders first. Example: {"id":5,"name":"b"} with PKClum ["id"] and datagroup
		// "g" gives "update t set name = ? where id = ? AND datagroup = ?" with params
		// ["b",5,"g"].
		JSONObject resultObj=new JSONObject();
		DBObject obj=new DBObject();
		//关闭自动提交
		obj.setAutoCommit(con,false);
		//定义一个变量记录插入成功的条数。
		int effected=0;
		// There is no per-row try here, so any row that throws (such as an unknown column) sends
		// the whole batch to the outer catch and rollback.
		try {
			//获取数值列集合
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			for(int i=0;i<jsonData.size();i++){
				String setSql="";//set条件
				String whereSql="";//where条件
				JSONObject JTemp=jsonData.getJSONObject(i);
				// Removing the row's datagroup stops it from being SET or matched; only the
				// datagroup argument restricts the update.
				if(JTemp.containsKey("datagroup")){
					JTemp.remove("datagroup");
				}
				//定义一个数组保存参数
				ArrayList<Object> params=new ArrayList<Object>();
				ArrayList<Object> whereparams=new ArrayList<Object>();
				//得到对应的所有key,遍历添加后面参数替换
				for (String key : JTemp.keySet()) {
					checkClum(clums, key);
					//添加参数字段和参数标记
					if(PKClum.contains(key)){
						if("".equals(whereSql)){
							whereSql=key+" = ? ";
						}else{
							whereSql+=" AND "+key+" = ? ";
						}
						//如果当前值是数值列直接转成整数添加
						if(intClum.contains(key.toLowerCase())){
							//搜索添加参数值
							whereparams.add(StringUtil.getJsonIntVal(JTemp, key,0));
						}else{
							//添加参数等到替换处
							whereparams.add(StringUtil.getJsonStringVal(JTemp, key,""));
						}
						
					}else{
						if("".equals(setSql)){
							setSql=key+" = ? ";
						}else{
							setSql+=", "+key+" = ? ";
						}
						//如果当前值是数值列直接转成整数添加
						if(intClum.contains(key.toLowerCase())){
							//搜索添加参数值
							params.add(StringUtil.getJsonIntVal(JTemp, key,0));
						}else{
							//添加参数等到替换处
							params.add(StringUtil.getJsonStringVal(JTemp, key,""));
						}
					}
				}
				// A row with no primary-key value is logged and not counted, which makes the final
				// count mismatch and roll back all rows.
				if("".equals(whereSql)){
					DebugUtil.getInstance().ErrMsg("修改数据："+JTemp.toJSONString()+"失败！");
				}else{
					//限定更新DataGroup
					if(!"".equals(StringUtil.getStrVal(datagroup))){
						if("".equals(whereSql)){
							whereSql=" datagroup = ? ";
						}else{
							whereSql+=" AND  datagroup = ? ";
						}
						//添加datagroup的参数值
						whereparams.add(datagroup);
					}
					//	whereSql 参数添加到参数集合尾部
					for (int o = 0; o < whereparams.size(); o++) {
						//添加到数据集合尾部
						params.add(whereparams.get(o));
					}
					//拼接更新语句
					String sql="update "+tname+"  set "+setSql+" where "+whereSql;
					//默认附加值顺序和sql内置参数顺序一致
					obj.prepareStatement(con,sql);
					setPrepareData(params, obj, sql);
					int returnvalue=obj.executeUpdate();
					// 0 is counted as success, so an update that matches no row still lets the
					// batch commit.
					if(returnvalue>=0){
						//操作成功记录值
						effected++;
					}
				}
			}
			// All rows are committed only when every row reached executeUpdate with a non-negative
			// result.
			if(effected==jsonData.size()){
				obj.commitCon(con);
				//数量一致表示操作成功
				resultObj.put("isok", true);
			}else{
				obj.rollback(con);
				resultObj.put("isok", false);
				resultObj.put("msg", "需要更新："+jsonData.size()+"条信息，实际更新"+effected+"更新条数不符数据已回滚更新失败！");
			}
			resultObj.put("roweffected", effected);
		} catch (Exception e) {
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	/**
	 * 修改数据到数据库
	 * @param con
	 * @param JTemp
	 * @param tname
	 */
	public static JSONObject updateDataToDB(Connection con,JSONObject JTemp,String tname,JSONArray PKClum){
		// Single-row form of the update split: PKClum keys go to WHERE and the rest go to SET,
		// with no datagroup restriction.
		JSONObject resultObj=new JSONObject();
		DBObject obj=new DBObject();
		obj.setAutoCommit(con,false);
		try {
			//获取数值列集合
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			String setSql="";//set条件
			String whereSql="";//where条件
			//定义一个数组保存参数
			ArrayList<Object> params=new ArrayList<Object>();
			ArrayList<Object> whereparams=new ArrayList<Object>();
			//得到对应的所有key,遍历添加后面参数替换
			for (String key : JTemp.keySet()) {
				checkClum(clums, key);
				//添加参数字段和参数标记
				if(PKClum.contains(key)){
					if("".equals(whereSql)){
						whereSql=key+" = ? ";
					}else{
						whereSql+=" AND "+key+" = ? ";
					}
					//如果当前值是数值列直接转成整数添加
					if(intClum.contains(key.toLowerCase())){
						//搜索添加参数值
						whereparams.add(StringUtil.getJsonIntVal(JTemp, key,0));
					}else{
						//添加参数等到替换处
						whereparams.add(StringUtil.getJsonStringVal(JTemp, key,""));
					}
				}else{
					if("".equals(setSql)){
						setSql=key+" = ? ";
					}else{
						setSql+=", "+key+" = ? ";
					}
					//如果当前值是数值列直接转成整数添加
					if(intClum.contains(key.toLowerCase())){
						//搜索添加参数值
						params.add(StringUtil.getJsonIntVal(JTemp, key,0));
					}else{
						//添加参数等到替换处
						params.add(StringUtil.getJsonStringVal(JTemp, key,""));
					}
				}
			}
			//没有主键或者主键参数缺失拒绝更新
			if("".equals(whereSql)){
				resultObj.put("isok", false);
				resultObj.put("errmsg", "修改数据："+JTemp.toJSONString()+"失败！");
				DebugUtil.getInstance().ErrMsg("修改数据："+JTemp.toJSONString()+"失败！");
				// Returns before any statement is prepared; the finally block still runs freecon.
				return resultObj;
			}
			//	whereSql 参数添加到参数集合尾部
			for (int o = 0; o < whereparams.size(); o++) {
				//添加到数据集合尾部
				params.add(whereparams.get(o));
			}
			//拼接更新语句
			String sql="update "+tname+"  set "+setSql+" where "+whereSql;
			//默认附加值顺序和sql内置参数顺序一致
			obj.prepareStatement(con,sql);
			setPrepareData(params, obj, sql);
			int returnvalue=obj.executeUpdate();
			// A count of 0 still commits and reports isok true.
			if(returnvalue>=0){
				//操作成功更新数据进行提交操作
				obj.commitCon(con);
				resultObj.put("isok", true);
			}else{
				obj.rollback(con);
				resultObj.put("isok", false);
				resultObj.put("errmsg", "更新数据失败，已回滚更新失败！");
			}
		} catch (Exception e) {
			// Failures here report under msg, while the refusals above use errmsg.
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	/**
	 * 删除指定信息到数据库
	 * @param con 数据库连接
	 * @param jsonData 要删除的数据集合
	 * @param tname 表名DataGroup属性，如果存在则删除数据做dataGroup限制
	 * @param PKClum where 条件使用的Colum
	 * @return 返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject delDataToDB(Connection con,JSONArray jsonData,String tname,JSONArray PKClum,String datagroup){
		// The WHERE clause comes from the PKClum names, not from the row's keys, and each name's
		// value is looked up in the row. A missing value binds 0 or "". Example: PKClum ["id"],
		// row {"id":7} and datagroup "g" give "delete from t where id = ? AND datagroup = ?" with
		// params [7,"g"].
		JSONObject resultObj=new JSONObject();
		DBObject obj=new DBObject();
		//关闭自动提交事物
		obj.setAutoCommit(con,false);
		//定义一个变量记录执行的条数。
		int effected=0;
		try {
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			for(int i=0;i<jsonData.size();i++){
				String whereSql="";//where条件
				JSONObject JTemp=jsonData.getJSONObject(i);
				//移除添加限制权限
				if(JTemp.containsKey("datagroup")){
					// The row's own datagroup is dropped; only the argument restricts the delete.
					JTemp.remove("datagroup");
				}
				ArrayList<Object> params=new ArrayList<Object>();
				for (int index = 0; index < PKClum.size(); index++) {
					String key =PKClum.getString(index);
					checkClum(clums, key);
					//添加参数字段和参数标记
					if("".equals(whereSql)){
						whereSql=key+" = ? ";
					}else{
						whereSql+=" AND "+key+" = ? ";
					}
					//如果当前值是数值列直接转成整数添加
					if(intClum.contains(key.toLowerCase())){
						//搜索添加参数值
						params.add(StringUtil.getJsonIntVal(JTemp, key,0));
					}else{
						//添加参数等到替换处
						params.add(StringUtil.getJsonStringVal(JTemp, key,""));
					}
				}
				// whereSql is empty only when PKClum is empty. In that case every row is logged
				// and skipped, so a non-empty batch always rolls back.
				if("".equals(whereSql)){
					DebugUtil.getInstance().ErrMsg("删除数据："+JTemp.toJSONString()+"失败！");
				}else{
					//限定dataGroup
					if(!"".equals(StringUtil.getStrVal(datagroup))){
						if("".equals(whereSql)){
							whereSql=" datagroup = ? ";
						}else{
							whereSql+=" AND datagroup = ? ";
						}
						params.add(datagroup);
					}
					//拼接删除语句
					String sql="delete from "+tname+" where "+whereSql;
					//默认附加值顺序和sql内置参数顺序一致
					obj.prepareStatement(con,sql);
					setPrepareData(params, obj, sql);
					int returnvalue=obj.executeUpdate();
					// Deleting 0 rows still counts, so missing rows do not block the commit.
					if(returnvalue>=0){
						effected++;
					}
				}
			}
			//判断事务结束
			if(effected==jsonData.size()){
				obj.commitCon(con);
				//数量一致表示操作成功
				resultObj.put("isok", true);
			}else{
				obj.rollback(con);
				resultObj.put("isok", false);
				resultObj.put("msg", "需要执行删除："+jsonData.size()+"条信息，实际更新"+effected+"，执行条数不符数据已回滚执行失败！");
			}
			//返回结果
			resultObj.put("roweffected", effected);
		} catch (Exception e) {
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	
	/**
	 * 获取指定表数值列集合
	 * @param con  数据库连接
	 * @param tname 表名
	 * @return 返回数组集合
	 */
	@SuppressWarnings("unused")
	public static ArrayList<String> getIntClum(Connection con,String tname){
		// Runs a query that returns no rows just to read the result-set metadata. It collects
		// lowercased labels of columns whose type name is exactly INTEGER or INT, so other numeric
		// types such as BIGINT or DECIMAL are bound as strings by callers. It returns null if an
		// SQLException occurs.
		ArrayList<String> intClum=null;
		DBObject obj=new DBObject();
		ResultSetMetaData rsmd=null;
		try{
			obj.prepareStatement(con, "SELECT * FROM "+tname+" WHERE 1=2 ");
			obj.executeQuery();
			ResultSet rs =obj.getPreparedResultSet();
			//获取结果集元数据
			rsmd= rs.getMetaData();	
			//获取指定表列数量
			int rowcount=rsmd.getColumnCount();
			if(null!=rs){
				intClum=new ArrayList<String>();
				String columntype="";//数据类型
				String columnname="";//列名
				for(int i=0;i<rowcount;i++){
					// JDBC column indexes start at 1, hence i+1.
					columnname=rsmd.getColumnLabel(i+1).toLowerCase();//标识名称
					columntype=rsmd.getColumnTypeName(i+1).toUpperCase();//类型
					if(columntype.equals("INTEGER")||columntype.equals("INT")){
						//如果是数值列设置默认列
						intClum.add(columnname);
					}
				}
				return intClum;
			}
		}catch(SQLException e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();
		}
		return intClum;
	}
	/**
	 * 获取指定表全部列名集合（小写）
	 */
	private static ArrayList<String> getClumNames(Connection con,String tname) throws SQLException{
		// Unlike getIntClum, this lets SQLException propagate, so a missing table fails the caller
		// into its catch block.
		ArrayList<String> clums=new ArrayList<String>();
		DBObject obj=new DBObject();
		try{
			obj.prepareStatement(con, "SELECT * FROM "+tname+" WHERE 1=2 ");
			obj.executeQuery();
			ResultSetMetaData rsmd=obj.getPreparedResultSet().getMetaData();
			for(int i=1;i<=rsmd.getColumnCount();i++){
				clums.add(rsmd.getColumnLabel(i).toLowerCase());
			}
		}finally{
			obj.freecon();
		}
		return clums;
	}
	/**
	 * 校验字段是否为表中的列
	 */
	private static void checkClum(ArrayList<String> clums,String key) throws SQLException{
		// The check is case-insensitive. A null or unknown key throws an SQLException whose
		// message reaches the caller's msg through e.getMessage(); this keeps only real column
		// names in the concatenated SQL.
		if(key==null||!clums.contains(key.toLowerCase())){
			throw new SQLException("列不存在："+key);
		}
	}
	/**
	 * 为指定表构造JSON
	 * @param con 数据库连接
	 * @param tname 表名
	 * @return 返回初始化JSON
	 */
	@SuppressWarnings("unused")
	public static JSONObject getBaseJSON(Connection con,String tname){
		// Produces a template object with one lowercased key per column and a default by type
		// name: 0 for INTEGER/INT, 0f for FLOAT, 0D for DOUBLE/DECIMAL, and "" for everything
		// else. An SQLException leaves the object empty.
		JSONObject baseJson=new JSONObject();
		DBObject obj=new DBObject();
		ResultSetMetaData rsmd=null;
		try{
			obj.prepareStatement(con, "SELECT * FROM "+tname+" WHERE 1=2 ");
			obj.executeQuery();
			ResultSet rs =obj.getPreparedResultSet();
			//获取结果集元数据
			rsmd= rs.getMetaData();	
			//获取指定表列数量
			int rowcount=rsmd.getColumnCount();
			if(null!=rs){
				baseJson=new JSONObject();
				String columntype="";//数据类型
				String columnname="";//列名
				for(int i=0;i<rowcount;i++){
					columnname=rsmd.getColumnLabel(i+1).toLowerCase();//标识名称
					columntype=rsmd.getColumnTypeName(i+1).toUpperCase();//类型
					if(columntype.equals("INTEGER")||columntype.equals("INT")){
						//如果是数值列设置默认列
						baseJson.put(columnname, 0);
					}else if(columntype.equals("FLOAT")){
						baseJson.put(columnname, 0f);
					}else if(columntype.equals("DOUBLE")||columntype.equals("DECIMAL")){
						baseJson.put(columnname, 0D);
					}else{
						//非数值列赋值默认空字符
						baseJson.put(columnname, "");
					}
				}
				return baseJson;
			}
		}catch(SQLException e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			obj.freecon();
		}
		return baseJson;
	}
	/**
	 * 初始化指定表数据,删除对应指定条件数据，如没有datagroup 则拒绝删除
	 * @param con 数据库连接
	 * @param clumVals 字段数组
	 * @param tname 表名
	 * @param PKClum where 条件使用字段
	 * @param datagroup dataGroup删除限定条件
	 * @return 返回JSON
	 */
	public static JSONObject initDataToDB(Connection con,JSONObject clumVals,String tname,JSONArray PKClum,String datagroup){
		// Deletes the rows that match the PKClum values taken from clumVals, always AND-ed with
		// datagroup = ?. Example: PKClum ["pid"," datagroup"], clumVals {"pid":3} and datagroup
		// "g" give "delete from t where pid = ? AND datagroup = ?" with params [3,"g"], because
		// trimmed "datagroup" entries are skipped.
		JSONObject resultObj=new JSONObject();
		DBObject obj=new DBObject();
		//关闭自动提交
		obj.setAutoCommit(con,false);
		int effected=0;//影响数量
		try{
			//如果存在dataGroup则执行临时数据删除，如果不存在则拒绝执行
			if(!"".equals(StringUtil.getStrVal(datagroup))){
				ArrayList<String> intClum=getIntClum(con, tname);
				ArrayList<String> clums=getClumNames(con, tname);
				String whereSql="";
				//定义一个数组保存参数
				ArrayList<Object> params=new ArrayList<Object>();
				for (int index = 0; index < PKClum.size(); index++) {
					//获取key 并且去空
					String key =PKClum.getString(index).trim();
					// The datagroup name is skipped case-insensitively because the datagroup
					// condition is always added once after the loop.
					if(!"datagroup".equals(key.toLowerCase())){
						checkClum(clums, key);
						//添加参数字段和参数标记
						if("".equals(whereSql)){
							whereSql=key+" = ? ";
						}else{
							whereSql+=" AND "+key+" = ? ";
						}
						//如果当前值是数值列直接转成整数添加
						if(intClum.contains(key.toLowerCase())){
							//搜索添加参数值
							params.add(StringUtil.getJsonIntVal(clumVals, key,0));
						}else{
							//添加参数等到替换处
							params.add(StringUtil.getJsonStringVal(clumVals, key,""));
						}
					}
				}
				//添加datagroup条件
				if("".equals(whereSql)){
					// With no other keys, the delete is limited by datagroup alone and removes
					// every row in that group.
					whereSql=" datagroup = ? ";
				}else{
					whereSql+=" AND datagroup = ? ";
				}
				//添加参数
				params.add(datagroup);
				//delete tname where ****
				String sql="delete from "+tname+" where "+whereSql;
				obj.prepareStatement(con,sql);
				setPrepareData(params, obj, sql);
				//执行初始化操作
				effected=obj.executeUpdate();
				// Deleting nothing still commits and reports isok true, only adding a note in msg.
				if(effected>0){
					obj.commitCon(con);
					resultObj.put("isok", true);
				}else if(effected==0){
					obj.commitCon(con);
					resultObj.put("isok", true);
					resultObj.put("msg", "执行成功但是未删除任何数据！");
				}else{
					resultObj.put("isok", false);
					resultObj.put("msg", "执行删除操作失败。");
				}
			}else{
				//如果不存在DataGroup则拒绝执行
				DebugUtil.getInstance().DebugMsg("请求数据DataGroup未设置。");
			}
		}catch (Exception e) {
			obj.rollback(con);
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}finally{
			obj.freecon();
		}
		return resultObj;
	}
	/**
	 * 获取数据
	 * @param con 数据库连接
	 * @param clumVals 字段数组
	 * @param tname 表名
	 * @param PKClum where 条件使用字段
	 * @param datagroup dataGroup查询限定条件
	 * @return 返回JSON
	 */
	public static JSONObject getDataFromDB(Connection con,JSONObject clumVals,String tname,JSONArray PKClum,String datagroup){
		// Builds a SELECT with the same WHERE rules as initDataToDB, but datagroup is optional
		// here and no transaction is opened. The result object is whatever
		// ObjectCtl.getValueJsonSafe returns for the SQL and params.
		JSONObject resultObj=new JSONObject();
		try {
			//获取数值列集合
			ArrayList<String> intClum=getIntClum(con, tname);
			ArrayList<String> clums=getClumNames(con, tname);
			String whereSql="";
			//定义一个数组保存参数
			ArrayList<Object> params=new ArrayList<Object>();
			for (int index = 0; index < PKClum.size(); index++) {
				//获取key，并去除空格
				String key =PKClum.getString(index).trim();
				if(!"datagroup".equals(key.toLowerCase())){
					checkClum(clums, key);
					//添加参数字段和参数标记
					if("".equals(whereSql)){
						whereSql=key+" = ? ";
					}else{
						whereSql+=" AND "+key+" = ? ";
					}
					//如果当前值是数值列直接转成整数添加
					if(intClum.contains(key.toLowerCase())){
						//搜索添加参数值
						params.add(StringUtil.getJsonIntVal(clumVals, key,0));
					}else{
						//添加参数等到替换处
						params.add(StringUtil.getJsonStringVal(clumVals, key,""));
					}
				}
			}
			//添加datagroup到参数尾部
			if(!"".equals(StringUtil.getStrVal(datagroup))){
				// Appended last so that its value, added last to params, lines up with the final
				// placeholder.
				if("".equals(whereSql)){
					whereSql=" datagroup = ? ";
				}else{
					whereSql+=" AND datagroup = ? ";
				}
				//添加datagroup到尾部
				params.add(datagroup);
			}
			//SELECT * FROM tname where ****
			String sql="SELECT * FROM "+tname+" where "+whereSql;
			//执行查询
			resultObj= ObjectCtl.getValueJsonSafe(con, sql, params);
		} catch (Exception e) {
			// Only exceptions thrown before or inside getValueJsonSafe reach here and set isok
			// false.
			DebugUtil.getInstance().DebugMsg(e);
			resultObj.put("isok", false);
			resultObj.put("msg", "程序异常，异常信息："+e.getMessage());
		}
		return resultObj;
	}
	
	
	/**
	 * 新增一组数据到数据库
	 * @param con 数据库连接
	 * @param dataArr 提交过来的数据集合
	 * @param tname	表名
	 * @param form 新增专用DTO
	 * @return	返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject addDataToDB(Connection con,JSONArray dataArr,String tname,WebForm form){
		// Delegates to the batch insert with the form's datagroup, which is applied only to rows
		// that carry a datagroup key.
		return addDataToDB(con, dataArr, tname,form.getDatagroup());
	}
	/**
	 * 批量修改数据到数据库
	 * @param con 数据库连接
	 * @param dataArr 数据dasaArray数组
	 * @param tname  表名 datagroup
	 * @param pKClum where 条件使用的Colum列名
	 * @param form 新增专用DTO
	 * @return 返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject updateDataToDB(Connection con,JSONArray dataArr,String tname,JSONArray pKClum,WebForm form){
		// Delegates to the batch update with the form's datagroup as the extra WHERE condition.
		return updateDataToDB(con, dataArr, tname,pKClum,form.getDatagroup());
	}
	/**
	 * 删除指定信息到数据库
	 * @param con 数据库连接
	 * @param dataArr 要删除的数据集合
	 * @param tname 表名DataGroup属性，如果存在则删除数据做dataGroup限制
	 * @param pKClum where 条件使用的Colum
	 * @param form 新增专用DTO
	 * @return 返回JSON数据格式 如果isok为true则新增data全部成功如果fisle为false则roweffected小于data全部成功长度 
	 */
	public static JSONObject delDataToDB(Connection con,JSONArray dataArr,String tname,JSONArray pKClum,WebForm form){
		// Delegates to the batch delete with the form's datagroup as the extra WHERE condition.
		return delDataToDB(con, dataArr, tname,pKClum,form.getDatagroup());
	}
	/**
	 * 初始化指定表数据,删除对应指定条件数据，如没有datagroup 则拒绝删除
	 * @param con 数据库连接
	 * @param clumVals 字段数组
	 * @param tname 表名
	 * @param pKClum where 条件使用字段
	 * @param form 提供dataGroup删除限定条件
	 */
	public static void initDataToDB(Connection con,JSONObject clumVals,String tname,JSONArray pKClum,WebForm form){
		// The JSONObject returned by initDataToDB is discarded, so callers of this overload get no
		// result.
		initDataToDB(con, clumVals, tname,pKClum,form.getDatagroup());
	}
	
	/**
	 * Wraps the varargs key names into a JSONArray for the single-row update and discards its
	 * result. With no names given, the update is refused for lack of a WHERE clause.
	 */
	public static void updateDataToDB(Connection con,JSONObject JTemp,String tname,String... keyFilds){
		JSONArray keyClums=new JSONArray();
		for (String fild : keyFilds) {
			keyClums.add(fild);
		}
		updateDataToDB(con, JTemp, tname, keyClums);
	}
}
