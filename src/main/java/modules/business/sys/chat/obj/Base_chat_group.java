/*
 * Holds one chat group row: display name, string group key, creator, capacity, member count, level
 * and descriptive fields. It converts the row from a ResultSet or JSON and back to JSON using the
 * same names. toIMMsg builds a different, smaller object with the keys type, id, key, username,
 * avatar and sign. In that object the avatar becomes a path under Globals.APP_BASE_NAME. If a
 * constructor throws, the exception is logged and later fields keep their Java defaults.
 */
package modules.business.sys.chat.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

import web.sys.Globals;

public class Base_chat_group implements Serializable{
    
	private static final long serialVersionUID = -2743061017820196995L;
	
	/**
	 * The numeric row id. It is separate from groupid, the string key that toIMMsg sends as "key"
	 * and uses as the default avatar file name.
	 */
	private int id ;
    
    private String groupname ;
    
    private String groupid ;
    
    private String creater ;
    
    private String creattime ;
    
    /**
     * maxnum and membernum are stored independently. Nothing here checks membernum against maxnum.
     */
    private int maxnum ;
    
    private int state ;
    
    /**
     * An exact empty string makes toIMMsg use a default image path built from groupid.
     */
    private String avatar ;
    
    private String grouptype ;
    
    private int membernum ;
    
    private String groupdesc ;
    
    private String grouplabel ;
    
    private int grouplevel ;
    
    private String datagroup;
    
