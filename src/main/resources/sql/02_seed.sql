-- Seed data: only what the program needs to start and to log in.
-- Loaded with `mysql zmweb < 02_seed.sql` after 01_schema.sql.
--
-- Module paths (BASEDB.SYS_MODULE; .data = AjaxActionServlet, .zm = ActionServlet; public = no login/right check on .data)
--   code path                          ext   action class                                                     defaultpage
--   0001 /api/public/sys/ajax          .data com.zm.base.pub.AjaxDoPub                                        public
--   0002 /api/public/business/ajax     .data modules.business.sys.pub.AjaxDoPub                               public
--   0003 /api/public/sys/common        .data modules.base.sys.Sys_commonAction                                public
--   0004 /api/public/sys/err           .data modules.base.sys.api.sys.action.CommAction (error-page target)   public
--   0005 /api/public/business/codeset  .data modules.business.base.action.BaseCodeSetAction                   public
--   0006 /api/sys/base                 .data modules.base.sys.api.BaseAction (dologin, profile, ...)
--   0007 /api/sys/ajaxbase             .data com.zm.base.AjaxDoBase
--   0008 /api/sys/file                 .data com.zm.base.file.FileAction
--   0009 /api/sys/user                 .data modules.base.sys.api.sys.action.userAction
--   0010 /api/sys/role                 .data modules.base.sys.api.sys.action.roleAction
--   0011 /api/sys/safety               .data modules.base.sys.api.sys.action.safetyAction
--   0012 /api/sys/resource             .data modules.base.sys.api.sysResource.SysResourceAction
--   0013 /api/sys/unit                 .data modules.base.sys.api.sysUnit.SysUnitAction
--   0014 /api/sys/unittype             .data modules.base.sys.api.sysUnit.Sys_unittypeAction
--   0015 /api/sys/page                 .data modules.base.sys.api.mkpz.Sys_pageAction
--   0016 /api/sys/module               .data modules.base.sys.api.mkpz.SysModuleAction
--   0017 /api/sys/position             .data modules.base.sys.api.positionmanage.SysPositionAction
--   0018 /api/sys/platform             .data modules.base.sys.api.sysPlatform.SysPlatformAction
--   0019 /api/sys/config               .data modules.base.sys.api.syscnf.sysConfigAction
--   0020 /api/sys/appauth              .data modules.base.sys.api.appmanage.AppAuthorizationAction
--   0021 /api/sys/app                  .data modules.base.sys.api.appmanage.BusinessAppAction
--   0022 /api/sys/interface            .data modules.base.sys.api.interfacemanager.action.BaseInterfaceListAction
--   0023 /api/sys/function             .data modules.base.sys.api.interfacemanager.action.BaseFunctionListAction
--   0024 /api/sys/paramtemplate        .data modules.base.sys.api.paramconf.action.Base_paramconf_templateAction
--   0025 /api/sys/paramunit            .data modules.base.sys.api.paramconf.action.Base_paramconf_unitAction
--   0026 /api/sys/paraminst            .data modules.base.sys.api.paramconf.action.Base_paramconf_instantiationAction
--   0027 /api/sys/smsconfig            .data com.zm.base.sms.action.MsgConfigInterface
--   0028 /api/sys/excel                .data com.zm.util.excel.InsertExcelAction
--   0029 /api/business/base            .data modules.business.base.action.BaseAction
--   0030 /api/business/ajaxbase        .data modules.business.sys.AjaxDoBase
--   0031 /api/business/codeclassify    .data modules.business.base.action.BaseCodeSetClassifyAction
--   0032 /api/business/deployment      .data modules.business.base.action.Base_deploymentAction
--   0033 /api/business/codetools       .data modules.business.sys.codemaker.CodeToolsAction
--   0034 /private/login                .zm   (empty: web.sys.Action, default page login)                      login
--   0035 /private/common               .zm   (empty: web.sys.Action, default page error)                      error
--   0036 /private/sysbase              .zm   com.zm.base.op.SysBaseAction
--   0037 /private/third                .zm   com.zm.base.op.ThirdPartyLogin
--   0038 /private/chat                 .zm   modules.business.sys.chat.op.ChatAction
--   0039 /private/sysbase/interfaze    .data com.zm.interfaze.cloud.server.CloudServerStarter (cloud server)   public
--
-- Pages (BASEDB.SYS_PAGE, all TYPE template, paths under the webapp root):
--   0034 login       /private/theme/zmui/login.html
--   0035 error       /common/page/error-000.html
--   0037 ckplayer    /common/page/ckplayer.html        0037 ckplayerppt  /common/page/ckplayerppt.html
--   0037 chplayer    /common/page/chplayer.html        0037 chplayerppt  /common/page/chplayerppt.html
--   0037 QQOAuthBack /common/page/QQOAuthBack.html     0037 WebSockeDemo /common/page/WebSockeDemo.html
--   0038 chatlog     /common/page/chatlog.html         0038 find         /common/page/find.html
--   0038 msgbox      /common/page/msgbox.html
--
-- Users (password stored as DecodeUtil.Encrypt(plain text), compared by Sys_userCtl/UserUtil after DecodeUtil.Decrypt):
--   admin / Admin@123456  datagroup 0000, role 0001 (rights <ActionClass>:* for every action class)
--   user1 / User@123456   datagroup 0000, role 0003 (rights only modules.base.sys.api.BaseAction:* and com.zm.base.file.FileAction:*)
-- Rights: ResourceUtil builds "clazz:method" from SYS_RESOURCE (via SYS_ROLERESOURCE) and SYS_RESOURCE_BUTTON (via SYS_ROLE_BUTTON),
-- keyed by the user's datagroup; a .data module passes only when the role holds "<SYS_MODULE.ACTION>:*".
-- Without a licence LicenseUtil.getUNIQUEKEY() is "": a login without a datagroup parameter looks the user up under datagroup "" (the tests load src/test/resources/sql for that case).

