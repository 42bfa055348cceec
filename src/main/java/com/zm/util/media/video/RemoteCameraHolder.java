/*
 * Turns a JSON parameter map describing a camera, NVR or stream source and an output target into
 * Apache Commons Exec command lines for ffmpeg and for a kill script. The constructor fills in a
 * missing output address for local targets. checkParameters checks the required keys and probes
 * the input and output ports. command() and kill() build their arguments from the same URL
 * getters, which fill placeholders in templates from params via JsonUtil.getMachRegexStr.
 */
package com.zm.util.media.video;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;
import com.zm.util.json.JsonUtil;
import com.zm.util.net.ip.IPUtil;
import com.zm.util.net.port.PortConnect;
import com.zm.util.net.port.PortResult;
import com.zm.util.net.port.PortUtil;
import com.zm.util.str.StringUtil;

import org.apache.commons.exec.CommandLine;
import org.apache.commons.lang3.StringUtils;

import web.sys.Globals;

public class RemoteCameraHolder {

	public static final String FFM_ROOT_PATH="/usr/local/ffmpeg/bin/";
	public static final String ffmpeg=FFM_ROOT_PATH+"ffmpeg";
	public static final String kill=Globals.APP_BASE_DIR+"/properties/video_kill.sh";

	/**
	 * Holds the caller's object by reference, so the constructor's writes to outip and outport are
	 * visible to the caller.
	 */
	private JSONObject params;
	
	/**
	 * 构造器：
	 * 如果检测到输出本地就自动获取本地参数
	 * @param params
	 */
	public RemoteCameraHolder(JSONObject params){
		this.params=params;
		String targettype=StringUtil.getJsonStringVal(this.params, "targettype", "");
		String outip=StringUtil.getJsonStringVal(this.params, "outip", "");
		String outport=StringUtil.getJsonStringVal(this.params, "outport", "");
		// Defaults are filled only for a "local" target and only when the value is empty; for a
		// remote target, checkParameters instead reports the empty fields.
		if("local".equals(targettype)){
			if("".equals(outip)){
				outip=IPUtil.getInterIP1();
				this.params.put("outip", outip);
			}
			if("".equals(outport )){
				outport=PortUtil.getTomctLisenPort();
				this.params.put("outport", outport);
			}
		}
	}
	
	/**
	 * 验证输出端口是否有效，本地输出地址，远程输出地址
	 * @return
	 */
	public int outPutPortValid(){
		int flag=0;
		String ipAddr=StringUtil.getJsonStringVal(this.params, "outip","");
		String webPort=StringUtil.getJsonStringVal(this.params, "outport","");
		String targettype=StringUtil.getJsonStringVal(this.params, "targettype","");
		// For a local target, the stored outip and outport are ignored and fetched again, so the
		// probe uses what the helpers return at call time.
		if("local".equals(targettype)){
			ipAddr=IPUtil.getInterIP1();
			webPort=PortUtil.getTomctLisenPort();
		}
		PortConnect conn = new PortConnect();
		PortResult r = conn.connect(ipAddr, webPort);
		// Only the status string "openning" counts as reachable; any other status returns 0 and
		// logs the address and port.
		if(StringUtil.equals(r.getStatus(), "openning")){
			flag=1;
		}else{
			DebugUtil.getInstance().ErrMsg(ipAddr+" "+webPort+" 端口处于关闭状态无法连接!");
		}
		return flag;
	}
	
	/**
	 * 监控输入源端口是否可用:摄像头，NVR，流媒体
	 * @return
	 */
	public int inPutPortValid(){
		int flag=0;
		String ipAddr=StringUtil.getJsonStringVal(this.params, "ip_addr", "");
		String mdPort=StringUtil.getJsonStringVal(this.params, "camera_port", "");
		PortConnect conn = new PortConnect();
		PortResult r = conn.connect(ipAddr, mdPort);
		if(StringUtil.equals(r.getStatus(), "openning")){
			flag=1;
		}else{
			DebugUtil.getInstance().ErrMsg(ipAddr+" "+mdPort+" 端口处于关闭状态无法连接!");
		}
		return flag;
		
	}
	/**
	 * 获取输入源URL
	 * @return
	 */
	public String getInputUrl(){
		// cmdstr is prepended to inputurl, and placeholders in the joined template are then filled
		// from params.
		String url=JsonUtil.getMachRegexStr(this.params.getString("cmdstr")+StringUtil.getJsonStringVal(this.params, "inputurl", ""),this.params);
		return url;
	}
	/**
	 * 获取输出URL
	 * @return
	 */
	public String getOutPutUrl(){
		 return  JsonUtil.getMachRegexStr(StringUtil.getJsonStringVal(this.params, "outputurl", ""),this.params);
	}
	/**
	 * 获取视频浏览地址
	 * @return
	 */
	public String getViewUrl(){
		String targettype=StringUtil.getJsonStringVal(this.params, "targettype","");
		String viewUrl =JsonUtil.getMachRegexStr("http://{viewip}:{viewport}"+StringUtil.getJsonStringVal(this.params, "viewurl", ""),this.params);
		if("local".equals(targettype)){
			viewUrl =JsonUtil.getMachRegexStr(StringUtil.getJsonStringVal(this.params, "viewurl", ""),this.params);
		}
	    return viewUrl;
	}
	
