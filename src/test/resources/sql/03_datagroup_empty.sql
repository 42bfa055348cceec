-- Test data: without a licence LicenseUtil.getUNIQUEKEY() is "", so the tests' users are looked up under datagroup "".
SET NAMES utf8mb4;
-- ---------------------------------------------------------------------------------------------------
-- the same users, roles, rights, unit and platform under datagroup "" (LicenseUtil.getUNIQUEKEY() without a licence)
-- ---------------------------------------------------------------------------------------------------
INSERT INTO BASEDB.SYS_USER SELECT loginname, realname, password, descript, address, mobil, telephone, location, lastlogintime, lastloginip, logincount, enabled, iconname, iconurl, sex, accounttype, nickname, '', t_online, onlinestate, unittreeid, linkemail, linkqq, userintegrals, groupid FROM BASEDB.SYS_USER WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_USERROLE (loginname, roleid, optime, opter, datagroup) SELECT loginname, roleid, optime, opter, '' FROM BASEDB.SYS_USERROLE WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_USERUNIT (loginname, unitindex, datagroup, state, isdefault) SELECT loginname, unitindex, '', state, isdefault FROM BASEDB.SYS_USERUNIT WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_UNIT (treeid, typeid, name, infotype, location, descript, pcode, datagroup) SELECT treeid, typeid, name, infotype, location, descript, pcode, '' FROM BASEDB.SYS_UNIT WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_PLATFORM (platformcode, platformname, platformsname, platformalias, platformicon, platformoper, platformstate, platformurl, platformdecript, platformorder, defaulturl, datagroup, platformdomain, iconname)
	SELECT platformcode, platformname, platformsname, platformalias, platformicon, platformoper, platformstate, platformurl, platformdecript, platformorder, defaulturl, '', platformdomain, iconname FROM BASEDB.SYS_PLATFORM WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_ROLE (roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, datagroup) SELECT roleid, name, type, location, descript, creater, creattime, creatunitid, platformcode, '' FROM BASEDB.SYS_ROLE WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_RESOURCE (indexno, treeid, pid, name, path, title, sysname, hideinmenu, hideinbread, notcache, showalways, redirect, component, datagroup, platcode, icon, location, clazz, method)
	SELECT indexno, treeid, pid, name, path, title, sysname, hideinmenu, hideinbread, notcache, showalways, redirect, component, '', platcode, icon, location, clazz, method FROM BASEDB.SYS_RESOURCE WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_ROLERESOURCE (roleid, resourceid, state, creater, createtime, datagroup) SELECT roleid, resourceid, state, creater, createtime, '' FROM BASEDB.SYS_ROLERESOURCE WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_RESOURCE_BUTTON (indexno, resouceindex, btnname, icon, clazz, method, state, creater, creattime, domid, sort, datagroup)
	SELECT indexno, resouceindex, btnname, icon, clazz, method, state, creater, creattime, domid, sort, '' FROM BASEDB.SYS_RESOURCE_BUTTON WHERE datagroup = '0000';
INSERT INTO BASEDB.SYS_ROLE_BUTTON (roleid, btninidexno, state, creater, createtime, datagroup) SELECT roleid, btninidexno, state, creater, createtime, '' FROM BASEDB.SYS_ROLE_BUTTON WHERE datagroup = '0000';
INSERT INTO base_user_extend (loginname, usercode, datagroup, userstate) SELECT loginname, usercode, '', userstate FROM base_user_extend WHERE datagroup = '0000';