SET NAMES utf8mb4;

-- ---------------------------------------------------------------------------------------------------
-- base_sys_cnf (all plain values, ENCRYPT 0)
-- ---------------------------------------------------------------------------------------------------
INSERT INTO base_sys_cnf (pkey, pval, encrypt, encryptcode, state, updatetime, cnfparamsdes, modulename, modulcode) VALUES
('DEBUG', '0', 0, '', 1, '2025-01-01 00:00:00', '调试信息输出(1 开，且每次请求重读配置和模板)', '系统', 'SYS'),
('DEBUGSQL', '0', 0, '', 1, '2025-01-01 00:00:00', 'SQL调试输出(1 开)', '系统', 'SYS'),
('RUNPRO', '0', 0, '', 1, '2025-01-01 00:00:00', '生产环境运行(1 写日志文件，0 输出到控制台)', '系统', 'SYS'),
('BASEDIR', '', 0, '', 1, '2025-01-01 00:00:00', '日志根目录(空则用应用根目录)', '日志', 'LOG'),
('SUGGESTLOGPATH', 'log/suggest', 0, '', 1, '2025-01-01 00:00:00', '建议日志目录', '日志', 'LOG'),
('ERRLOGPATH', 'log/err', 0, '', 1, '2025-01-01 00:00:00', '错误日志目录', '日志', 'LOG'),
('EXCEPTIONLOGPATH', 'log/exception', 0, '', 1, '2025-01-01 00:00:00', '异常日志目录', '日志', 'LOG'),
('CONSOLELOGPATH', 'log/console', 0, '', 1, '2025-01-01 00:00:00', '控制台日志目录', '日志', 'LOG'),
('WARNLOGPATH', 'log/warn', 0, '', 1, '2025-01-01 00:00:00', '警告日志目录', '日志', 'LOG'),
('SQLLOGPATH', 'log/sql', 0, '', 1, '2025-01-01 00:00:00', 'SQL日志目录', '日志', 'LOG'),
('ISCLOUDSEVER', '0', 0, '', 1, '2025-01-01 00:00:00', '是否云服务端(1 是)', '云服务', 'CLOUD'),
('CLOUDKEY', '', 0, '', 1, '2025-01-01 00:00:00', '云服务客户端标识', '云服务', 'CLOUD'),
('COPYRIGHT', 'zmweb', 0, '', 1, '2025-01-01 00:00:00', '版权信息', '系统', 'SYS'),
('SYSTHEME', 'zmui', 0, '', 1, '2025-01-01 00:00:00', '系统主题(/private/theme/<主题>/login.html)', '系统', 'SYS'),
('TOKENSAVETYPE', '0', 0, '', 1, '2025-01-01 00:00:00', 'Token保存方式', '接口', 'TOKEN'),
('TOKENSAVETIME', '7200', 0, '', 1, '2025-01-01 00:00:00', 'Token有效时长(秒)', '接口', 'TOKEN'),
('BASEDBNAME', 'BASEDB', 0, '', 1, '2025-01-01 00:00:00', '基础权限库名', '系统', 'SYS'),
('BUSINESSSCHEMA', 'zmweb', 0, '', 1, '2025-01-01 00:00:00', '业务库名', '系统', 'SYS'),
('WSPORT', '9326', 0, '', 1, '2025-01-01 00:00:00', 'WebSocket服务端口', '消息', 'MSG'),
('WSSERVER_PORT', '9326', 0, '', 1, '2025-01-01 00:00:00', '即时通讯客户端连接端口', '消息', 'MSG'),
('WSSSHPORT', '', 0, '', 1, '2025-01-01 00:00:00', 'WebSocket SSH端口', '消息', 'MSG'),
('WSPROTOCOL', 'ws', 0, '', 1, '2025-01-01 00:00:00', 'WebSocket协议(ws/wss)', '消息', 'MSG'),
('REDISIP', '127.0.0.1', 0, '', 1, '2025-01-01 00:00:00', 'Redis地址', 'Redis', 'REDIS'),
('REDISPORT', '6379', 0, '', 1, '2025-01-01 00:00:00', 'Redis端口', 'Redis', 'REDIS'),
('REDISPASS', '', 0, '', 1, '2025-01-01 00:00:00', 'Redis密码', 'Redis', 'REDIS'),
('DBBAK', '0', 0, '', 1, '2025-01-01 00:00:00', '夜间数据库备份(1 开)', '系统', 'SYS'),
('VERIFYSHOWERRTIMES', '3', 0, '', 1, '2025-01-01 00:00:00', '密码错误几次后显示验证码', '登录', 'LOGIN'),
('VERIFYLOCKERRTIMES', '5', 0, '', 1, '2025-01-01 00:00:00', '密码错误几次后锁定账号', '登录', 'LOGIN');

