/*
 * Reads the framework XML config into a dom4j Document, from Globals.CONFIG_FILE_FULL_PATH or from
 * a given stream. The SAX reader it uses does not load external entities or DTDs. initOther turns
 * the children of /zm-web/frame-setting into a map of strings and nested maps, which
 * WebConfigFactory.reload copies into globals. initModule opens a connection and has
 * WebConfigFactory rebuild its module table from it. parse is a separate helper that returns a new
 * Document or null.
 */
package web.sys.config;

import com.zm.util.debug.DebugUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

import web.db.DBConnector;
import web.sys.Globals;

public class XMLConfigFactory implements IConfigFactory{
	/**
	 * Stays null when the file is missing or parsing fails; initOther then returns null.
	 */
	private Document doc;

    public XMLConfigFactory(){
    	try{
	    	File file = new File(Globals.CONFIG_FILE_FULL_PATH);
	    	// A missing file only logs an error and does not throw.
	    	if(file.exists()){
	    		try (FileInputStream in = new FileInputStream(file)) {
			        SAXReader reader = newReader(); 
			        doc = reader.read(in);
	    		}
	    	}else{
	    		//此处是默认情况
	    		DebugUtil.getInstance().ErrMsg("无法找到配置文件/WEB-INF/zm.xml，系统将自动使用默认的路径处理Action!");
	    	}
    	}catch(Exception e){
    		DebugUtil.getInstance().DebugMsg(e);
    	}
    }

    /**
     * The caller's stream is not closed here; the caller owns it.
     */
    public XMLConfigFactory(InputStream in){
    	try{
    		SAXReader reader = newReader(); 
    		doc = reader.read(in); 
    	}catch(Exception e){
    		DebugUtil.getInstance().DebugMsg(e);
    	}
    }

    //不解析外部实体及外部DTD
    private static SAXReader newReader() {
    	SAXReader reader = new SAXReader();
    	try {
    		// These three features stop a document from making the parser read local files or
    		// network resources through entities or DTDs.
    		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    	} catch (SAXException e) {
    		// If the parser lacks a feature, the error is logged and the reader is returned with
    		// its remaining settings.
    		DebugUtil.getInstance().DebugMsg(e);
    	}
    	return reader;
    }
    
    @Override
    public void initModule() {
        //初始化所有模块，方便后续使用
        //自动更新模块信息到框架的config对象中
        Connection con = DBConnector.getConnection(new Exception());
		try {
	        //加载系统模块信息
	        WebConfigFactory.getInstance().refreshAllModule(con);
	        //以上是先初始化所有模块，以路径为key,进行后续模块的使用！
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			DBConnector.freecon(con);
		}
    }

	@Override
	public Map initOther() {
		if(doc==null){
			return null;
		}
		//*******初始化解析框架配置信息******/
		Node node=doc.selectSingleNode("/zm-web/frame-setting/template-base");
		Map result=new HashMap();
		if(node!=null){
			result.put("TemplateBasePath", node.getText());
		}
		
		List list = doc.selectNodes("/zm-web/frame-setting/property");
		Map<String, String> propertyResult = new HashMap<String, String>();
		if(list!=null){
			for(int i=0; i<list.size(); i++){
				Element el=(Element)list.get(i);
				// Maps the name attribute to the element text; repeated names keep the last.
				// frame_property is stored even when empty.
				propertyResult.put(el.attributeValue("name"), el.getText());
			}
		}
		result.put("frame_property", propertyResult);
		
		node=doc.selectSingleNode("/zm-web/frame-setting/sys-reload");
		if(node!=null){
			result.put("web.sys.autoreload", node.getText());
		}
		
		node=doc.selectSingleNode("/zm-web/frame-setting/sys-cache");
		if(node!=null){
			result.put("web.sys.cache", node.getText());
		}
		
		// A missing attribute stores null, which reload skips.
		node=doc.selectSingleNode("/zm-web/frame-setting/sys-name");
		if(node!=null){
			Element el=(Element)node;
			Map app = new HashMap();
			app.put("name", el.attributeValue("name"));
			app.put("domain", el.attributeValue("domain"));
			result.put("sys_name", app);
		}
		
		List err_config = doc.selectNodes("/zm-web/frame-setting/err-config/error");
		if(err_config!=null){
			Map app = new HashMap();
			for(int i=0; i<err_config.size(); i++){
				Element e = (Element)err_config.get(i);
				// Maps each error's name attribute to its text.
				app.put(e.attributeValue("name"), e.getText());
			}
			result.put("err_config", app);
		}
		
		List upload_config = doc.selectNodes("/zm-web/frame-setting/upload-config/upload");
		if(upload_config!=null){
			Map upload = new HashMap();
			for(int i=0; i<upload_config.size(); i++){
				Element e = (Element)upload_config.get(i);
				Map app = new HashMap();
				app.put("name", e.attributeValue("name"));
				app.put("path", e.attributeValue("path"));
				app.put("type", e.attributeValue("type"));
				app.put("max", e.attributeValue("max"));
				// Keyed by name; each value map holds name, path, type and max as raw strings,
				// with max not parsed.
				upload.put(e.attributeValue("name"), app);
			}
			result.put("upload_config", upload);
		}
		
		List static_config = doc.selectNodes("/zm-web/frame-setting/static-config/static");
		if(static_config!=null){
			Map app = new HashMap();
			Map apptables = new HashMap();
			for(int i=0; i<static_config.size(); i++){
				Element e = (Element)static_config.get(i);
				// Each static element feeds two maps keyed by page. For example, page="index"
				// state="1" tables="t_a" gives static_config{index:"1"} and
				// static_tables{index:"t_a"}.
				app.put(e.attributeValue("page"), e.attributeValue("state"));
				apptables.put(e.attributeValue("page"), e.attributeValue("tables"));
			}
			result.put("static_config", app);
			result.put("static_tables", apptables);
		}
		
		List com_config = doc.selectNodes("/zm-web/frame-setting/com-config/common");
		if(com_config!=null){
			Map app = new HashMap();
			for(int i=0; i<com_config.size(); i++){
				Element e = (Element)com_config.get(i);
				// Maps each common element's name attribute to its text.
				app.put(e.attributeValue("name"), e.getText());
			}
			result.put("com_config", app);
		}
		return result;
	}

	/**
	 * Returns null when the file does not exist; parse errors propagate as DocumentException.
	 */
	public Document parse(String fileName) throws DocumentException{  
		SAXReader reader = newReader(); 
	    File file = new File(fileName);  
	    Document document = null;  
	    if (file.exists()) {  
	    	document = reader.read(fileName);  
	    }
	    return document;  
	}  
}
