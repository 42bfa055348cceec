/*
 * Quartz job that, on each run, borrows a database connection, increments the static run counter,
 * logs any exception, and returns the connection in the finally block.
 */
package com.zm.timer.job;

import com.zm.util.debug.DebugUtil;

import java.sql.Connection;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import web.db.DBConnector;

/*
 * 工作任务
 */
public class ExpireJob implements Job{

	public static int looptimes=0;
	
	@Override
	public void execute(JobExecutionContext context) throws JobExecutionException {
		Connection con = DBConnector.getConnection(new Exception());
		try{
			looptimes++;
			
			
		}catch(Exception e){
			DebugUtil.getInstance().DebugMsg(e);
		}finally{
			DBConnector.freecon(con);
		}
	}
}
