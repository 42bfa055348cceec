/*
 * Holds one base_upload row as a serializable object with fourteen fields: an int id plus the
 * thirteen columns that Base_uploadCtl writes. It can be filled from a ResultSet row by column
 * name, from a JSONObject by key, or through setters. obj2json turns it back into a JSONObject
 * under the same names. Both filling constructors log exceptions and carry on, so an object may
 * come back only partly filled.
 */
package com.zm.base.file.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Base_upload implements Serializable
{	
	/**
	 * This is the fixed serialization version. Changing it makes data serialized under the old
	 * value fail to deserialize into this class.
	 */
	private static final long serialVersionUID = -2610066887924936590L;
		
		/**
		 * id is the row key: Base_uploadCtl.update matches on it and detailById looks it up, but
		 * add never writes it.
		 */
		private int id;
		
		private String indexno;
		/**
		 * 关联表字段id
		 */
		private int referid;
		/**
		 * 关联表字段index
		 */
		private String referindex;
		
		private String url;
		/**
		 * 文件类型
		 */
		private int filetype;
		
		private String oldname;
		
		private String filename;
		/**
		 * 关联功能模块
		 */
		private String refermodular;
		
		private String creater;
		
		/**
		 * Kept as a String and bound with setString, so its format is whatever the caller or the
		 * database supplies.
		 */
		private String creattime;
		/**
		 *  文件状态
		 */
		private int filestate;
		/**
		 * 消耗积分
		 */
		private int integralcost;
		
		private String icon;
		
		
		/**
		 * Leaves every int field at 0 and every String at null. The controller passes such an
		 * empty object to detailSafe, listSafe and listPageSafe.
		 */
		public Base_upload()
		{
			
		}

		/**
		 * Reads the current row by column name, assigning fields in column order. If one read
		 * throws, for example because the filetype column is missing, id through url keep their
		 * read values and filetype onward stay at their defaults.
		 */
		public Base_upload(ResultSet rs)
		{
			try
			{
				this.id = rs.getInt("id");			
				this.indexno = StringUtil.getResultStr(rs, "indexno");
				this.referid = rs.getInt("referid");			
				this.referindex = StringUtil.getResultStr(rs, "referindex");
				this.url = StringUtil.getResultStr(rs, "url");
				this.filetype = rs.getInt("filetype");			
				this.oldname = StringUtil.getResultStr(rs, "oldname");
				this.filename = StringUtil.getResultStr(rs, "filename");
				this.refermodular = StringUtil.getResultStr(rs, "refermodular");
				this.creater = StringUtil.getResultStr(rs, "creater");
				this.creattime = StringUtil.getResultStr(rs, "creattime");
				this.filestate = rs.getInt("filestate");			
				this.integralcost = rs.getInt("integralcost");			
				this.icon = StringUtil.getResultStr(rs, "icon");
			}
			catch(Exception e)
			{
				DebugUtil.getInstance().DebugMsg(e);
			}
		}


		/**
		 * Int fields are read with 0 as the default, turned into text with +"" and parsed by
		 * getIntVal. String fields use getJsonStringVal with "" passed as the default. As in the
		 * ResultSet constructor, an exception stops assignment at that field and is only logged.
		 */
		public Base_upload(JSONObject json)
		{
			try
			{	
				this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
				this.indexno = StringUtil.getJsonStringVal(json, "indexno", "");
				this.referid = StringUtil.getIntVal(StringUtil.getJsonVal(json, "referid", 0)+"");
				this.referindex = StringUtil.getJsonStringVal(json, "referindex", "");
				this.url = StringUtil.getJsonStringVal(json, "url", "");
				this.filetype = StringUtil.getIntVal(StringUtil.getJsonVal(json, "filetype", 0)+"");
				this.oldname = StringUtil.getJsonStringVal(json, "oldname", "");
				this.filename = StringUtil.getJsonStringVal(json, "filename", "");
				this.refermodular = StringUtil.getJsonStringVal(json, "refermodular", "");
				this.creater = StringUtil.getJsonStringVal(json, "creater", "");
				this.creattime = StringUtil.getJsonStringVal(json, "creattime", "");
				this.filestate = StringUtil.getIntVal(StringUtil.getJsonVal(json, "filestate", 0)+"");
				this.integralcost = StringUtil.getIntVal(StringUtil.getJsonVal(json, "integralcost", 0)+"");
				this.icon = StringUtil.getJsonStringVal(json, "icon", "");
			}
			catch(Exception e)
			{
				DebugUtil.getInstance().DebugMsg(e);				
			}
		}

		/**
		 * Puts all fourteen fields under keys equal to the field names, which are the same keys
		 * the JSONObject constructor reads.
		 */
		public JSONObject obj2json()
		{
			JSONObject returnJson = new JSONObject();
			try 
			{	
				returnJson.put("id", this.getId());
				returnJson.put("indexno", this.getIndexno());
				returnJson.put("referid", this.getReferid());
				returnJson.put("referindex", this.getReferindex());
				returnJson.put("url", this.getUrl());
				returnJson.put("filetype", this.getFiletype());
				returnJson.put("oldname", this.getOldname());
				returnJson.put("filename", this.getFilename());
				returnJson.put("refermodular", this.getRefermodular());
				returnJson.put("creater", this.getCreater());
				returnJson.put("creattime", this.getCreattime());
				returnJson.put("filestate", this.getFilestate());
				returnJson.put("integralcost", this.getIntegralcost());
				returnJson.put("icon", this.getIcon());
				
			}
			catch (Exception e) 
			{
				DebugUtil.getInstance().DebugMsg(e);				
			}
			// This is returned even after a logged exception, holding only the keys put before it.
			return returnJson;
		}
			
		public int getId()
		{
			return this.id;
		}		
		
		/**
		 * Changing id changes which row Base_uploadCtl.update writes, since id is the only WHERE
		 * key there.
		 */
		public void setId(int id)
		{
			this.id = id;
		}		
		public String getIndexno()
		{
			return this.indexno;
		}
		
		public void setIndexno(String indexno)
		{
			this.indexno = indexno;
		}		
		
		public int getReferid()
		{
			return this.referid;
		}
		
		public void setReferid(int referid)
		{
			this.referid = referid;
		}		
		
		public String getReferindex()
		{
			return this.referindex;
		}
		
		public void setReferindex(String referindex)
		{
			this.referindex = referindex;
		}		
		
		public String getUrl()
		{
			return this.url;
		}
		
		public void setUrl(String url)
		{
			this.url = url;
		}		
		
		public int getFiletype()
		{
			return this.filetype;
		}
		
		public void setFiletype(int filetype)
		{
			this.filetype = filetype;
		}		
		
		public String getOldname()
		{
			return this.oldname;
		}
		
		public void setOldname(String oldname)
		{
			this.oldname = oldname;
		}		
		
		public String getFilename()
		{
			return this.filename;
		}
		
		public void setFilename(String filename)
		{
			this.filename = filename;
		}		
		
		public String getRefermodular()
		{
			return this.refermodular;
		}
		
		public void setRefermodular(String refermodular)
		{
			this.refermodular = refermodular;
		}		
		
		public String getCreater()
		{
			return this.creater;
		}
		
		public void setCreater(String creater)
		{
			this.creater = creater;
		}		
		
		public String getCreattime()
		{
			return this.creattime;
		}
		
		public void setCreattime(String creattime)
		{
			this.creattime = creattime;
		}		
		
		public int getFilestate()
		{
			return this.filestate;
		}
		
		public void setFilestate(int filestate)
		{
			this.filestate = filestate;
		}		
		
		public int getIntegralcost()
		{
			return this.integralcost;
		}
		
		public void setIntegralcost(int integralcost)
		{
			this.integralcost = integralcost;
		}		
		public String getIcon()
		{
			return this.icon;
		}
		
		/**
		 * icon is the thirteenth value bound in add and update, and the last field read by both
		 * filling constructors.
		 */
		public void setIcon(String icon)
		{
			this.icon = icon;
		}		
}
