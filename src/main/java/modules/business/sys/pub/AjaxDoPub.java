/*
 * Handles ajax requests that either list this machine's encrypted codes or install a new license.
 * execute reads doAction and sends "getJQM" to getJQM and "setLicense" to setLicense. Both build a
 * JSON result with an isok flag and, on failure, a msg. setLicense first checks the license with
 * LicenseUtil, then writes it to /properties/license.properties. It then decrypts it, stores its
 * content and uniquekey in the LicenseUtil singleton and recomputes the license state.
 */
package modules.business.sys.pub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.decode.DecodeUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.properties.cnf.license.LicenseUtil;

import java.util.ArrayList;

import modules.sysmsg.MacUtils;

import web.sys.IAjaxAction;
import web.sys.WebForm;

public class AjaxDoPub implements IAjaxAction {

	@Override
	public JSONObject execute(WebForm form) throws Exception {

		//获取操作方式
		String method = form.getStr("doAction");
		//定义返回的json
		JSONObject resultObj = new JSONObject();
		// A missing or unknown doAction matches neither branch, so an empty JSONObject with no
		// isok key is returned.
		if("getJQM".equals(method))
			resultObj = getJQM(form);
		else if("setLicense".equals(method))
			resultObj = setLicense(form);
		return resultObj;
	}
	/**
	 * 检测机器码
	 */
	private boolean checkcpu(String license,WebForm form)
	{
		try
		{
			// Any exception from checkmac becomes false, so setLicense shows its plain
			// "License错误!" message rather than the exception text.
			return LicenseUtil.getInstance().checkmac(license);
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			return false;
		}
		
	}
	
	/**
	 * 保存License配置文件
	 */
	private JSONObject setLicense(WebForm form)
	{
		JSONObject returnJSON=new JSONObject();
		// The update goes ahead only when the current license state is not the empty string.
		// Otherwise the caller is told to log in and change the license inside the system.
		if(!"".equals(LicenseUtil.getInstance().getLICENSESTATE()))
		{
			String license=form.getStr("license");
			try
			{
				if(checkcpu(license,form))
				{
					String resourcePath="/properties/license.properties";
					// The file is written before the license is decrypted and checked for
					// uniquekey. A license without uniquekey is therefore already saved, and
					// setLicenseContent has already run, even though the reply is isok false.
					boolean setOK=FileUtil.setFileCntByRootPath(resourcePath,license,false);
					if(setOK)
					{
						String jsonStr=DecodeUtil.Decrypt(license);
						JSONObject lisJson=JSON.parseObject(jsonStr);
						form.addResult("usedDate", lisJson.get("usedDate"));
						LicenseUtil.getInstance().setLicenseContent(license);
						form.addResult("currentlicense",license);
						if(lisJson.containsKey("uniquekey"))
						{
							LicenseUtil.getInstance().setUNIQUEKEY(lisJson.getString("uniquekey"));
							// The state is recomputed only after setUNIQUEKEY, so isusedlicense
							// runs with the newly stored key.
							LicenseUtil.getInstance().setLICENSESTATE(LicenseUtil.getInstance().isusedlicense()); 
							returnJSON.put("isok",true);
							returnJSON.put("msg","配置已保存！");
						}
						else
						{
							returnJSON.put("isok",false);
							returnJSON.put("msg","License错误!");
						}
						
					}
					else
					{
						returnJSON.put("isok",false);
						returnJSON.put("msg","License错误!");
					}	
				}
				else
				{
					returnJSON.put("isok",false);
					returnJSON.put("msg","License错误!");
				}
			}
			catch(Exception e)
			{
				DebugUtil.getInstance().DebugMsg(e);
				returnJSON.put("isok",false);
				returnJSON.put("msg","设置License错误,错误信息："+e.getMessage());
				
			}
		}
		else
		{
			returnJSON.put("isok",false);
			returnJSON.put("msg","当前License可用请登陆系统后系统内修改！");
		}
		return returnJSON;
	}
	
	
	private JSONObject getJQM(WebForm form)
	{
		JSONObject returnJSON=new JSONObject();
		try
		{
			JSONArray returnArry=new JSONArray();
			// Each returned string is encrypted separately and added under "CPUID". An empty list
			// gives an empty "signs" array with isok still true.
			ArrayList<String> macs=MacUtils.getMac();
			for(int i=0;i<macs.size();i++)
			{
				String mac=macs.get(i);
				JSONObject temp=new JSONObject();
				temp.put("CPUID",DecodeUtil.Encrypt(mac));
				returnArry.add(temp);
			}
			returnJSON.put("signs",returnArry);
			returnJSON.put("isok",true);
		}
		catch(Exception e)
		{
			DebugUtil.getInstance().DebugMsg(e);
			DebugUtil.getInstance().DebugMsg(e);
			returnJSON.put("isok",false);
			returnJSON.put("msg","获取机器码失败，错误信息："+e.getMessage());
		}
		return returnJSON;
		
	}

}
