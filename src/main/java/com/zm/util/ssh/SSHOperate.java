/*
 * Queries and toggles the sshd service on non-Windows hosts by running service commands through
 * Runtime.exec and returning a fastjson result object. getSSHStatus reads the command output line
 * by line and decides open or closed from English or Chinese keywords. sshChange runs start or
 * stop, then calls getSSHStatus to check whether the service ended in the requested state. Both
 * report failure as isok false with an errmsg, including any exception caught while running a
 * command.
 */
package com.zm.util.ssh;

import com.alibaba.fastjson.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class SSHOperate {
    
    //查看ssh状态
    public static JSONObject getSSHStatus(){
        JSONObject result = new JSONObject();
        boolean bOpen = false ;
        try {
            Runtime runtime = Runtime.getRuntime();
            // The os.name check only rules out Windows; every other system name takes the service
            // command path.
            String systemName = System.getProperty("os.name").toLowerCase();
            String strCmd = "";
            if (systemName.startsWith("win")) {
                result.put("isok", false);
                result.put("errmsg", "当前系统为Windows无SSH功能");
            } else {
                //Unix\Free BSD\Linux
                strCmd = " service sshd status";
                // bufferedReader stays null only if strCmd is empty, which leads to the isok false
                // branch with the command text in errmsg.
                BufferedReader bufferedReader = null;
                if(!strCmd.isEmpty()){
                    // Runtime.exec splits the string on whitespace, so the leading space does not
                    // become part of the command name.
                    Process process = runtime.exec(strCmd);
                    // 获取命令的输入的内容
                    InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream(),"utf8");
                    bufferedReader = new BufferedReader(inputStreamReader);
                    // The exit code from waitFor is not used; the decision rests only on the text
                    // of standard output.
                    process.waitFor();
                }
                
                String line;
                if(bufferedReader != null){
                    StringBuffer backMsg = new StringBuffer();
                    while ((line = bufferedReader.readLine()) != null) {
                        backMsg.append(line);
                        // Scanning stops at the first line that matches a running or a stopped
                        // pattern, so readMsg holds output only up to and including that line. For
                        // example, a line such as "Active: active (running)" passes the first test
                        // and sets open true.
                        if((line.contains("active") && line.contains("running")) ||
                           line.contains("is running") ||
                           line.contains("正在运行") ) {
                            bOpen = true;
                            break;
                        } else if((line.contains("is") && line.contains("not") && line.contains("running")) ||
                                  line.contains("已停") ) {
                            // If no line matches either pattern, open keeps its initial false
                            // while isok is still reported true.
                            bOpen = false;
                            break;
                        }
                    }
                    result.put("isok", true);
                    result.put("readMsg",backMsg.toString());
                    result.put("open",bOpen);
                } else {
                    result.put("isok", false);
                    result.put("errmsg", "执行指令："+strCmd+"失败！");
                }
            }
        } catch (Exception e) {
            result.put("isok", false);
            result.put("errmsg", "程序异常，异常信息：" + e.getMessage());
            e.printStackTrace();
        }

        return result;
    }
    
    //进行ssh启动关闭操作
    public static JSONObject sshChange(String type){
        JSONObject result = new JSONObject();
        boolean bSetting = false ;
        try {
            
            Runtime runtime = Runtime.getRuntime();
            String systemName = System.getProperty("os.name").toLowerCase();
            String strCmd = "";
            if (systemName.startsWith("win")) {
                result.put("isok", false);
                result.put("errmsg", "当前系统为Windows无SSH功能");
            } else {
                //Unix\Free BSD\Linux
                if(type.equals("on")){
                    strCmd = " service sshd start";
                }else{
                    strCmd = " service sshd stop";
                }
                // Any type other than "on", including "off" or an unknown value, runs the stop
                // command; a null type throws inside the try and is reported as isok false.
                Process process = runtime.exec(strCmd);
                // 获取命令的输入的内容
                InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream(),"utf8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                process.waitFor();
                StringBuffer backMsg = new StringBuffer();
                String line;
                // Unlike getSSHStatus, the whole output is read here and kept in readMsg.
                while ((line = bufferedReader.readLine()) != null) {
                    backMsg.append(line);
                }
                
                result.put("readMsg",backMsg.toString());
                
                // The status check runs a second command after start or stop has finished, and its
                // full result is nested under SSHStatus.
                JSONObject SSHStatus = getSSHStatus();
                
                boolean bTmp = SSHStatus.getBooleanValue("open");
                // operate is true only when the measured state matches the request: "on" with open
                // true, or "off" with open false. Any other type leaves it false even though stop
                // was run.
                if((type.equals("on") && bTmp) || (type.equals("off") && (bTmp == false))){
                    bSetting = true;
                }
                result.put("SSHStatus", SSHStatus);
                result.put("isok", true);
                result.put("operate", bSetting);
            }
        } catch (Exception e) {
            result.put("isok", false);
            result.put("errmsg", "程序异常，异常信息：" + e.getMessage());
            e.printStackTrace();
        }
        return result;
    }
}
