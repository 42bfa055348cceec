-- Schema of every table the code reads or writes.
-- Loaded with `mysql zmweb < 01_schema.sql` after db/setup.sh has (re)created the databases zmweb, BASEDB and based
-- (server runs with lower_case_table_names=1 and utf8mb4).
-- BASEDB.SYS_* : tables named through modules/base/sys/util/AuthorityUtil (prefix = base_sys_cnf BASEDBNAME, default BASEDB).
-- All other tables live in the default pool's database zmweb.
-- Times are VARCHAR(30): the code writes and parses them as "yyyy-MM-dd HH:mm:ss" strings (and often writes "").
-- Text columns default to '' and numbers to 0, since several inserts leave columns out.
-- Tables of datagroup-scoped rows key on (code, datagroup): the code copies rows from one datagroup to another.

SET NAMES utf8mb4;

-- ===================================================================================================
-- BASEDB (AuthorityUtil)
-- ===================================================================================================

CREATE TABLE BASEDB.SYS_USER (
	loginname VARCHAR(50) NOT NULL,
	realname VARCHAR(100) DEFAULT '',
	password VARCHAR(500) DEFAULT '',
	descript VARCHAR(500) DEFAULT '',
	address VARCHAR(500) DEFAULT '',
	mobil VARCHAR(50) DEFAULT '',
	telephone VARCHAR(50) DEFAULT '',
	location INT DEFAULT 0,
	lastlogintime VARCHAR(30) DEFAULT '',
	lastloginip VARCHAR(100) DEFAULT '',
	logincount INT DEFAULT 0,
	enabled INT DEFAULT 0,
	iconname VARCHAR(200) DEFAULT '',
	iconurl VARCHAR(500) DEFAULT '',
	sex VARCHAR(10) DEFAULT '',
	accounttype VARCHAR(50) DEFAULT '',
	nickname VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	t_online INT DEFAULT 0,
	onlinestate INT DEFAULT 0,
	unittreeid VARCHAR(100) DEFAULT '',
	linkemail VARCHAR(200) DEFAULT '',
	linkqq VARCHAR(50) DEFAULT '',
	userintegrals INT DEFAULT 0,
	groupid VARCHAR(100) DEFAULT '',
	PRIMARY KEY (loginname, datagroup)
);

CREATE TABLE BASEDB.SYS_ROLE (
	roleid VARCHAR(50) NOT NULL,
	name VARCHAR(100) DEFAULT '',
	type INT DEFAULT 0,
	location INT DEFAULT 0,
	descript VARCHAR(500) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	creatunitid VARCHAR(500) DEFAULT '',
	platformcode VARCHAR(50) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	PRIMARY KEY (roleid, datagroup)
);

CREATE TABLE BASEDB.SYS_USERROLE (
	loginname VARCHAR(50) DEFAULT '',
	roleid VARCHAR(50) DEFAULT '',
	optime VARCHAR(30) DEFAULT '',
	opter VARCHAR(50) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT ''
);

-- PC menu resources; clazz/method feed the rights (ResourceUtil.innitRoleClazzMethod)
CREATE TABLE BASEDB.SYS_RESOURCE (
	indexno VARCHAR(100) NOT NULL,
	treeid VARCHAR(100) DEFAULT '',
	pid VARCHAR(100) DEFAULT '',
	name VARCHAR(100) DEFAULT '',
	path VARCHAR(200) DEFAULT '',
	title VARCHAR(100) DEFAULT '',
	sysname VARCHAR(100) DEFAULT '',
	hideinmenu INT DEFAULT 0,
	hideinbread INT DEFAULT 0,
	notcache INT DEFAULT 0,
	showalways INT DEFAULT 0,
	redirect VARCHAR(200) DEFAULT '',
	component VARCHAR(200) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	platcode VARCHAR(50) DEFAULT '',
	icon VARCHAR(100) DEFAULT '',
	location INT DEFAULT 0,
	clazz VARCHAR(200) DEFAULT '',
	method VARCHAR(500) DEFAULT '',
	PRIMARY KEY (indexno, datagroup)
);

-- app menu resources (same row shape, read with Sys_resource)
CREATE TABLE BASEDB.SYS_RESOURCE_APP (
	indexno VARCHAR(100) NOT NULL,
	treeid VARCHAR(100) DEFAULT '',
	pid VARCHAR(100) DEFAULT '',
	name VARCHAR(100) DEFAULT '',
	path VARCHAR(200) DEFAULT '',
	title VARCHAR(100) DEFAULT '',
	sysname VARCHAR(100) DEFAULT '',
	hideinmenu INT DEFAULT 0,
	hideinbread INT DEFAULT 0,
	notcache INT DEFAULT 0,
	showalways INT DEFAULT 0,
	redirect VARCHAR(200) DEFAULT '',
	component VARCHAR(200) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	platcode VARCHAR(50) DEFAULT '',
	icon VARCHAR(100) DEFAULT '',
	location INT DEFAULT 0,
	clazz VARCHAR(200) DEFAULT '',
	method VARCHAR(500) DEFAULT '',
	PRIMARY KEY (indexno, datagroup)
);

