/*
 * Holds static routing state: a module table keyed by module path, interceptor instances keyed by
 * name, and a template base path. reload clears these and creates XMLConfigFactory by reflection.
 * It copies the settings map from initOther into this class and into Globals, and instantiates the
 * listed interceptors. It then calls initModule, which calls refreshAllModule here to fill the
 * module table from the database; updateModule attaches each module's pages keyed by page name.
 * All state is static, so every instance shares the same maps.
 */
package web.sys.config;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import modules.base.sys.ctl.Sys_moduleCtl;
import modules.base.sys.ctl.Sys_pageCtl;
import modules.base.sys.obj.Sys_module;
import modules.base.sys.obj.Sys_page;
import modules.base.sys.util.AuthorityUtil;

import web.sys.Globals;

public class WebConfigFactory {
	/**
	 * Keyed by Sys_module.getPath(); Hashtable rejects null keys and values, so a module without a
	 * path throws when registered.
	 */
	private final static Hashtable<String, Sys_module> modules = new Hashtable<String, Sys_module>();
	private final static HashMap interceptors = new HashMap();
	private static String TemplateBasePath;
	private static WebConfigFactory config;
	/**
	 * Loads this module's pages from the page table that AuthorityUtil names, matching LNKMODULE
	 * to the module code. Pages sharing a name keep the last one. It then replaces any module
	 * already registered under the same path.
	 */
	public void updateModule(Connection con, Sys_module module) {
    	ArrayList<Object> params = new ArrayList<>();
    	params.add(module.getModulecode());
    	ArrayList<Sys_page> allPage = Sys_pageCtl.list(con, new StringBuilder("SELECT * FROM ").append(AuthorityUtil.getInstance().getPAGETABLE()).append(" WHERE LNKMODULE = ?").toString(), params);
    	Hashtable<String, Sys_page> pages = new Hashtable<String, Sys_page>();
        for(int j = 0; j < allPage.size(); j++) {
        	Sys_page p = allPage.get(j);
        	pages.put(p.getName(), p);
        }
        module.setPages(pages);
		modules.put(module.getPath(), module);
	}
    /**
     * Reloads a single module by MODULECODE and re-registers it through updateModule without
     * clearing the rest of the table.
     */
    public void updateModuleByCode(Connection con, String mcode) {
    	ArrayList<Object> params = new ArrayList<>();
    	params.add(mcode);
    	Sys_module module = Sys_moduleCtl.detailBySql(con, new StringBuilder("SELECT * FROM ").append(AuthorityUtil.getInstance().getMODULETABLE()).append(" WHERE  MODULECODE = ?").toString(), params);
    	this.updateModule(con, module);
    }
	/**
	 * Clears first, so findModule returns null for every path until the reload finishes; each
	 * module then costs one extra page query.
	 */
	public void refreshAllModule(Connection con) {
		//加载系统模块信息
        modules.clear();
        ArrayList<Sys_module> allModules = Sys_moduleCtl.list(con, new StringBuilder("SELECT * FROM ").append(AuthorityUtil.getInstance().getMODULETABLE()).toString(), null);
        for(int i = 0; i < allModules.size(); i++) {
        	Sys_module m = allModules.get(i);
        	this.updateModule(con, m);
        }
	}
	private WebConfigFactory(){
		
	}
    /**
     * Unlike SysCNFManager this is not synchronized, but since all fields used are static, any
     * instance created sees the same maps.
     */
    public static WebConfigFactory getInstance() {
        if (config == null) 
            config = new WebConfigFactory();
        return config;
    }

