/*
 * Carries one user-to-unit row: a login name, a numeric unit id, one integer extension value and
 * two string extension values. The object is filled from a ResultSet row or through setters.
 */
package modules.base.sys.obj;

import com.zm.util.debug.DebugUtil;

import java.io.Serializable;
import java.sql.ResultSet;

public class Sys_userunit implements Serializable {
	private static final long serialVersionUID = -8431564694195309940L;
	private String loginname;
	private int unitid;
	private int ext1;
	private String ext2;
	private String ext3;

	public Sys_userunit() {
		super();
	}

	// **********************************************************************
	// Method:构造
	// Description:数据结果集构造
	// Argument:rs
	// **********************************************************************/
	public Sys_userunit(ResultSet rs) {
		// All five columns come from the cursor's current row. unitid and ext1 use getInt, so an
		// SQL NULL there yields 0. A failed read is logged, not thrown, and later fields stay null
		// or 0.
		super();
		try {
			loginname = rs.getString("loginname");
			unitid = rs.getInt("unitid");
			ext1 = rs.getInt("ext1");
			ext2 = rs.getString("ext2");
			ext3 = rs.getString("ext3");
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public int getUnitid() {
		return unitid;
	}

	public void setUnitid(int unitid) {
		this.unitid = unitid;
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