-- buttons of a resource; the Ctl inserts leave datagroup out, hence the default
CREATE TABLE BASEDB.SYS_RESOURCE_BUTTON (
	indexno VARCHAR(100) NOT NULL,
	resouceindex VARCHAR(100) DEFAULT '',
	btnname VARCHAR(100) DEFAULT '',
	icon VARCHAR(100) DEFAULT '',
	clazz VARCHAR(200) DEFAULT '',
	method VARCHAR(500) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	domid VARCHAR(100) DEFAULT '',
	sort INT DEFAULT 0,
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	PRIMARY KEY (indexno, datagroup)
);

CREATE TABLE BASEDB.SYS_ROLERESOURCE (
	roleid VARCHAR(50) DEFAULT '',
	resourceid VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT ''
);

CREATE TABLE BASEDB.SYS_ROLERESOURCE_APP (
	roleid VARCHAR(50) DEFAULT '',
	resourceid VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT ''
);

CREATE TABLE BASEDB.SYS_ROLE_BUTTON (
	roleid VARCHAR(50) DEFAULT '',
	btninidexno VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT ''
);

CREATE TABLE BASEDB.SYS_ROLEBTN_APP (
	roleid VARCHAR(50) DEFAULT '',
	btninidexno VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT ''
);

CREATE TABLE BASEDB.SYS_UNIT (
	treeid VARCHAR(100) NOT NULL,
	typeid VARCHAR(50) DEFAULT '',
	name VARCHAR(200) DEFAULT '',
	infotype INT DEFAULT 0,
	location INT DEFAULT 0,
	descript VARCHAR(500) DEFAULT '',
	linkadd VARCHAR(500) DEFAULT '',
	linktel VARCHAR(50) DEFAULT '',
	linkmail VARCHAR(200) DEFAULT '',
	linkweb VARCHAR(500) DEFAULT '',
	pcode VARCHAR(100) DEFAULT '',
	dcode VARCHAR(100) DEFAULT '',
	bindipurl VARCHAR(1000) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	PRIMARY KEY (treeid, datagroup)
);

CREATE TABLE BASEDB.SYS_UNITTYPE (
	indexno VARCHAR(50) NOT NULL,
	name VARCHAR(100) DEFAULT '',
	location INT DEFAULT 0,
	descript VARCHAR(500) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	PRIMARY KEY (indexno, datagroup)
);

-- exactly five columns: userAction inserts positionally "value(loginname, treeId, datagroup, 1, isDefault)";
-- SysUnitAction and Sys_user read unitindex
CREATE TABLE BASEDB.SYS_USERUNIT (
	loginname VARCHAR(50) DEFAULT '',
	unitindex VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0,
	isdefault INT DEFAULT 0
);

CREATE TABLE BASEDB.SYS_POSITION (
	positionindex VARCHAR(50) NOT NULL,
	name VARCHAR(100) DEFAULT '',
	type INT DEFAULT 0,
	location INT DEFAULT 0,
	descript VARCHAR(500) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	creatunitid VARCHAR(500) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	PRIMARY KEY (positionindex, datagroup)
);

CREATE TABLE BASEDB.SYS_USERPOSITION (
	loginname VARCHAR(50) DEFAULT '',
	positionindex VARCHAR(50) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0
);

CREATE TABLE BASEDB.SYS_PLATFORM (
	platformcode VARCHAR(50) NOT NULL,
	platformname VARCHAR(100) DEFAULT '',
	platformsname VARCHAR(100) DEFAULT '',
	platformalias VARCHAR(100) DEFAULT '',
	platformicon VARCHAR(500) DEFAULT '',
	platformoper VARCHAR(50) DEFAULT '',
	platformstate INT DEFAULT 0,
	platformurl VARCHAR(500) DEFAULT '',
	platformdecript VARCHAR(500) DEFAULT '',
	platformorder INT DEFAULT 0,
	defaulturl VARCHAR(500) DEFAULT '',
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	platformdomain VARCHAR(500) DEFAULT '',
	iconname VARCHAR(200) DEFAULT '',
	PRIMARY KEY (platformcode, datagroup)
);

CREATE TABLE BASEDB.SYS_DATAGROUP (
	datagroup VARCHAR(50) NOT NULL,
	groupname VARCHAR(200) DEFAULT '',
	groupdes VARCHAR(500) DEFAULT '',
	groupstate INT DEFAULT 0,
	locationorder INT DEFAULT 0,
	groupdname VARCHAR(500) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	bindsysurls VARCHAR(1000) DEFAULT '',
	grouptype INT DEFAULT 0,
	odatagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (datagroup)
);