-- ---------------------------------------------------------------------------------------------------
-- sys_safeconfig: row safetype 0 = blacklist (in force, ext1 = 1, empty), row safetype 1 = whitelist (not in force)
-- ---------------------------------------------------------------------------------------------------
INSERT INTO sys_safeconfig (safetype, note, ext1, ext2, ext3) VALUES
(0, '', 1, '', ''),
(1, '127.0.0.1', 0, '', '');

-- ---------------------------------------------------------------------------------------------------
-- t_base_errmsg: codes the code hands to CacheDatas.getErrMsg (loaded at start: modecode SYSCODE0000)
-- ---------------------------------------------------------------------------------------------------
INSERT INTO t_base_errmsg (errmsgzh, errmsgen, errcode, creater, modecode, modename, state, creattime, solution, errlevel) VALUES
('Token已失效请重新获取', 'The token has expired, please get a new one', '00011', 'admin', 'SYSCODE0000', '系统框架', 1, '2025-01-01 00:00:00', '重新登录获取Token', 1),
('Token异常', 'Invalid token', '00012', 'admin', 'SYSCODE0000', '系统框架', 1, '2025-01-01 00:00:00', '检查请求头中的token', 1),
('未传入Token', 'No token was sent', '00013', 'admin', 'SYSCODE0000', '系统框架', 1, '2025-01-01 00:00:00', '在请求头中传入token', 1),
('未指定异常编码', 'No error code was given', '00032', 'admin', 'SYSCODE0000', '系统框架', 1, '2025-01-01 00:00:00', '检查调用方传入的异常编码', 1),
('程序异常', 'Program exception', '00099', 'admin', 'SYSCODE0000', '系统框架', 1, '2025-01-01 00:00:00', '查看异常日志', 1);