	/**
	 * 检测输入参数
	 * @return
	 */
	public JSONObject checkParameters(){
		JSONObject result=new JSONObject();
		boolean isok=true;
		String errmsg="";
		// No check returns early, so errmsg gathers every problem, joined by ";".
		if("".equals(StringUtil.getJsonStringVal(params, "ip_addr", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源IP地址未配置请检查");
		}
		if("".equals(StringUtil.getJsonStringVal(params, "camera_port", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源端口未配置请检查");
		}
		if("".equals(StringUtil.getJsonStringVal(params, "camera_user", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源认证用户未配置请检查");
		}
		if("".equals(StringUtil.getJsonStringVal(params, "camera_pass", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源认证密码未配置请检查");
		}
		if("".equals(StringUtil.getJsonStringVal(params, "inputurl", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源链接未配置请检查");
		}
		// stream_from is required in all cases; channel is required only when stream_from is
		// "nvr".
		if(!"".equals(StringUtil.getJsonStringVal(params, "stream_from", ""))){
			String stream_from=params.getString("stream_from");
			if("nvr".equals(stream_from)&&"".equals(StringUtil.getJsonStringVal(params, "channel", ""))){
				isok=false;
				errmsg=StringUtil.appendStr(errmsg, ";", "选择NVR取流但是未填写通道号");
			}
		}else{
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流类型未配置请检查");
		}
		if("".equals(StringUtil.getJsonStringVal(params, "link_type", ""))){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流方式未配置请检查");
		}
		//远程转发的模式
		String targettype=StringUtil.getJsonStringVal(params, "targettype", "");
		if("remote".equals(targettype)){
			if("".equals(StringUtil.getJsonStringVal(params, "outip", ""))){
				isok=false;
				errmsg=StringUtil.appendStr(errmsg, ";", "推流目标地址未配置请检查");
			}
			if("".equals(StringUtil.getJsonStringVal(params, "outport", ""))){
				isok=false;
				errmsg=StringUtil.appendStr(errmsg, ";", "推流目标端口未配置请检查");
			}
			if("".equals(StringUtil.getJsonStringVal(params, "viewurl", ""))){
				isok=false;
				errmsg=StringUtil.appendStr(errmsg, ";", "视频观看地址未配置请检查");
			}
			if("".equals(StringUtil.getJsonStringVal(params, "outputurl", ""))){
				isok=false;
				errmsg=StringUtil.appendStr(errmsg, ";", "推流目标链接未配置请检查");
			}
		}
		// The port probes make network connections even when earlier field checks have already
		// failed.
		if(inPutPortValid()!=1){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "取流源无法链接请检查");
		}
		if(outPutPortValid()!=1){
			isok=false;
			errmsg=StringUtil.appendStr(errmsg, ";", "目标存流服务无法链接请检查");
		}
		// errmsg is added only when isok is false.
		result.put("isok", isok);
		if(!isok){
			result.put("errmsg", errmsg);
		}		
		
		return result;
	}
	
	/**
	 * 关闭ffmpeg cmd
	 * @ref 通过外部shell杀掉进程
	 * @return 
	 */
	public CommandLine kill(){
		CommandLine cmd=null;
	     if(this.params==null){
	    	 cmd=null;
	     }else{
	    		String inputUrl=getInputUrl();
	    		String outputLocalUrl=getOutPutUrl();

			// The script receives the same input and output URLs that command() gives ffmpeg, as
			// its two arguments.
			cmd = CommandLine.parse(kill);

			cmd.addArgument(inputUrl);
	        cmd.addArgument(outputLocalUrl);
	     }
	    return cmd;
	}
	/***
	 * ffmpeg 转流
	 * 本地:
	 * ffmpeg
	 *   -i inputUrl
	 *   -hls_wrap 6  -hls_time 1  -hls_list_size 3 -vcodec copy -acodec copy  -f hls
	 *   outputUrl
	 * 远程:
	 * ffmpeg
	 *   -i inputUrl
	 *   -vcodec copy -ar 11025 -f flv
	 *   outputUrl
	 */
	public CommandLine command(){
		CommandLine cmd=null;
		if(this.params==null){
			cmd=null;
		}else{
			// Arguments are added in the order "-i", input URL, format options, output URL; ffmpeg
			// reads the last argument as the output.
			cmd=CommandLine.parse(ffmpeg);
			cmd.addArgument("-i");
			
			String inputUrl=getInputUrl();
			cmd.addArgument(inputUrl);
			
			String targettype=StringUtil.getJsonStringVal(this.params, "targettype", "");
			// Any targettype other than "remote", including an empty one, gets the local HLS
			// options.
			if("remote".equals(targettype)){
				String params=getOutputremoteparam();
				// StringUtils.split treats consecutive spaces as a single separator, so the
				// leading space and the double spaces in the option strings yield no empty
				// arguments.
				String[] args=StringUtils.split(params, " ");
				cmd.addArguments(args);
			}else{
				String params=getOutputlocalparam();
				String[] args=StringUtils.split(params, " ");
				cmd.addArguments(args);
			}
			cmd.addArgument(getOutPutUrl());
		}
		if(cmd!=null){
			DebugUtil.getInstance().DebugMsg(org.apache.commons.exec.util.StringUtils.toString(cmd.toStrings(), " "));
		}
		return cmd;
	}
	
	/**
	 * 远程推流参数：视频直接复制，输出flv
	 * @return
	 */
    private String getOutputremoteparam(){
    	// Copies the video codec, sets the audio sample rate to 11025 and writes the FLV
    	// container.
    	String result=" -vcodec copy -ar 11025 -f flv";
    	return result;
    }
    /**
     * 本地存储：参数6*1=六秒的数据存储
     * @return
     */
    private String getOutputlocalparam(){
    	// Writes one-second HLS segments and keeps three in the playlist; hls_wrap 6 makes segment
    	// file numbers cycle after six files.
    	String result="-hls_wrap 6  -hls_time 1  -hls_list_size 3 -vcodec copy -acodec copy  -f hls ";
    	return result;
    }
}