-- routing: one row per module path (WebConfigFactory)
CREATE TABLE BASEDB.SYS_MODULE (
	indexno VARCHAR(100) NOT NULL,
	modulecode VARCHAR(50) DEFAULT '',
	path VARCHAR(200) DEFAULT '',
	form VARCHAR(200) DEFAULT '',
	scope VARCHAR(50) DEFAULT '',
	action VARCHAR(200) DEFAULT '',
	defaultpage VARCHAR(100) DEFAULT '',
	modulename VARCHAR(100) DEFAULT '',
	ordernum INT DEFAULT 0,
	linkclass VARCHAR(200) DEFAULT '',
	linkpages VARCHAR(500) DEFAULT '',
	initmethod VARCHAR(100) DEFAULT '',
	authcode VARCHAR(100) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- pages of a module (lnkmodule = SYS_MODULE.modulecode)
CREATE TABLE BASEDB.SYS_PAGE (
	indexno VARCHAR(100) NOT NULL,
	lnkmodule VARCHAR(50) DEFAULT '',
	name VARCHAR(100) DEFAULT '',
	pdescript VARCHAR(500) DEFAULT '',
	url VARCHAR(500) DEFAULT '',
	type VARCHAR(50) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- ===================================================================================================
-- zmweb: views over BASEDB tables the code also names without the schema prefix
-- ===================================================================================================

-- ZMWSMsgHandler.checkLogin: SELECT * FROM SYS_USER
CREATE VIEW SYS_USER AS SELECT * FROM BASEDB.SYS_USER;

-- ResourceUtil.getCtlRoleList: SELECT roleid FROM sys_userrole
CREATE VIEW sys_userrole AS SELECT * FROM BASEDB.SYS_USERROLE;

-- Sys_userCtl-style Sys_userunitCtl (columns loginname, unitid, ext1..ext3, deletes by dataGroup)
CREATE VIEW sys_userunit AS
	SELECT loginname, unitindex AS unitid, datagroup, state AS ext1, isdefault AS ext2, '' AS ext3
	FROM BASEDB.SYS_USERUNIT;

-- Sys_pageCtl.deleteByName(s): delete from sys_page
CREATE VIEW sys_page AS SELECT * FROM BASEDB.SYS_PAGE;

-- ===================================================================================================
-- based: view over the BASEDB table the code names under that schema
-- ===================================================================================================

-- Base_deploymentAction.getUnitList: select treeId,name from based.sys_unit where dataGroup = ?
CREATE VIEW based.sys_unit AS SELECT * FROM BASEDB.SYS_UNIT;

-- ===================================================================================================
-- zmweb: system tables
-- ===================================================================================================

-- system settings (SysCNFManager: SELECT * FROM base_sys_cnf WHERE STATE = 1)
CREATE TABLE base_sys_cnf (
	pkey VARCHAR(100) NOT NULL,
	pval VARCHAR(2000) DEFAULT '',
	encrypt INT DEFAULT 0,
	encryptcode VARCHAR(200) DEFAULT '',
	state INT DEFAULT 0,
	updatetime VARCHAR(30) DEFAULT '',
	cnfparamsdes VARCHAR(500) DEFAULT '',
	modulename VARCHAR(100) DEFAULT '',
	modulcode VARCHAR(100) DEFAULT '',
	PRIMARY KEY (pkey)
);

-- IP black/white list: safetype 0 black, 1 white; ext1 = 1 marks the list in force; note = one IP per line
CREATE TABLE sys_safeconfig (
	id INT NOT NULL AUTO_INCREMENT,
	safetype INT DEFAULT 0,
	note TEXT,
	ext1 INT DEFAULT 0,
	ext2 VARCHAR(200) DEFAULT '',
	ext3 VARCHAR(200) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE t_base_errmsg (
	id INT NOT NULL AUTO_INCREMENT,
	errmsgzh VARCHAR(500) DEFAULT '',
	errmsgen VARCHAR(500) DEFAULT '',
	errcode VARCHAR(50) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	modecode VARCHAR(50) DEFAULT '',
	modename VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	creattime VARCHAR(30) DEFAULT '',
	solution VARCHAR(1000) DEFAULT '',
	errlevel INT DEFAULT 0,
	PRIMARY KEY (id)
);

-- operation / login log (logtype 0 login, 1 operation)
CREATE TABLE sys_log (
	id INT NOT NULL AUTO_INCREMENT,
	info TEXT,
	operator VARCHAR(50) DEFAULT '',
	operatorip VARCHAR(100) DEFAULT '',
	browser VARCHAR(100) DEFAULT '',
	browserversion VARCHAR(100) DEFAULT '',
	operatingsystem VARCHAR(100) DEFAULT '',
	operatortime VARCHAR(30) DEFAULT '',
	operatortype VARCHAR(20) DEFAULT '',
	logtype VARCHAR(10) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE t_sys_oplog (
	indexno VARCHAR(100) NOT NULL,
	optime VARCHAR(30) DEFAULT '',
	oper VARCHAR(50) DEFAULT '',
	oldobj TEXT,
	newobj TEXT,
	changedescript TEXT,
	targettable VARCHAR(100) DEFAULT '',
	primikeys VARCHAR(500) DEFAULT '',
	lnkmodule VARCHAR(100) DEFAULT '',
	opip VARCHAR(100) DEFAULT '',
	optype INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

CREATE TABLE sys_user_relation (
	indexno VARCHAR(100) NOT NULL,
	loginname VARCHAR(50) DEFAULT '',
	unitid VARCHAR(100) DEFAULT '',
	unitname VARCHAR(200) DEFAULT '',
	relationid VARCHAR(100) DEFAULT '',
	relationname VARCHAR(200) DEFAULT '',
	relationtype VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	creatime VARCHAR(30) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE sys_link_button (
	indexno VARCHAR(100) NOT NULL,
	relyindex VARCHAR(100) DEFAULT '',
	relytype VARCHAR(50) DEFAULT '',
	relyclazzmethod VARCHAR(500) DEFAULT '',
	resoucetype VARCHAR(50) DEFAULT '',
	icon VARCHAR(100) DEFAULT '',
	clazz VARCHAR(200) DEFAULT '',
	method VARCHAR(500) DEFAULT '',
	state INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	domid VARCHAR(100) DEFAULT '',
	sort INT DEFAULT 0,
	description VARCHAR(500) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- redirects for unknown URLs (NotFoundTool; type 0 exact match, totype 0 redirect)
CREATE TABLE base_not_found (
	indexno VARCHAR(100) NOT NULL,
	fromurl VARCHAR(500) DEFAULT '',
	tourl VARCHAR(500) DEFAULT '',
	state INT DEFAULT 0,
	type INT DEFAULT 0,
	totype INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

-- Quartz jobs (BusinessTimer: STATE = 1 AND JOB_TYPE = 1; columns read as jobName, clazz, timeExpress, ...)
CREATE TABLE business_job_cnf (
	id INT NOT NULL AUTO_INCREMENT,
	job_name VARCHAR(100) DEFAULT '',
	clazz VARCHAR(200) DEFAULT '',
	time_express VARCHAR(100) DEFAULT '',
	job_group_name VARCHAR(100) DEFAULT '',
	trigger_group_name VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	job_type INT DEFAULT 0,
	PRIMARY KEY (id)
);

-- extra pools (DBConnectionManager, code generator)
CREATE TABLE code_db_cnf (
	id INT NOT NULL AUTO_INCREMENT,
	dbname VARCHAR(100) DEFAULT '',
	dbtype INT DEFAULT 0,
	dbdriveclass VARCHAR(200) DEFAULT '',
	dburl VARCHAR(500) DEFAULT '',
	username VARCHAR(100) DEFAULT '',
	password VARCHAR(500) DEFAULT '',
	initialsize INT DEFAULT 0,
	maxactive INT DEFAULT 0,
	minidle INT DEFAULT 0,
	maxwait INT DEFAULT 0,
	poolps INT DEFAULT 0,
	mops INT DEFAULT 0,
	validquery VARCHAR(200) DEFAULT '',
	filters VARCHAR(200) DEFAULT '',
	tberm INT DEFAULT 0,
	mppspcs INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (id)
);

-- ===================================================================================================
-- zmweb: code dictionary
-- ===================================================================================================

CREATE TABLE base_dmjfl (
	id INT NOT NULL AUTO_INCREMENT,
	flmc VARCHAR(200) DEFAULT '',
	flbm VARCHAR(100) DEFAULT '',
	flbh VARCHAR(100) DEFAULT '',
	cjr VARCHAR(50) DEFAULT '',
	cjsj VARCHAR(30) DEFAULT '',
	location VARCHAR(50) DEFAULT '',
	bz VARCHAR(500) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	ywbm VARCHAR(100) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE base_daimjb (
	id INT NOT NULL AUTO_INCREMENT,
	f_vc_daimmc VARCHAR(200) DEFAULT '',
	f_vc_daimxh VARCHAR(100) DEFAULT '',
	f_vc_sxbh VARCHAR(100) DEFAULT '',
	f_vc_ysjbm VARCHAR(100) DEFAULT '',
	f_vc_daimz VARCHAR(100) DEFAULT '',
	f_vc_daimjbh VARCHAR(100) DEFAULT '',
	f_vc_daimjmc VARCHAR(200) DEFAULT '',
	f_vc_biaozh VARCHAR(100) DEFAULT '',
	f_vc_daimjbj VARCHAR(100) DEFAULT '',
	f_vc_daimsm TEXT,
	f_vc_beiz TEXT,
	f_vc_caozr VARCHAR(50) DEFAULT '',
	f_dt_caozsj VARCHAR(30) DEFAULT '',
	f_nb_caozlx INT DEFAULT 0,
	ssfl VARCHAR(100) DEFAULT '',
	bz VARCHAR(500) DEFAULT '',
	pid VARCHAR(100) DEFAULT '',
	location INT DEFAULT 0,
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

-- ===================================================================================================
-- zmweb: user extension, push settings, bindings
-- ===================================================================================================

CREATE TABLE base_user_extend (
	loginname VARCHAR(50) NOT NULL,
	usercode VARCHAR(100) DEFAULT '',
	bindmobil VARCHAR(50) DEFAULT '',
	bindemail VARCHAR(200) DEFAULT '',
	bindqq VARCHAR(50) DEFAULT '',
	bindwxopenid VARCHAR(200) DEFAULT '',
	bindqywxopenid VARCHAR(200) DEFAULT '',
	bindsocket VARCHAR(200) DEFAULT '',
	bindwebsocket VARCHAR(200) DEFAULT '',
	bindpushid VARCHAR(200) DEFAULT '',
	authcode VARCHAR(200) DEFAULT '',
	bindpushtag VARCHAR(200) DEFAULT '',
	mobilstate INT DEFAULT 0,
	emailstate INT DEFAULT 0,
	qqstate INT DEFAULT 0,
	userstate INT DEFAULT 0,
	pushstate INT DEFAULT 0,
	wxstate INT DEFAULT 0,
	qywxstate INT DEFAULT 0,
	socketstate INT DEFAULT 0,
	websocketstate INT DEFAULT 0,
	authstate INT DEFAULT 0,
	datagroup VARCHAR(50) NOT NULL DEFAULT '',
	ucode VARCHAR(100) DEFAULT '',
	psw VARCHAR(500) DEFAULT '',
	idcard VARCHAR(50) DEFAULT '',
	idname VARCHAR(100) DEFAULT '',
	paybindstate INT DEFAULT 0,
	sign VARCHAR(500) DEFAULT '',
	invitecode VARCHAR(100) DEFAULT '',
	bindpushalias VARCHAR(200) DEFAULT '',
	PRIMARY KEY (loginname, datagroup)
);

CREATE TABLE base_user_link_msg (
	id INT NOT NULL AUTO_INCREMENT,
	singid VARCHAR(200) DEFAULT '',
	unionid VARCHAR(200) DEFAULT '',
	access_token VARCHAR(1000) DEFAULT '',
	expires_in VARCHAR(50) DEFAULT '',
	refresh_token VARCHAR(1000) DEFAULT '',
	link_system_type VARCHAR(50) DEFAULT '',
	link_user VARCHAR(50) DEFAULT '',
	nick_name VARCHAR(200) DEFAULT '',
	sex INT DEFAULT 0,
	city VARCHAR(100) DEFAULT '',
	province VARCHAR(100) DEFAULT '',
	country VARCHAR(100) DEFAULT '',
	headimgurl VARCHAR(500) DEFAULT '',
	privilege TEXT,
	appid VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	app_key VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (id)
);

-- do-not-disturb window written by BaseAction.setNoDisturbTimes
CREATE TABLE base_user_push_set (
	id INT NOT NULL AUTO_INCREMENT,
	ucode VARCHAR(100) DEFAULT '',
	start_time VARCHAR(30) DEFAULT '',
	end_time VARCHAR(30) DEFAULT '',
	set_time VARCHAR(30) DEFAULT '',
	cancel_time VARCHAR(30) DEFAULT '',
	dindexno VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	set_imei VARCHAR(100) DEFAULT '',
	cancel_imei VARCHAR(100) DEFAULT '',
	data_group VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

-- do-not-disturb window read by MsgSendTool
CREATE TABLE business_user_push_set (
	id INT NOT NULL AUTO_INCREMENT,
	ucode VARCHAR(100) DEFAULT '',
	start_time VARCHAR(30) DEFAULT '',
	end_time VARCHAR(30) DEFAULT '',
	set_time VARCHAR(30) DEFAULT '',
	cancel_time VARCHAR(30) DEFAULT '',
	dindexno VARCHAR(100) DEFAULT '',
	state INT DEFAULT 0,
	set_imei VARCHAR(100) DEFAULT '',
	cancel_imei VARCHAR(100) DEFAULT '',
	data_group VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

-- e-mail bind codes (AjaxDoBase.bindAccount LINKEMAIL)
CREATE TABLE base_email (
	indexno VARCHAR(100) NOT NULL,
	kword VARCHAR(100) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE base_user_email (
	id INT NOT NULL AUTO_INCREMENT,
	eindexno VARCHAR(100) DEFAULT '',
	loginname VARCHAR(50) DEFAULT '',
	receiveremail VARCHAR(200) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (id)
);

-- SMS bind codes (AjaxDoBase.bindAccount MOBIL)
CREATE TABLE business_msg_sms (
	id INT NOT NULL AUTO_INCREMENT,
	receiver VARCHAR(50) DEFAULT '',
	importentmsg VARCHAR(100) DEFAULT '',
	linkmodule VARCHAR(100) DEFAULT '',
	sendtime VARCHAR(30) DEFAULT '',
	PRIMARY KEY (id)
);

-- SMS replies (SMSSYUtil.ReceiveSMSCallBack)
CREATE TABLE business_msg_sms_receive (
	indexno VARCHAR(100) NOT NULL,
	address VARCHAR(50) DEFAULT '',
	content TEXT,
	app VARCHAR(100) DEFAULT '',
	receivetime VARCHAR(30) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- ===================================================================================================
-- zmweb: tokens, API apps, messages
-- ===================================================================================================

CREATE TABLE business_token_log (
	id INT NOT NULL AUTO_INCREMENT,
	createtime VARCHAR(30) DEFAULT '',
	invalidtime VARCHAR(30) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	token VARCHAR(1000) DEFAULT '',
	requesturl VARCHAR(2000) DEFAULT '',
	state INT DEFAULT 0,
	uuid VARCHAR(200) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	appkey VARCHAR(200) DEFAULT '',
	bindmsg TEXT,
	tokenType INT DEFAULT 0,
	reqClientType VARCHAR(50) DEFAULT '',
	reqIp VARCHAR(100) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE business_app_msg (
	id INT NOT NULL AUTO_INCREMENT,
	apikey VARCHAR(100) DEFAULT '',
	secretkey VARCHAR(500) DEFAULT '',
	manger VARCHAR(50) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	token VARCHAR(1000) DEFAULT '',
	tokeninvalidtime VARCHAR(30) DEFAULT '',
	appname VARCHAR(200) DEFAULT '',
	appindexno VARCHAR(100) DEFAULT '',
	lastip VARCHAR(100) DEFAULT '',
	bindip VARCHAR(500) DEFAULT '',
	binddb VARCHAR(100) DEFAULT '',
	accounttype VARCHAR(50) DEFAULT '',
	appcode VARCHAR(100) DEFAULT '',
	localport VARCHAR(50) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	bindredis INT DEFAULT 0,
	authorizeurl VARCHAR(1000) DEFAULT '',
	lastbeattime VARCHAR(30) DEFAULT '',
	lastbeatmsg VARCHAR(1000) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE business_app_cnf (
	appcode VARCHAR(100) NOT NULL,
	bindwebsocketno VARCHAR(100) DEFAULT '',
	bindsocketno VARCHAR(100) DEFAULT '',
	smslimit INT DEFAULT 0,
	vsmslimit INT DEFAULT 0,
	pushlimit INT DEFAULT 0,
	wxpushlimit INT DEFAULT 0,
	emaillimit INT DEFAULT 0,
	smsdaylimit INT DEFAULT 0,
	vsmsdaylimit INT DEFAULT 0,
	pushdaylimit INT DEFAULT 0,
	wxpushdaylimit INT DEFAULT 0,
	emaildaylimit INT DEFAULT 0,
	smsuserlimit INT DEFAULT 0,
	pushuserlimit INT DEFAULT 0,
	wxpushuserlimit INT DEFAULT 0,
	emailuserlimit INT DEFAULT 0,
	wxpushused INT DEFAULT 0,
	pushused INT DEFAULT 0,
	smsused INT DEFAULT 0,
	vsmsused INT DEFAULT 0,
	emailused INT DEFAULT 0,
	PRIMARY KEY (appcode)
);

-- third-party API accounts (e-mail, SMS, push, voice); linkkey = licence uniqueKey
CREATE TABLE business_useapi_conf (
	indexno VARCHAR(100) NOT NULL,
	apiurl VARCHAR(500) DEFAULT '',
	account VARCHAR(200) DEFAULT '',
	verificcode VARCHAR(500) DEFAULT '',
	accounttype VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0,
	singname VARCHAR(200) DEFAULT '',
	linkmodular VARCHAR(100) DEFAULT '',
	linkkey VARCHAR(100) DEFAULT '',
	cnftype VARCHAR(50) DEFAULT '',
	portmsg VARCHAR(100) DEFAULT '',
	encode INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

-- mobile app releases
CREATE TABLE business_app (
	indexno VARCHAR(100) NOT NULL,
	appcode VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	appname VARCHAR(200) DEFAULT '',
	appos VARCHAR(50) DEFAULT '',
	appversion INT DEFAULT 0,
	appversioncode VARCHAR(50) DEFAULT '',
	appfileurl VARCHAR(500) DEFAULT '',
	appupdatedesc TEXT,
	appupdatetime VARCHAR(30) DEFAULT '',
	mustupload INT DEFAULT 0,
	serverversion INT DEFAULT 0,
	serverversioncode VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

CREATE TABLE business_msg (
	indexno VARCHAR(100) NOT NULL,
	title VARCHAR(200) DEFAULT '',
	subtitle VARCHAR(200) DEFAULT '',
	msgcontent TEXT,
	cover_url VARCHAR(500) DEFAULT '',
	sendtime VARCHAR(30) DEFAULT '',
	failuretime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	linkmodule VARCHAR(100) DEFAULT '',
	linkindexno VARCHAR(100) DEFAULT '',
	linkcindexno VARCHAR(100) DEFAULT '',
	importentmsg VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	params TEXT,
	sender VARCHAR(50) DEFAULT '',
	viewtimes INT DEFAULT 0,
	needback INT DEFAULT 0,
	linkfiles TEXT,
	opurl VARCHAR(500) DEFAULT '',
	templatecode VARCHAR(100) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- send log; channeid is queried by SubHookService (never written by the Ctl)
CREATE TABLE business_msg_send_log (
	indexno VARCHAR(100) NOT NULL,
	linkmsgindexno VARCHAR(100) DEFAULT '',
	receiver VARCHAR(100) DEFAULT '',
	sendtime VARCHAR(30) DEFAULT '',
	failuretime VARCHAR(30) DEFAULT '',
	receivetime VARCHAR(30) DEFAULT '',
	msgtype INT DEFAULT 0,
	state INT DEFAULT 0,
	channel INT DEFAULT 0,
	channelcode VARCHAR(100) DEFAULT '',
	channeid VARCHAR(100) DEFAULT '',
	codetype VARCHAR(50) DEFAULT '',
	opurl VARCHAR(500) DEFAULT '',
	sendresult INT DEFAULT 0,
	scantype INT DEFAULT 0,
	sendbackstr TEXT,
	receipted INT DEFAULT 0,
	receiptmsg TEXT,
	PRIMARY KEY (indexno)
);

CREATE TABLE business_sms_mod (
	indexno VARCHAR(100) NOT NULL,
	sms_signature VARCHAR(100) DEFAULT '',
	sms_content TEXT,
	template_id VARCHAR(100) DEFAULT '',
	sms_provider VARCHAR(100) DEFAULT '',
	template_status INT DEFAULT 0,
	sms_title VARCHAR(200) DEFAULT '',
	sms_people VARCHAR(100) DEFAULT '',
	add_date VARCHAR(30) DEFAULT '',
	sms_use VARCHAR(200) DEFAULT '',
	sms_indexno VARCHAR(100) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE base_email_modular (
	modularcode VARCHAR(100) NOT NULL,
	modularname VARCHAR(200) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	modularnote TEXT,
	groupid VARCHAR(100) DEFAULT '',
	grouptype VARCHAR(50) DEFAULT '',
	PRIMARY KEY (modularcode)
);

-- ===================================================================================================
-- zmweb: files, points, orders, invite codes, one-off URLs
-- ===================================================================================================

CREATE TABLE base_upload (
	id INT NOT NULL AUTO_INCREMENT,
	indexno VARCHAR(100) DEFAULT '',
	referid INT DEFAULT 0,
	referindex VARCHAR(100) DEFAULT '',
	url VARCHAR(1000) DEFAULT '',
	filetype INT DEFAULT 0,
	oldname VARCHAR(500) DEFAULT '',
	filename VARCHAR(500) DEFAULT '',
	refermodular VARCHAR(100) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	filestate INT DEFAULT 0,
	integralcost INT DEFAULT 0,
	icon VARCHAR(500) DEFAULT '',
	PRIMARY KEY (id),
	KEY idx_base_upload_indexno (indexno)
);

CREATE TABLE business_integral_log (
	id INT NOT NULL AUTO_INCREMENT,
	op_index VARCHAR(100) DEFAULT '',
	op_time VARCHAR(30) DEFAULT '',
	op_oper VARCHAR(50) DEFAULT '',
	op_type VARCHAR(50) DEFAULT '',
	op_num INT DEFAULT 0,
	op_descrip VARCHAR(500) DEFAULT '',
	op_account VARCHAR(50) DEFAULT '',
	op_relationindex VARCHAR(100) DEFAULT '',
	op_module VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	link_code VARCHAR(100) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE business_order (
	indexno VARCHAR(100) NOT NULL,
	order_name VARCHAR(200) DEFAULT '',
	order_type VARCHAR(50) DEFAULT '',
	order_total_num INT DEFAULT 0,
	order_total_fee INT DEFAULT 0,
	creater VARCHAR(50) DEFAULT '',
	create_time VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	fee_type VARCHAR(50) DEFAULT '',
	time_start VARCHAR(30) DEFAULT '',
	time_expire VARCHAR(30) DEFAULT '',
	loginname VARCHAR(50) DEFAULT '',
	usercode VARCHAR(100) DEFAULT '',
	cancel_time VARCHAR(30) DEFAULT '',
	remodule VARCHAR(100) DEFAULT '',
	reindexno VARCHAR(100) DEFAULT '',
	recindexno VARCHAR(100) DEFAULT '',
	paytype VARCHAR(50) DEFAULT '',
	prepayid VARCHAR(200) DEFAULT '',
	paycode VARCHAR(200) DEFAULT '',
	paystate INT DEFAULT 0,
	paylnkcode VARCHAR(200) DEFAULT '',
	bank_type VARCHAR(50) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE base_invite_code (
	invitecode VARCHAR(100) NOT NULL,
	getter VARCHAR(50) DEFAULT '',
	user VARCHAR(50) DEFAULT '',
	gettime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	linkmodule VARCHAR(100) DEFAULT '',
	linkcode VARCHAR(100) DEFAULT '',
	linkccode VARCHAR(100) DEFAULT '',
	deadline VARCHAR(30) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	encode INT DEFAULT 0,
	codeval VARCHAR(200) DEFAULT '',
	valunit VARCHAR(50) DEFAULT '',
	bindappcode VARCHAR(100) DEFAULT '',
	callbackurl VARCHAR(500) DEFAULT '',
	PRIMARY KEY (invitecode)
);

CREATE TABLE base_op_url (
	indexno VARCHAR(100) NOT NULL,
	authtype VARCHAR(50) DEFAULT '',
	redirecturl VARCHAR(1000) DEFAULT '',
	forwardurl VARCHAR(1000) DEFAULT '',
	usetime INT DEFAULT 0,
	limittime INT DEFAULT 0,
	linkmodular VARCHAR(100) DEFAULT '',
	linkindexno VARCHAR(100) DEFAULT '',
	linkcindexno VARCHAR(100) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	failuretime VARCHAR(30) DEFAULT '',
	user VARCHAR(50) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

-- ===================================================================================================
-- zmweb: web IM
-- ===================================================================================================

CREATE TABLE base_chat_message (
	id INT NOT NULL AUTO_INCREMENT,
	indexno VARCHAR(100) DEFAULT '',
	usertype VARCHAR(50) DEFAULT '',
	fromcode VARCHAR(100) DEFAULT '',
	fromicon VARCHAR(500) DEFAULT '',
	fromname VARCHAR(100) DEFAULT '',
	tocode VARCHAR(100) DEFAULT '',
	targettype VARCHAR(50) DEFAULT '',
	msgcontent TEXT,
	contenttype INT DEFAULT 0,
	msgindexno VARCHAR(100) DEFAULT '',
	sendtime VARCHAR(30) DEFAULT '',
	readtime VARCHAR(30) DEFAULT '',
	cmd INT DEFAULT 0,
	msgtype INT DEFAULT 0,
	remark VARCHAR(500) DEFAULT '',
	href VARCHAR(500) DEFAULT '',
	fromgroup VARCHAR(100) DEFAULT '',
	readed INT DEFAULT 0,
	msgopstate INT DEFAULT 0,
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE base_chat_friends (
	id INT NOT NULL AUTO_INCREMENT,
	formuser VARCHAR(50) DEFAULT '',
	touser VARCHAR(50) DEFAULT '',
	accepttime VARCHAR(30) DEFAULT '',
	launchtime VARCHAR(30) DEFAULT '',
	tunread INT DEFAULT 0,
	funread INT DEFAULT 0,
	state INT DEFAULT 0,
	fromgroup VARCHAR(100) DEFAULT '',
	togroup VARCHAR(100) DEFAULT '',
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE base_chat_group (
	id INT NOT NULL AUTO_INCREMENT,
	groupname VARCHAR(200) DEFAULT '',
	groupid VARCHAR(100) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	creattime VARCHAR(30) DEFAULT '',
	maxnum INT DEFAULT 0,
	state INT DEFAULT 0,
	avatar VARCHAR(500) DEFAULT '',
	grouptype VARCHAR(50) DEFAULT '',
	membernum INT DEFAULT 0,
	groupdesc VARCHAR(500) DEFAULT '',
	grouplabel VARCHAR(200) DEFAULT '',
	grouplevel INT DEFAULT 0,
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

CREATE TABLE base_chat_group_user (
	id INT NOT NULL AUTO_INCREMENT,
	groupid VARCHAR(100) DEFAULT '',
	userid VARCHAR(50) DEFAULT '',
	jointime VARCHAR(30) DEFAULT '',
	ismanager INT DEFAULT 0,
	state INT DEFAULT 0,
	lastreadtime VARCHAR(30) DEFAULT '',
	unread INT DEFAULT 0,
	datagroup VARCHAR(50) DEFAULT '',
	PRIMARY KEY (id)
);

-- ===================================================================================================
-- zmweb: interface registry, function list, parameter templates
-- ===================================================================================================

CREATE TABLE base_interface_list (
	indexno VARCHAR(100) NOT NULL,
	path VARCHAR(500) DEFAULT '',
	name VARCHAR(200) DEFAULT '',
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	type INT DEFAULT 0,
	params TEXT,
	returndata TEXT,
	icode VARCHAR(100) DEFAULT '',
	exp TEXT,
	selfsystem INT DEFAULT 0,
	sysname VARCHAR(200) DEFAULT '',
	platformcode VARCHAR(50) DEFAULT '',
	needtoken INT DEFAULT 0,
	tokenstr VARCHAR(1000) DEFAULT '',
	ip VARCHAR(100) DEFAULT '',
	dk VARCHAR(50) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE base_function_list (
	indexno VARCHAR(100) NOT NULL,
	packagepath VARCHAR(500) DEFAULT '',
	clazz VARCHAR(200) DEFAULT '',
	functionname VARCHAR(200) DEFAULT '',
	params TEXT,
	returndata TEXT,
	content TEXT,
	exp TEXT,
	creater VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	keywords VARCHAR(500) DEFAULT '',
	PRIMARY KEY (indexno)
);

CREATE TABLE base_paramconf_template (
	indexno VARCHAR(100) NOT NULL,
	name VARCHAR(200) DEFAULT '',
	configjson TEXT,
	description VARCHAR(1000) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	format VARCHAR(50) DEFAULT '',
	linkcode VARCHAR(100) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- the Ctl/obj use checkparm, Base_paramconf_unitAction uses checkparam: both columns exist
CREATE TABLE base_paramconf_unit (
	indexno VARCHAR(100) NOT NULL,
	showname VARCHAR(200) DEFAULT '',
	field VARCHAR(100) DEFAULT '',
	datatype VARCHAR(50) DEFAULT '',
	defaultvalue VARCHAR(500) DEFAULT '',
	readonly INT DEFAULT 0,
	plugintype VARCHAR(50) DEFAULT '',
	datasource VARCHAR(50) DEFAULT '',
	datas TEXT,
	sqlstatement TEXT,
	interfaceurl VARCHAR(500) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	checktype VARCHAR(50) DEFAULT '',
	checkparm VARCHAR(500) DEFAULT '',
	checkparam VARCHAR(500) DEFAULT '',
	state INT DEFAULT 0,
	PRIMARY KEY (indexno)
);

CREATE TABLE base_paramconf_instantiation (
	indexno VARCHAR(100) NOT NULL,
	name VARCHAR(200) DEFAULT '',
	json TEXT,
	description VARCHAR(1000) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	state INT DEFAULT 0,
	linkcode VARCHAR(100) DEFAULT '',
	PRIMARY KEY (indexno)
);

-- state code texts (RedisDataChange, pool mqeyetotal: CONCAT(TPCode,BSCode,SVCode,SateCode) -> VALUE)
CREATE TABLE statecodes (
	id INT NOT NULL AUTO_INCREMENT,
	tpcode VARCHAR(50) DEFAULT '',
	bscode VARCHAR(50) DEFAULT '',
	svcode VARCHAR(50) DEFAULT '',
	satecode VARCHAR(50) DEFAULT '',
	value VARCHAR(200) DEFAULT '',
	PRIMARY KEY (id)
);