-- ---------------------------------------------------------------------------------------------------
-- routing: SYS_MODULE / SYS_PAGE
-- ---------------------------------------------------------------------------------------------------
INSERT INTO BASEDB.SYS_MODULE (indexno, modulecode, path, form, scope, action, defaultpage, modulename, ordernum, creater, creattime) VALUES
('SM0001', '0001', '/api/public/sys/ajax', '', '', 'com.zm.base.pub.AjaxDoPub', 'public', '公共接口', 1, 'admin', '2025-01-01 00:00:00'),
('SM0002', '0002', '/api/public/business/ajax', '', '', 'modules.business.sys.pub.AjaxDoPub', 'public', '业务公共接口', 2, 'admin', '2025-01-01 00:00:00'),
('SM0003', '0003', '/api/public/sys/common', '', '', 'modules.base.sys.Sys_commonAction', 'public', '公共错误信息', 3, 'admin', '2025-01-01 00:00:00'),
('SM0004', '0004', '/api/public/sys/err', '', '', 'modules.base.sys.api.sys.action.CommAction', 'public', '错误页', 4, 'admin', '2025-01-01 00:00:00'),
('SM0005', '0005', '/api/public/business/codeset', '', '', 'modules.business.base.action.BaseCodeSetAction', 'public', '代码集', 5, 'admin', '2025-01-01 00:00:00'),
('SM0006', '0006', '/api/sys/base', '', '', 'modules.base.sys.api.BaseAction', '', '登录与个人信息', 6, 'admin', '2025-01-01 00:00:00'),
('SM0007', '0007', '/api/sys/ajaxbase', '', '', 'com.zm.base.AjaxDoBase', '', '系统基础接口', 7, 'admin', '2025-01-01 00:00:00'),
('SM0008', '0008', '/api/sys/file', '', '', 'com.zm.base.file.FileAction', '', '文件', 8, 'admin', '2025-01-01 00:00:00'),
('SM0009', '0009', '/api/sys/user', '', '', 'modules.base.sys.api.sys.action.userAction', '', '用户管理', 9, 'admin', '2025-01-01 00:00:00'),
('SM0010', '0010', '/api/sys/role', '', '', 'modules.base.sys.api.sys.action.roleAction', '', '角色管理', 10, 'admin', '2025-01-01 00:00:00'),
('SM0011', '0011', '/api/sys/safety', '', '', 'modules.base.sys.api.sys.action.safetyAction', '', '安全管理', 11, 'admin', '2025-01-01 00:00:00'),
('SM0012', '0012', '/api/sys/resource', '', '', 'modules.base.sys.api.sysResource.SysResourceAction', '', '菜单管理', 12, 'admin', '2025-01-01 00:00:00'),
('SM0013', '0013', '/api/sys/unit', '', '', 'modules.base.sys.api.sysUnit.SysUnitAction', '', '机构管理', 13, 'admin', '2025-01-01 00:00:00'),
('SM0014', '0014', '/api/sys/unittype', '', '', 'modules.base.sys.api.sysUnit.Sys_unittypeAction', '', '机构类型', 14, 'admin', '2025-01-01 00:00:00'),
('SM0015', '0015', '/api/sys/page', '', '', 'modules.base.sys.api.mkpz.Sys_pageAction', '', '页面配置', 15, 'admin', '2025-01-01 00:00:00'),
('SM0016', '0016', '/api/sys/module', '', '', 'modules.base.sys.api.mkpz.SysModuleAction', '', '模块配置', 16, 'admin', '2025-01-01 00:00:00'),
('SM0017', '0017', '/api/sys/position', '', '', 'modules.base.sys.api.positionmanage.SysPositionAction', '', '职务管理', 17, 'admin', '2025-01-01 00:00:00'),
('SM0018', '0018', '/api/sys/platform', '', '', 'modules.base.sys.api.sysPlatform.SysPlatformAction', '', '平台管理', 18, 'admin', '2025-01-01 00:00:00'),
('SM0019', '0019', '/api/sys/config', '', '', 'modules.base.sys.api.syscnf.sysConfigAction', '', '系统参数', 19, 'admin', '2025-01-01 00:00:00'),
('SM0020', '0020', '/api/sys/appauth', '', '', 'modules.base.sys.api.appmanage.AppAuthorizationAction', '', '应用授权', 20, 'admin', '2025-01-01 00:00:00'),
('SM0021', '0021', '/api/sys/app', '', '', 'modules.base.sys.api.appmanage.BusinessAppAction', '', '应用发布', 21, 'admin', '2025-01-01 00:00:00'),
('SM0022', '0022', '/api/sys/interface', '', '', 'modules.base.sys.api.interfacemanager.action.BaseInterfaceListAction', '', '接口管理', 22, 'admin', '2025-01-01 00:00:00'),
('SM0023', '0023', '/api/sys/function', '', '', 'modules.base.sys.api.interfacemanager.action.BaseFunctionListAction', '', '功能清单', 23, 'admin', '2025-01-01 00:00:00'),
('SM0024', '0024', '/api/sys/paramtemplate', '', '', 'modules.base.sys.api.paramconf.action.Base_paramconf_templateAction', '', '参数模板', 24, 'admin', '2025-01-01 00:00:00'),
('SM0025', '0025', '/api/sys/paramunit', '', '', 'modules.base.sys.api.paramconf.action.Base_paramconf_unitAction', '', '参数单元', 25, 'admin', '2025-01-01 00:00:00'),
('SM0026', '0026', '/api/sys/paraminst', '', '', 'modules.base.sys.api.paramconf.action.Base_paramconf_instantiationAction', '', '参数实例', 26, 'admin', '2025-01-01 00:00:00'),
('SM0027', '0027', '/api/sys/smsconfig', '', '', 'com.zm.base.sms.action.MsgConfigInterface', '', '短信模板', 27, 'admin', '2025-01-01 00:00:00'),
('SM0028', '0028', '/api/sys/excel', '', '', 'com.zm.util.excel.InsertExcelAction', '', 'Excel导入', 28, 'admin', '2025-01-01 00:00:00'),
('SM0029', '0029', '/api/business/base', '', '', 'modules.business.base.action.BaseAction', '', '业务基础接口', 29, 'admin', '2025-01-01 00:00:00'),
('SM0030', '0030', '/api/business/ajaxbase', '', '', 'modules.business.sys.AjaxDoBase', '', '业务接口', 30, 'admin', '2025-01-01 00:00:00'),
('SM0031', '0031', '/api/business/codeclassify', '', '', 'modules.business.base.action.BaseCodeSetClassifyAction', '', '代码分类', 31, 'admin', '2025-01-01 00:00:00'),
('SM0032', '0032', '/api/business/deployment', '', '', 'modules.business.base.action.Base_deploymentAction', '', '部署配置', 32, 'admin', '2025-01-01 00:00:00'),
('SM0033', '0033', '/api/business/codetools', '', '', 'modules.business.sys.codemaker.CodeToolsAction', '', '代码生成', 33, 'admin', '2025-01-01 00:00:00'),
('SM0034', '0034', '/private/login', '', '', '', 'login', '登录页', 34, 'admin', '2025-01-01 00:00:00'),
('SM0035', '0035', '/private/common', '', '', '', 'error', '错误页', 35, 'admin', '2025-01-01 00:00:00'),
('SM0036', '0036', '/private/sysbase', '', '', 'com.zm.base.op.SysBaseAction', '', '平台互通', 36, 'admin', '2025-01-01 00:00:00'),
('SM0037', '0037', '/private/third', '', '', 'com.zm.base.op.ThirdPartyLogin', '', '第三方页面', 37, 'admin', '2025-01-01 00:00:00'),
('SM0038', '0038', '/private/chat', '', '', 'modules.business.sys.chat.op.ChatAction', '', '即时通讯', 38, 'admin', '2025-01-01 00:00:00'),
('SM0039', '0039', '/private/sysbase/interfaze', '', '', 'com.zm.interfaze.cloud.server.CloudServerStarter', 'public', '云端配置接口', 39, 'admin', '2025-01-01 00:00:00');

