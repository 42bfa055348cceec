/*
 * Holds one friendship row between two users: a state code, a separate unread counter for each
 * side, and group names for each side. It converts between database rows and JSON. The ResultSet
 * constructor reads columns by name. The JSON constructor reads the same names as keys, with 0 or
 * "" as defaults, and obj2json writes them back under those keys. That lets a JSON round trip keep
 * every field. If construction throws, the exception is logged; fields already assigned keep their
 * values and the rest stay at Java defaults. Neither constructor reads the WebForm argument.
 */
package modules.business.sys.chat.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

import web.sys.WebForm;

public class Base_chat_friends implements Serializable{
    
	private static final long serialVersionUID = -6800561350184204567L;
	
	private int id ;
    
    /**
     * The field, column and JSON key are all spelled formuser. Any rename has to change all three
     * together.
     */
    private String formuser ;
    
    private String touser ;
    
    /**
     * accepttime and launchtime are kept as the strings read, with no date parsing here.
     */
    private String accepttime ;
    
    private String launchtime ;
    
    private int tunread ;
    
    private int funread ;
    
    private int state ;
    
    private String fromgroup ;
    
    private String togroup ;
    
    private String datagroup;
    
    public Base_chat_friends()
    {
    	
    }
    /**
     * Reads only the row rs is currently on and does not advance it. A missing column throws
     * inside the try, so later fields stay 0 or null.
     */
    public Base_chat_friends(ResultSet rs,WebForm form)
    {
    	try
        {
        	id=rs.getInt("id");
       	    formuser=StringUtil.getResultStr(rs, "formuser");
       	    touser=StringUtil.getResultStr(rs, "touser");
       	    accepttime=StringUtil.getResultStr(rs, "accepttime");
       	    launchtime=StringUtil.getResultStr(rs, "launchtime");
       	    tunread=rs.getInt("tunread");
       	    funread=rs.getInt("funread");
       	    state=rs.getInt("state");
       	    fromgroup=StringUtil.getResultStr(rs, "fromgroup");
       	    togroup=StringUtil.getResultStr(rs, "togroup");
       	    datagroup=StringUtil.getResultStr(rs,"datagroup");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
	
    /**
     * Each int goes through getJsonVal, is concatenated with "" and then parsed by getIntVal. A
     * missing "tunread" key gives the default 0, which becomes "0" before parsing.
     */
    public Base_chat_friends(JSONObject json,WebForm form)
    {
    	try
        {
        	id=StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
       	    formuser=StringUtil.getJsonStringVal(json, "formuser", "");
       	    touser=StringUtil.getJsonStringVal(json, "touser", "");
       	    accepttime=StringUtil.getJsonStringVal(json, "accepttime", "");
       	    launchtime=StringUtil.getJsonStringVal(json, "launchtime", "");
       	    tunread=StringUtil.getIntVal(StringUtil.getJsonVal(json, "tunread", 0)+"");
       	    funread=StringUtil.getIntVal(StringUtil.getJsonVal(json, "funread", 0)+"");
       	    state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
       	    fromgroup=StringUtil.getJsonStringVal(json, "fromgroup", "");
       	    togroup=StringUtil.getJsonStringVal(json, "togroup", "");
       	    datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
    
    
    /**
     * The keys match the JSON constructor, so new Base_chat_friends(f.obj2json(), form) rebuilds
     * the same field values.
     */
    public JSONObject obj2json() 
    {
    	JSONObject returnJson=new JSONObject();    
        try
        {
            	
        	returnJson.put("id", this.getId());
        	returnJson.put("formuser", this.getFormuser());
        	returnJson.put("touser", this.getTouser());
        	returnJson.put("accepttime", this.getAccepttime());
        	returnJson.put("launchtime", this.getLaunchtime());
        	returnJson.put("tunread", this.getTunread());
        	returnJson.put("funread", this.getFunread());
        	returnJson.put("state", this.getState());
        	returnJson.put("fromgroup", this.getFromgroup());
        	returnJson.put("togroup", this.getTogroup());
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
    public String getFormuser(){
         return formuser;
    }
             
    public void setFormuser(String formuser){
         this.formuser=formuser;
    }
    public String getTouser(){
         return touser;
    }
             
    public void setTouser(String touser){
         this.touser=touser;
    }
    public String getAccepttime(){
         return accepttime;
    }
             
    public void setAccepttime(String accepttime){
         this.accepttime=accepttime;
    }
    public String getLaunchtime(){
         return launchtime;
    }
             
    public void setLaunchtime(String launchtime){
         this.launchtime=launchtime;
    }
    public int getTunread(){
         return tunread;
    }
             
    public void setTunread(int tunread){
         this.tunread=tunread;
    }
    public int getFunread(){
         return funread;
    }
             
    public void setFunread(int funread){
         this.funread=funread;
    }
    public int getState(){
         return state;
    }
             
    public void setState(int state){
         this.state=state;
    }
    public String getFromgroup(){
         return fromgroup;
    }
             
    public void setFromgroup(String fromgroup){
         this.fromgroup=fromgroup;
    }
    public String getTogroup(){
         return togroup;
    }
             
    public void setTogroup(String togroup){
         this.togroup=togroup;
    }

}
