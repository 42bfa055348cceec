/*
 * Loads enabled scheduled jobs from business_job_cnf, registers each with QuartzManager, then
 * calls startJobs. This runs when the singleton is first created, and failures are logged rather
 * than thrown.
 */
package modules.business.sys;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.timer.QuartzManager;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;

import java.sql.Connection;

import web.db.DBConnector;
import web.db.ObjectCtl;

public class BusinessTimer {

	public static BusinessTimer instance = null;
	
	/**
	 * The first call builds the instance and so triggers job loading; later calls return the
	 * stored instance.
	 */
	public static BusinessTimer getInstance(){
		if(instance==null){
			instance = new BusinessTimer();
		}
		return instance;
	}
	
	public static void doDingshicuibanJob() throws Exception{
		try {
			Connection con = DBConnector.getConnection(new Exception());
			try {
				
				// Only rows with STATE 1 and JOB_TYPE 1 are read.
				JSONArray timers = ObjectCtl.getMulRowValJsonArrForObj(con, "SELECT * FROM business_job_cnf WHERE STATE = 1 and JOB_TYPE = 1", null);
				
				System.out.println(new StringBuilder("初始化：BusinessTimer：").append(timers.size()).toString());
				for(int i=0;i<timers.size();i++){
					JSONObject timer = timers.getJSONObject(i);
					// If Class.forName throws on a bad name, the loop ends and later rows are not
					// added, yet startJobs still runs.
					QuartzManager.addJob(
							timer.getString("jobName"), 
							Class.forName(timer.getString("clazz")), 
							timer.getString("timeExpress"), 
							timer.getString("jobGroupName"), 
							timer.getString("triggerGroupName"));
				}
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}finally {
				DBConnector.freecon(con);
			}
			
			
			QuartzManager.startJobs();
			
			
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	private BusinessTimer(){
		try {
			DebugUtil.getInstance().DebugMsg("...BusinessTimer定时任务开始....");
			doDingshicuibanJob();
			DebugUtil.getInstance().DebugMsg("...BusinessTimer定时任务结束....");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
	
	public static void main(String[] args) {
		// Standalone entry point that prints DecodeUtil.Encrypt applied to a string literal.
		System.out.println(DecodeUtil.Encrypt("YOUR_DB_PASSWORD"));
	}
	
}