INSERT INTO BASEDB.SYS_PAGE (indexno, lnkmodule, name, pdescript, url, type, creater, creattime) VALUES
('SP0001', '0034', 'login', '登录页', '/private/theme/zmui/login.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0002', '0035', 'error', '错误页', '/common/page/error-000.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0003', '0037', 'ckplayer', '视频播放', '/common/page/ckplayer.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0004', '0037', 'ckplayerppt', '视频与课件播放', '/common/page/ckplayerppt.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0005', '0037', 'chplayer', '视频播放', '/common/page/chplayer.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0006', '0037', 'chplayerppt', '视频与课件播放', '/common/page/chplayerppt.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0007', '0037', 'QQOAuthBack', 'QQ登录回调', '/common/page/QQOAuthBack.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0008', '0037', 'WebSockeDemo', 'WebSocket演示', '/common/page/WebSockeDemo.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0009', '0038', 'chatlog', '聊天记录', '/common/page/chatlog.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0010', '0038', 'find', '查找好友和群', '/common/page/find.html', 'template', 'admin', '2025-01-01 00:00:00'),
('SP0011', '0038', 'msgbox', '消息盒子', '/common/page/msgbox.html', 'template', 'admin', '2025-01-01 00:00:00');

-- ---------------------------------------------------------------------------------------------------
-- datagroup, unit, platform
-- ---------------------------------------------------------------------------------------------------
INSERT INTO BASEDB.SYS_DATAGROUP (datagroup, groupname, groupdes, groupstate, locationorder, groupdname, creater, creattime, bindsysurls, grouptype, odatagroup) VALUES
('0000', '平台管理中心', '平台管理中心', 1, 1, '', 'admin', '2025-01-01 00:00:00', '', 1, '');

INSERT INTO BASEDB.SYS_UNITTYPE (indexno, name, location, descript, datagroup) VALUES
('0004', '单位', 1, '独立数据分组的单位', '0000'),
('0001', '部门', 2, '单位下的部门', '0000');