    public synchronized void reload() {
        if(modules != null){
            modules.clear();
        }
        if(interceptors != null){
            interceptors.clear();
        }
        // Reset to empty so that a config without template-base leaves "" rather than a stale
        // path.
        TemplateBasePath = "";
        try{
	        // The constructor parses the file at Globals.CONFIG_FILE_FULL_PATH.
	        IConfigFactory icf = (IConfigFactory) Class.forName("web.sys.config.XMLConfigFactory").getDeclaredConstructor().newInstance();
	        Map map = icf.initOther();
	        // initOther returns null when no document was parsed; then nothing below runs,
	        // including initModule, and modules and interceptors stay empty.
	        if(map != null){
	        	if(map.get("TemplateBasePath") != null){
	        		TemplateBasePath = (String) map.get("TemplateBasePath");
	        	}
	        	if(map.get("web.sys.cache") != null){
	        		// Cache and auto-reload flags are only overwritten when present, so an absent
	        		// element keeps the previous value.
	        		Globals.CACHE = (String) map.get("web.sys.cache");
	        	}
	        	if(map.get("web.sys.autoreload") != null){
	        		Globals.AUTOR_RELOAD = (String) map.get("web.sys.autoreload");
	        	}
	        	if(map.get("sys_name") != null){
	        		if(((Map)map.get("sys_name")).get("name") != null){
	        			Globals.SYS_NAME = ((Map)map.get("sys_name")).get("name").toString();
	        		}
	        		if(((Map)map.get("sys_name")).get("domain") != null){
	        			Globals.SYS_DOMAIN = ((Map)map.get("sys_name")).get("domain").toString();
	        		}
	        	}
	        	if(Globals.SYS_ERR_CONFIG != null){
	        		Globals.SYS_ERR_CONFIG.clear();
	        	}
	        	// Each global map is cleared and then replaced by the map under its key, or by
	        	// null if that key is absent; holders of the old reference see it emptied.
	        	Globals.SYS_ERR_CONFIG = (Map)  map.get("err_config");
	        	
	        	if(Globals.SYS_UPLOAD_CONFIG != null){
	        		Globals.SYS_UPLOAD_CONFIG.clear();
	        	}
	        	Globals.SYS_UPLOAD_CONFIG = (Map)  map.get("upload_config");
	        	
	        	if(Globals.SYS_STATIC_CONFIG != null){
	        		Globals.SYS_STATIC_CONFIG.clear();
	        	}
	            Globals.SYS_STATIC_CONFIG = (Map)  map.get("static_config");
	            
	        	if(Globals.SYS_STATIC_TABLES != null){
	        		Globals.SYS_STATIC_TABLES.clear();
	        	}
	        	Globals.SYS_STATIC_TABLES = (Map)  map.get("static_tables");
	        	
	        	if(Globals.SYS_COM_CONFIG != null){
	        		Globals.SYS_COM_CONFIG.clear();
	        	}
	            Globals.SYS_COM_CONFIG = (Map)  map.get("com_config");
	            
	        	if(Globals.FRAME_PROPERTY != null){
	        		Globals.FRAME_PROPERTY.clear();
	        	}
	            Globals.FRAME_PROPERTY = (HashMap) map.get("frame_property");
	        	
	        	List list = (List)map.get("interceptors");
	            if(list != null){
	            	for(int i=0; i<list.size(); i++){
	            		// Each entry has its own try, so a bad class name skips only that
	            		// interceptor.
	            		try{
	            			Map app = (Map) list.get(i);
	            			String name = (String) app.get("name");
	            			// The class needs a no-arg constructor reachable by reflection.
	            			Object obj = Class.forName((String)app.get("class")).getDeclaredConstructor().newInstance();
	            			// A missing or empty name falls back to the class's full name, such as
	            			// "a.b.Foo"; a repeated name replaces the earlier instance.
	            			if(name == null || "".equals(name)) name = obj.getClass().getName();
	            			interceptors.put(name, obj);
	            		}catch(Exception e){
	            			e.printStackTrace();
	            		}
	            	}
	            }
	            // Runs last, after the settings above are in place, and repopulates the module
	            // table that was cleared at the start.
	            icf.initModule();
	        }
        }catch(Exception e){e.printStackTrace();}
    }


    /**
     * Returns null for an unregistered path; Hashtable.get throws on a null path.
     */
    public Sys_module findModule(String path){
        return modules.get(path);
    }
    public String getTemplateBasePath() {
		return TemplateBasePath;
	}

	public void setTemplateBasePath(String templateBasePath) {
		TemplateBasePath = templateBasePath;
	}
	
	/**
	 * Returns the live static table, not a copy, so changes by callers affect routing directly.
	 */
	public Hashtable<String, Sys_module> getModules() {
		return modules;
	}

	public Map getInterceptors(){
        return interceptors;
    }
}
