/*
 * Holds an access token together with its validity length, creation date and expiry date, and
 * exposes them as JSON; unlike the other records here it is not Serializable.
 */
package modules.base.obj;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;

public class Token {
    // 获取到的凭证
    private String accessToken;
    // 凭证有效时间
    private int expiresIn;
    private Date creatDate;
    private Date invalidTime;
    
    public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public Date getCreatDate() {
		return creatDate;
	}
	public void setCreatDate(Date creatDate) {
		this.creatDate = creatDate;
	}
	public int getExpiresIn() {
		return expiresIn;
	}
	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}
	public Date getInvalidTime() {
		return invalidTime;
	}
	public void setInvalidTime(Date invalidTime) {
		this.invalidTime = invalidTime;
	}
	/**
	 * Dates are put as Date objects, and nothing here derives invalidTime from creatDate and
	 * expiresIn, so callers must set all three consistently.
	 */
	public JSONObject obj2json(){
    	JSONObject objjson=new JSONObject();
    	objjson.put("invalidTime", this.getInvalidTime());
    	objjson.put("expiresIn", this.getExpiresIn());
    	objjson.put("creatDate", this.getCreatDate());
    	objjson.put("accessToken", this.getAccessToken());
    	return objjson;
    }
}