-- the tenant unit of datagroup 0000 (a 0004 unit's treeid is its datagroup)
INSERT INTO BASEDB.SYS_UNIT (treeid, typeid, name, infotype, location, descript, pcode, datagroup) VALUES
('0000', '0004', '平台管理中心', 0, 1, '平台管理中心', '', '0000');

INSERT INTO BASEDB.SYS_PLATFORM (platformcode, platformname, platformsname, platformalias, platformicon, platformoper, platformstate, platformurl, platformdecript, platformorder, defaulturl, datagroup, platformdomain, iconname) VALUES
('0001', '系统管理平台', '管理平台', '管理平台', '', 'admin', 1, 'http://127.0.0.1:8080', '系统管理平台', 1, '', '0000', 'http://127.0.0.1:8080', '');

-- ---------------------------------------------------------------------------------------------------
-- roles and rights
-- ---------------------------------------------------------------------------------------------------
INSERT INTO BASEDB.SYS_ROLE (roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, datagroup) VALUES
('0001', '系统管理员', 1, 1, '全部功能', 'admin', '2025-01-01 00:00:00', '0000', '0001', '0000'),
('0003', '普通用户', 2, 2, '个人信息与文件', 'admin', '2025-01-01 00:00:00', '0000', '0001', '0000');

-- menu tree: indexno = treeid, pid = parent indexno; clazz/method = right "<clazz>:<method>"
INSERT INTO BASEDB.SYS_RESOURCE (indexno, treeid, pid, name, path, title, sysname, component, datagroup, platcode, icon, location, clazz, method) VALUES
('0001', '0001', '', 'system', '/sys', '系统管理', 'system', 'Layout', '0000', '0001', 'md-settings', 1, '', ''),
('00010001', '00010001', '0001', 'user', 'user', '用户管理', 'sysUser', 'sys/user', '0000', '0001', '', 1, 'modules.base.sys.api.sys.action.userAction', '*'),
('00010002', '00010002', '0001', 'role', 'role', '角色管理', 'sysRole', 'sys/role', '0000', '0001', '', 2, 'modules.base.sys.api.sys.action.roleAction', '*'),
('00010003', '00010003', '0001', 'resource', 'resource', '菜单管理', 'sysResource', 'sys/resource', '0000', '0001', '', 3, 'modules.base.sys.api.sysResource.SysResourceAction', '*'),
('00010004', '00010004', '0001', 'unit', 'unit', '机构管理', 'sysUnit', 'sys/unit', '0000', '0001', '', 4, 'modules.base.sys.api.sysUnit.SysUnitAction', '*'),
('00010005', '00010005', '0001', 'unittype', 'unittype', '机构类型', 'sysUnittype', 'sys/unittype', '0000', '0001', '', 5, 'modules.base.sys.api.sysUnit.Sys_unittypeAction', '*'),
('00010006', '00010006', '0001', 'page', 'page', '页面配置', 'sysPage', 'sys/page', '0000', '0001', '', 6, 'modules.base.sys.api.mkpz.Sys_pageAction', '*'),
('00010007', '00010007', '0001', 'module', 'module', '模块配置', 'sysModule', 'sys/module', '0000', '0001', '', 7, 'modules.base.sys.api.mkpz.SysModuleAction', '*'),
('00010008', '00010008', '0001', 'position', 'position', '职务管理', 'sysPosition', 'sys/position', '0000', '0001', '', 8, 'modules.base.sys.api.positionmanage.SysPositionAction', '*'),
('00010009', '00010009', '0001', 'platform', 'platform', '平台管理', 'sysPlatform', 'sys/platform', '0000', '0001', '', 9, 'modules.base.sys.api.sysPlatform.SysPlatformAction', '*'),
('00010010', '00010010', '0001', 'safety', 'safety', '安全管理', 'sysSafety', 'sys/safety', '0000', '0001', '', 10, 'modules.base.sys.api.sys.action.safetyAction', '*'),
('00010011', '00010011', '0001', 'config', 'config', '系统参数', 'sysConfig', 'sys/config', '0000', '0001', '', 11, 'modules.base.sys.api.syscnf.sysConfigAction', '*'),
('00010012', '00010012', '0001', 'appauth', 'appauth', '应用授权', 'sysAppauth', 'sys/appauth', '0000', '0001', '', 12, 'modules.base.sys.api.appmanage.AppAuthorizationAction', '*'),
('00010013', '00010013', '0001', 'app', 'app', '应用发布', 'sysApp', 'sys/app', '0000', '0001', '', 13, 'modules.base.sys.api.appmanage.BusinessAppAction', '*'),
('00010014', '00010014', '0001', 'interface', 'interface', '接口管理', 'sysInterface', 'sys/interface', '0000', '0001', '', 14, 'modules.base.sys.api.interfacemanager.action.BaseInterfaceListAction', '*'),
('00010015', '00010015', '0001', 'function', 'function', '功能清单', 'sysFunction', 'sys/function', '0000', '0001', '', 15, 'modules.base.sys.api.interfacemanager.action.BaseFunctionListAction', '*'),
('00010016', '00010016', '0001', 'paramtemplate', 'paramtemplate', '参数模板', 'sysParamtemplate', 'sys/paramtemplate', '0000', '0001', '', 16, 'modules.base.sys.api.paramconf.action.Base_paramconf_templateAction', '*'),
('00010017', '00010017', '0001', 'paramunit', 'paramunit', '参数单元', 'sysParamunit', 'sys/paramunit', '0000', '0001', '', 17, 'modules.base.sys.api.paramconf.action.Base_paramconf_unitAction', '*'),
('00010018', '00010018', '0001', 'paraminst', 'paraminst', '参数实例', 'sysParaminst', 'sys/paraminst', '0000', '0001', '', 18, 'modules.base.sys.api.paramconf.action.Base_paramconf_instantiationAction', '*'),
('00010019', '00010019', '0001', 'smsconfig', 'smsconfig', '短信模板', 'sysSmsconfig', 'sys/smsconfig', '0000', '0001', '', 19, 'com.zm.base.sms.action.MsgConfigInterface', '*'),
('00010020', '00010020', '0001', 'excel', 'excel', 'Excel导入', 'sysExcel', 'sys/excel', '0000', '0001', '', 20, 'com.zm.util.excel.InsertExcelAction', '*'),
('00010021', '00010021', '0001', 'businessbase', 'businessbase', '业务基础接口', 'businessBase', 'business/base', '0000', '0001', '', 21, 'modules.business.base.action.BaseAction', '*'),
('00010022', '00010022', '0001', 'businessajax', 'businessajax', '业务接口', 'businessAjax', 'business/ajaxbase', '0000', '0001', '', 22, 'modules.business.sys.AjaxDoBase', '*'),
('00010023', '00010023', '0001', 'codeclassify', 'codeclassify', '代码分类', 'businessCodeclassify', 'business/codeclassify', '0000', '0001', '', 23, 'modules.business.base.action.BaseCodeSetClassifyAction', '*'),
('00010024', '00010024', '0001', 'codeset', 'codeset', '代码集', 'businessCodeset', 'business/codeset', '0000', '0001', '', 24, 'modules.business.base.action.BaseCodeSetAction', '*'),
('00010025', '00010025', '0001', 'deployment', 'deployment', '部署配置', 'businessDeployment', 'business/deployment', '0000', '0001', '', 25, 'modules.business.base.action.Base_deploymentAction', '*'),
('00010026', '00010026', '0001', 'codetools', 'codetools', '代码生成', 'businessCodetools', 'business/codetools', '0000', '0001', '', 26, 'modules.business.sys.codemaker.CodeToolsAction', '*'),
('00010027', '00010027', '0001', 'sysbase', 'sysbase', '平台互通', 'sysSysbase', 'sys/sysbase', '0000', '0001', '', 27, 'com.zm.base.op.SysBaseAction', '*'),
('00010028', '00010028', '0001', 'third', 'third', '第三方页面', 'sysThird', 'sys/third', '0000', '0001', '', 28, 'com.zm.base.op.ThirdPartyLogin', '*'),
('00010029', '00010029', '0001', 'chat', 'chat', '即时通讯', 'sysChat', 'sys/chat', '0000', '0001', '', 29, 'modules.business.sys.chat.op.ChatAction', '*'),
('00010030', '00010030', '0001', 'pubajax', 'pubajax', '公共接口', 'sysPubajax', 'sys/pubajax', '0000', '0001', '', 30, 'com.zm.base.pub.AjaxDoPub', '*'),
('00010031', '00010031', '0001', 'businesspub', 'businesspub', '业务公共接口', 'businessPub', 'business/pub', '0000', '0001', '', 31, 'modules.business.sys.pub.AjaxDoPub', '*'),
('00010032', '00010032', '0001', 'common', 'common', '公共错误信息', 'sysCommon', 'sys/common', '0000', '0001', '', 32, 'modules.base.sys.Sys_commonAction', '*'),
('00010033', '00010033', '0001', 'err', 'err', '错误页', 'sysErr', 'sys/err', '0000', '0001', '', 33, 'modules.base.sys.api.sys.action.CommAction', '*'),
('00010034', '00010034', '0001', 'ajaxbase', 'ajaxbase', '系统基础接口', 'sysAjaxbase', 'sys/ajaxbase', '0000', '0001', '', 34, 'com.zm.base.AjaxDoBase', '*'),
('0002', '0002', '', 'personal', '/personal', '个人中心', 'personal', 'Layout', '0000', '0001', 'md-person', 2, '', ''),
('00020001', '00020001', '0002', 'userinfo', 'userinfo', '个人信息', 'personalUserinfo', 'personal/userinfo', '0000', '0001', '', 1, 'modules.base.sys.api.BaseAction', '*'),
('00020002', '00020002', '0002', 'file', 'file', '我的文件', 'personalFile', 'personal/file', '0000', '0001', '', 2, 'com.zm.base.file.FileAction', '*');

-- role 0001: every resource; role 0003: the personal centre only
INSERT INTO BASEDB.SYS_ROLERESOURCE (roleid, resourceid, state, creater, createtime, datagroup)
	SELECT '0001', indexno, 1, 'admin', '2025-01-01 00:00:00', '0000' FROM BASEDB.SYS_RESOURCE WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_ROLERESOURCE (roleid, resourceid, state, creater, createtime, datagroup)
	SELECT '0003', indexno, 1, 'admin', '2025-01-01 00:00:00', '0000' FROM BASEDB.SYS_RESOURCE WHERE datagroup = '0000' AND treeid LIKE '0002%';

-- buttons (method rights "clazz:m1|m2"; they do not open an Ajax module by themselves)
INSERT INTO BASEDB.SYS_RESOURCE_BUTTON (indexno, resouceindex, btnname, icon, clazz, method, state, creater, creattime, domid, sort, datagroup) VALUES
('SRB0001', '00010001', '新增/修改用户', 'md-add', 'modules.base.sys.api.sys.action.userAction', 'userOperate|checkloginname', 1, 'admin', '2025-01-01 00:00:00', 'btnUserOperate', 1, '0000'),
('SRB0002', '00010001', '删除用户', 'md-trash', 'modules.base.sys.api.sys.action.userAction', 'multDelete', 1, 'admin', '2025-01-01 00:00:00', 'btnUserDelete', 2, '0000'),
('SRB0003', '00010001', '冻结/解冻', 'md-lock', 'modules.base.sys.api.sys.action.userAction', 'doenabled', 1, 'admin', '2025-01-01 00:00:00', 'btnUserEnabled', 3, '0000'),
('SRB0004', '00020001', '修改密码', 'md-key', 'modules.base.sys.api.BaseAction', 'changePSW', 1, 'admin', '2025-01-01 00:00:00', 'btnChangePsw', 1, '0000');

INSERT INTO BASEDB.SYS_ROLE_BUTTON (roleid, btninidexno, state, creater, createtime, datagroup) VALUES
('0001', 'SRB0001', 1, 'admin', '2025-01-01 00:00:00', '0000'),
('0001', 'SRB0002', 1, 'admin', '2025-01-01 00:00:00', '0000'),
('0001', 'SRB0003', 1, 'admin', '2025-01-01 00:00:00', '0000'),
('0001', 'SRB0004', 1, 'admin', '2025-01-01 00:00:00', '0000'),
('0003', 'SRB0004', 1, 'admin', '2025-01-01 00:00:00', '0000');

-- ---------------------------------------------------------------------------------------------------
-- users
-- ---------------------------------------------------------------------------------------------------
INSERT INTO BASEDB.SYS_USER (loginname, realname, password, descript, mobil, location, logincount, enabled, nickname, datagroup, unittreeid) VALUES
('admin', '系统管理员', '4JvaIMMFJf2mLKlfE2dVSg', '系统管理员', '', 1, 0, 0, 'admin', '0000', '0000'),
('user1', '普通用户', 'gfKcFW00l4x8adb4ntlKLA', '普通用户', '', 2, 0, 0, 'user1', '0000', '0000');

INSERT INTO BASEDB.SYS_USERROLE (loginname, roleid, optime, opter, datagroup) VALUES
('admin', '0001', '2025-01-01 00:00:00', 'admin', '0000'),
('user1', '0003', '2025-01-01 00:00:00', 'admin', '0000');

INSERT INTO BASEDB.SYS_USERUNIT (loginname, unitindex, datagroup, state, isdefault) VALUES
('admin', '0000', '0000', 1, 1),
('user1', '0000', '0000', 1, 1);

INSERT INTO base_user_extend (loginname, usercode, datagroup, userstate) VALUES
('admin', 'admin', '0000', 1),
('user1', 'user1', '0000', 1);

-- timers (BusinessTimer): nightly clock sync + database backup (runs only with DBBAK=1), ExpireJob every 5 seconds
INSERT INTO business_job_cnf (job_name, clazz, time_express, job_group_name, trigger_group_name, state, job_type) VALUES
('PrepareJob', 'com.zm.timer.job.PrepareJob', '0 0 2 * * ?', 'BASEJOBGROUP', 'BASETRIGGERGROUP', 1, 1),
('ExpireJob', 'com.zm.timer.job.ExpireJob', '0/5 * * * * ?', 'BASEJOBGROUP', 'BASETRIGGERGROUP', 1, 1);

-- pool mqeyetotal (RedisDataChange reads statecodes through it), here the zmweb database; password as in dbpool_default.properties
INSERT INTO code_db_cnf (dbname, dbtype, dbdriveclass, dburl, username, password, initialsize, maxactive, minidle, maxwait, validquery, filters, tberm, mppspcs, creater, creattime, state) VALUES
('mqeyetotal', 3, 'com.mysql.cj.jdbc.Driver', 'jdbc:mysql://127.0.0.1:3306/zmweb?useUnicode=true&characterEncoding=utf8', 'zm', 'Isar8eZAuotoCOC7Cimscw', 1, 5, 1, 5000, 'SELECT 1', 'stat', 60000, 20, 'admin', '2025-01-01 00:00:00', 1);

-- outside addresses: time source (DateUtil.synTimeToLocation), map services (LocationUtil)
INSERT INTO base_sys_cnf (pkey, pval, encrypt, encryptcode, state, updatetime, cnfparamsdes, modulename, modulcode) VALUES
('TIMEURL', 'http://www.baidu.com', 0, '', 1, '2025-01-01 00:00:00', '网络时间来源地址(响应头Date)', '系统', 'SYS'),
('TXMAPURL', 'http://apis.map.qq.com', 0, '', 1, '2025-01-01 00:00:00', '腾讯地图服务地址', '地图', 'MAP'),
('BDMAPURL', 'http://api.map.baidu.com', 0, '', 1, '2025-01-01 00:00:00', '百度地图服务地址', '地图', 'MAP');
