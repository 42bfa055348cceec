/*
 * Holds four-digit business code strings as public static fields for other classes to read. The
 * fields are not final, so they are not compile-time constants and are read from the class each
 * time they are used.
 */
package modules.business.common.util;

public class DMJBusinessUtil {
	/**
	 *	业务代码 
	 */
	public static String KCLB = "0101";//课程类别
	public static String CPZJ = "0102";
	public static String HTLX = "0103";//合同类型
	public static String HTZT = "0104";
	public static String QZLB = "0109";//权重类别
	public static String RYJS = "0110";//人员角色
	public static String CSLB = "0111";//厂商类别
	public static String JYBZ = "0112";//校验标准
	public static String YXJ = "0108";//优先级
	public static String FWFL = "0105";//服务分类
	public static String FWSJ = "0106";
	public static String JKLB = "0117";
	public static String KHDJ = "0113";
	public static String GZLX = "0114";
	public static String MBLX = "0115";
	public static String GZJB = "0116";
	public static String ZCLY = "0118";
	public static String GDLX = "0119";//工单类别
	public static String GDFL = "0120";//工单分类
	public static String GDLY = "0121";//工单来源
	public static String ZFFS = "0122";//支付方式
	public static String BFPL = "0123";
	public static String BFFS = "0124";
	public static String QYWZ = "0125";//区域位置
	public static String ZCYT = "0126";
	//APP包代码
	public static String APPDM = "0127";//APP代码
	//学年
	public static String XN = "0003";//学年
}
