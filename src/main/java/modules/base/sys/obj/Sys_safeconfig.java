package modules.base.sys.obj;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.str.StringUtil;

import java.io.Serializable;
import java.sql.ResultSet;

/**安全配置表：safetype 0 为黑名单，1 为白名单；note 为换行分隔的IP；ext1 为 1 表示启用
 */

public class Sys_safeconfig implements Serializable{
	private static final long serialVersionUID = -2790853312164628941L;
	private int id;
	private int safetype;
	private String note;
	private int ext1;
	private String ext2;
	private String ext3;

	public Sys_safeconfig() {
	}

	public Sys_safeconfig(ResultSet rs) {
		// A failing column stops the remaining reads, and those fields stay 0 or null. A NULL
		// safetype or ext1 reads as 0.
		try {
			this.id = rs.getInt("id");
			this.safetype = rs.getInt("safetype");
			this.note = StringUtil.getResultStr(rs,"note");
			this.ext1 = rs.getInt("ext1");
			this.ext2 = StringUtil.getResultStr(rs,"ext2");
			this.ext3 = StringUtil.getResultStr(rs,"ext3");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public Sys_safeconfig(JSONObject json) {
		try {
			// getJsonVal's default of 0 plus "" turns a missing key into "0". Text that is not
			// numeric also ends up as 0.
			this.id = StringUtil.getIntVal(StringUtil.getJsonVal(json, "id", 0)+"");
			this.safetype = StringUtil.getIntVal(StringUtil.getJsonVal(json, "safetype", 0)+"");
			// Missing text fields become "", matching what getResultStr returns for SQL NULL in
			// the other constructor.
			this.note = StringUtil.getJsonStringVal(json, "note", "");
			this.ext1 = StringUtil.getIntVal(StringUtil.getJsonVal(json, "ext1", 0)+"");
			this.ext2 = StringUtil.getJsonStringVal(json, "ext2", "");
			this.ext3 = StringUtil.getJsonStringVal(json, "ext3", "");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public JSONObject obj2json() {
		// The keys match the column names read by both constructors, so this output can be passed
		// back into the JSON constructor.
		JSONObject returnJson = new JSONObject();
		try {
			returnJson.put("id", getId());
			returnJson.put("safetype", getSafetype());
			returnJson.put("note", getNote());
			returnJson.put("ext1", getExt1());
			returnJson.put("ext2", getExt2());
			returnJson.put("ext3", getExt3());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		return returnJson;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getSafetype() {
		return safetype;
	}

	public void setSafetype(int safetype) {
		this.safetype = safetype;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getExt1() {
		return ext1;
	}

	public void setExt1(int ext1) {
		this.ext1 = ext1;
	}

	public String getExt2() {
		return ext2;
	}

	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}

	public String getExt3() {
		return ext3;
	}

	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}

}
