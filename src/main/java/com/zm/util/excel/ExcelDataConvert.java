/*
 * Translates a value through a lookup table, either as a whole or by splitting it, mapping each
 * piece and joining the pieces with another separator. ExcelExportMode keeps one per column and
 * calls it while writing cells.
 */
package com.zm.util.excel;

import com.zm.util.str.StringUtil;

import java.util.Hashtable;

public class ExcelDataConvert {
	private Hashtable<String,String> DataConvertHT=new Hashtable<String,String>();
	private String ComStrSplit="";
	private String toStrSplit="";
	private String ComStr="";
	private String ReturnStr="";
	public ExcelDataConvert(){}
	public ExcelDataConvert(Hashtable<String,String> dataconvertht,String comstrsplit,String tostrsplit){
		DataConvertHT=dataconvertht;
		ComStrSplit=comstrsplit;
		toStrSplit=tostrsplit;
	}
	
	public ExcelDataConvert(Hashtable<String,String> dataconvertht){
		DataConvertHT=dataconvertht;
	}
	/**
	 * Converts whatever value was last stored with setComStr.
	 */
	public String getReturn(){
		return getReturn(ComStr);
	}
	/**
	 * An empty table returns the input unchanged, and without an input separator the whole string
	 * is looked up and falls back to itself. Otherwise the string is split, with the separator
	 * taken as a regular expression, and each piece is mapped or kept: table {1:A}, split ",",
	 * join "/" turns "1,3" into "A/3".
	 */
	public String getReturn(String comstr){
		String returnStr="";
		if(DataConvertHT.size()>0){
			if(!"".equals(ComStrSplit)){
				String comStrs[]=comstr.split(ComStrSplit);
				for(int i=0;i<comStrs.length;i++){
					if("".equals(returnStr)){
						returnStr=StringUtil.getStrFromHTDef(DataConvertHT, comStrs[i], comStrs[i]);
					}else{
						returnStr+=toStrSplit+StringUtil.getStrFromHTDef(DataConvertHT, comStrs[i], comStrs[i]);
					}
				}
			}else{
				  returnStr=StringUtil.getStrFromHTDef(DataConvertHT, comstr, comstr);
			}
		}else{
			returnStr=comstr;
		}
		return returnStr;
	}
	public Hashtable<String, String> getDataConvertHT() {
		return DataConvertHT;
	}
	public void setDataConvertHT(Hashtable<String, String> dataConvertHT) {
		DataConvertHT = dataConvertHT;
	}
	public String getComStrSplit() {
		return ComStrSplit;
	}
	public void setComStrSplit(String comStrSplit) {
		ComStrSplit = comStrSplit;
	}
	public String getToStrSplit() {
		return toStrSplit;
	}
	public void setToStrSplit(String toStrSplit) {
		this.toStrSplit = toStrSplit;
	}
	public String getComStr() {
		return ComStr;
	}
	public void setComStr(String comStr) {
		ComStr = comStr;
	}
	public String getReturnStr() {
		return ReturnStr;
	}
	public void setReturnStr(String returnStr) {
		ReturnStr = returnStr;
	}
	
}