    public Base_chat_group()
    {
    	
    }
    /**
     * Reads the current row of rs by column name without advancing it. Strings come through
     * StringUtil.getResultStr and ints through rs.getInt.
     */
    public Base_chat_group(ResultSet rs)
    {
    	try
        {
        	id=rs.getInt("id");
       	    groupname=StringUtil.getResultStr(rs, "groupname");
       	    groupid=StringUtil.getResultStr(rs, "groupid");
       	    creater=StringUtil.getResultStr(rs, "creater");
       	    creattime=StringUtil.getResultStr(rs, "creattime");
       	    maxnum=rs.getInt("maxnum");
       	    state=rs.getInt("state");
       	    avatar=StringUtil.getResultStr(rs, "avatar");
       	    grouptype=StringUtil.getResultStr(rs, "grouptype");
       	    membernum=rs.getInt("membernum");
       	    groupdesc=StringUtil.getResultStr(rs, "groupdesc");
       	    grouplabel=StringUtil.getResultStr(rs, "grouplabel");
       	    grouplevel=rs.getInt("grouplevel");
       	    datagroup=StringUtil.getResultStr(rs,"datagroup");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
	
    /**
     * Missing keys default to "" for text and 0 for numbers. Each number is turned into text and
     * then parsed with getIntVal. grouplevel is read last, but the order has no effect because
     * each field is independent.
     */
    public Base_chat_group(JSONObject json)
    {
    	try
        {
        	id=StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
       	    groupname=StringUtil.getJsonStringVal(json, "groupname", "");
       	    groupid=StringUtil.getJsonStringVal(json, "groupid", "");
       	    creater=StringUtil.getJsonStringVal(json, "creater", "");
       	    creattime=StringUtil.getJsonStringVal(json, "creattime", "");
       	    maxnum=StringUtil.getIntVal(StringUtil.getJsonVal(json, "maxnum", 0)+"");
       	    state=StringUtil.getIntVal(StringUtil.getJsonVal(json, "state", 0)+"");
       	    avatar=StringUtil.getJsonStringVal(json, "avatar", "");
       	    grouptype=StringUtil.getJsonStringVal(json, "grouptype", "");
       	    membernum=StringUtil.getIntVal(StringUtil.getJsonVal(json, "membernum", 0)+"");
       	    groupdesc=StringUtil.getJsonStringVal(json, "groupdesc", "");
       	    grouplabel=StringUtil.getJsonStringVal(json, "grouplabel", "");
       	    datagroup=StringUtil.getJsonStringVal(json, "datagroup", "");
       	    grouplevel=StringUtil.getIntVal(StringUtil.getJsonVal(json, "grouplevel", 0)+"");
             
        }
        catch(Exception e)
        {
            DebugUtil.getInstance().DebugMsg(e);
        }
    }
    
    
    /**
     * The keys mirror the JSON constructor, so passing this output back into it rebuilds the same
     * group.
     */
    public JSONObject obj2json() 
    {
    	JSONObject returnJson=new JSONObject();    
        try
        {
            	
        	returnJson.put("id", this.getId());
        	returnJson.put("groupname", this.getGroupname());
        	returnJson.put("groupid", this.getGroupid());
        	returnJson.put("creater", this.getCreater());
        	returnJson.put("creattime", this.getCreattime());
        	returnJson.put("maxnum", this.getMaxnum());
        	returnJson.put("state", this.getState());
        	returnJson.put("avatar", this.getAvatar());
        	returnJson.put("grouptype", this.getGrouptype());
        	returnJson.put("membernum", this.getMembernum());
        	returnJson.put("groupdesc", this.getGroupdesc());
        	returnJson.put("grouplabel", this.getGrouplabel());
        	returnJson.put("grouplevel", this.getGrouplevel());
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
    public String getGroupname(){
         return groupname;
    }
             
    public void setGroupname(String groupname){
         this.groupname=groupname;
    }
    public String getGroupid(){
         return groupid;
    }
             
    public void setGroupid(String groupid){
         this.groupid=groupid;
    }
    public String getCreater(){
         return creater;
    }
             
    public void setCreater(String creater){
         this.creater=creater;
    }
    public String getCreattime(){
         return creattime;
    }
             
    public void setCreattime(String creattime){
         this.creattime=creattime;
    }
    public int getMaxnum(){
         return maxnum;
    }
             
    public void setMaxnum(int maxnum){
         this.maxnum=maxnum;
    }
    public int getState(){
         return state;
    }
             
    public void setState(int state){
         this.state=state;
    }
    public String getAvatar(){
         return avatar;
    }
             
    public void setAvatar(String avatar){
         this.avatar=avatar;
    }
    public String getGrouptype(){
         return grouptype;
    }
             
    public void setGrouptype(String grouptype){
         this.grouptype=grouptype;
    }
    public int getMembernum(){
         return membernum;
    }
             
    public void setMembernum(int membernum){
         this.membernum=membernum;
    }
    public String getGroupdesc(){
         return groupdesc;
    }
             
    public void setGroupdesc(String groupdesc){
         this.groupdesc=groupdesc;
    }
    public String getGrouplabel(){
         return grouplabel;
    }
             
    public void setGrouplabel(String grouplabel){
         this.grouplabel=grouplabel;
    }
    public int getGrouplevel(){
         return grouplevel;
    }
             
    public void setGrouplevel(int grouplevel){
         this.grouplevel=grouplevel;
    }
    /**
     * Builds the group entry for an IM contact list; "type" is always "group". With avatar "" and
     * groupid "g1", avatar becomes APP_BASE_NAME+"/upload/avatar/g1.png". With avatar
     * "/upload/x.png", it becomes APP_BASE_NAME+"/upload/x.png". Only an exact empty string
     * selects the default.
     */
    public JSONObject toIMMsg()
    {
    	JSONObject returnObj=new JSONObject();
    	returnObj.put("type", "group");
    	returnObj.put("id", this.getId());
    	returnObj.put("key",this.getGroupid());
    	returnObj.put("username",this.getGroupname());
    	// The stored avatar is appended directly to APP_BASE_NAME with no separator added. A
    	// non-empty value therefore needs its own leading path.
    	returnObj.put("avatar","".equals(this.getAvatar())?Globals.APP_BASE_NAME+"/upload/avatar/"+this.getGroupid()+".png":Globals.APP_BASE_NAME+this.getAvatar());
    	returnObj.put("sign", this.getGroupdesc());
    	return returnObj;
    }
}
