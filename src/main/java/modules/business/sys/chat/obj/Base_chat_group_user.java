/*
 * Holds one group membership row linking a groupid to a userid. It also carries a manager flag, a
 * state code, a last-read time and an unread count. The row can be built from a ResultSet or JSON
 * and written back to JSON under the same names. Both constructors log any exception, leaving
 * later fields at their Java defaults. The ResultSet constructor takes a WebForm it does not read,
 * while the JSON constructor takes none.
 */
package modules.business.sys.chat.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

import web.sys.WebForm;

public class Base_chat_group_user implements Serializable{
    
	private static final long serialVersionUID = -1983092505039571147L;
	
	private int id ;
    
    /**
     * groupid and userid are plain strings; nothing here checks that they match a group or user
     * row.
     */
    private String groupid ;
    
    private String userid ;
    
    private String jointime ;
    
    /**
     * ismanager is an int flag read as-is. No values are checked or defined in this class.
     */
    private int ismanager ;
    
    private int state ;
    
    /**
     * lastreadtime is kept as the string stored, with no parsing. unread is a separate counter
     * that is not derived from it here.
     */
    private String lastreadtime ;
    
    private int unread ;
    
    private String datagroup;
    
    public Base_chat_group_user()
    {
    	
    }
    /**
     * Reads only the current row of rs. A missing column throws, is logged, and leaves the fields
     * after it unset.
     */
    public Base_chat_group_user(ResultSet rs,WebForm form)
    {
    	try
        {
        	id=rs.getInt("id");
       	    groupid=StringUtil.getResultStr(rs, "groupid");
       	    userid=StringUtil.getResultStr(rs, "userid");
       	    jointime=StringUtil.getResultStr(rs, "jointime");
       	    ismanager=rs.getInt("ismanager");
       	    state=rs.getInt("state");
       	    lastreadtime=StringUtil.getResultStr(rs, "lastreadtime");
       	    unread=rs.getInt("unread");
       	    datagroup=StringUtil.getResultStr(rs,"datagroup");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
	
    /**
     * Missing "ismanager", "state" or "unread" keys default to 0. Each becomes the text "0" before
     * getIntVal parses it.
     */
    public Base_chat_group_user(JSONObject json)
    {
    	try
        {
        	id=StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
       	    groupid=StringUtil.getJsonStringVal(json, "groupid", "");
       	    userid=StringUtil.getJsonStringVal(json, "userid", "");
       	    jointime=StringUtil.getJsonStringVal(json, "jointime", "");
       	    ismanager=StringUtil.getIntVal(StringUtil.getJsonVal(json, "ismanager", 0)+"");
       	    state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
       	    lastreadtime=StringUtil.getJsonStringVal(json, "lastreadtime", "");
       	    unread=StringUtil.getIntVal(StringUtil.getJsonVal(json, "unread", 0)+"");
       	    datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
    
    
    /**
     * Uses the same keys the JSON constructor reads, so the output can be fed straight back to
     * rebuild the membership.
     */
    public JSONObject obj2json() 
    {
    	JSONObject returnJson=new JSONObject();    
        try
        {
            	
        	returnJson.put("id", this.getId());
        	returnJson.put("groupid", this.getGroupid());
        	returnJson.put("userid", this.getUserid());
        	returnJson.put("jointime", this.getJointime());
        	returnJson.put("ismanager", this.getIsmanager());
        	returnJson.put("state", this.getState());
        	returnJson.put("lastreadtime", this.getLastreadtime());
        	returnJson.put("unread", this.getUnread());
        	returnJson.put("datagroup", this.getDatagroup());
        	
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
        return returnJson;
    }

    public String getDatagroup()
    {
    	return datagroup;
    }
    public void setDatagroup(String datagroup)
    {
    	this.datagroup=datagroup;
    }
    public int getId(){
         return id;
    }
             
    public void setId(int id){
         this.id=id;
    }
    public String getGroupid(){
         return groupid;
    }
             
    public void setGroupid(String groupid){
         this.groupid=groupid;
    }
    public String getUserid(){
         return userid;
    }
             
    public void setUserid(String userid){
         this.userid=userid;
    }
    public String getJointime(){
         return jointime;
    }
             
    public void setJointime(String jointime){
         this.jointime=jointime;
    }
    public int getIsmanager(){
         return ismanager;
    }
             
    public void setIsmanager(int ismanager){
         this.ismanager=ismanager;
    }
    public int getState(){
         return state;
    }
             
    public void setState(int state){
         this.state=state;
    }
    public String getLastreadtime(){
         return lastreadtime;
    }
             
    public void setLastreadtime(String lastreadtime){
         this.lastreadtime=lastreadtime;
    }
    public int getUnread(){
         return unread;
    }
             
    public void setUnread(int unread){
         this.unread=unread;
    }

}
