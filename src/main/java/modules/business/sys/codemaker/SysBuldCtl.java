/*
 * Generates Java source text and optional HTML pages for one database table from live JDBC
 * metadata. getClassCode checks that the table exists, then reads the column metadata of a select
 * on it and maps each SQL type to a Java type tag. It fills a seven-slot String array: an entity
 * class, a control class with insert, update, delete and query helpers, an AJAX action class, and,
 * when asked, four pages built from templates. The first column is treated as the key throughout:
 * its type tag picks the key parameter types, the Oracle returning clause and the where clauses. A
 * driver name containing "oracle" switches the generated SQL to PL/SQL blocks, callable
 * statements, date-format expressions and empty-clob placeholders.
 */
package modules.business.sys.codemaker;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.date.DateUtil;
import com.zm.util.file.FileUtil;
import com.zm.util.math.MathUtil;
import com.zm.util.str.StringUtil;

import java.io.File;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import web.db.DBUtil;
import web.db.ObjectCtl;
import web.sys.Globals;

/**
 * Holds no fields; every piece of generator state is a local variable of getClassCode, so separate
 * calls share only what the caller passes in.
 */
public class SysBuldCtl {

    /**
     * pagename is the base package, to which ".obj", ".ctl" and ".action" are appended. tablename
     * is pasted verbatim into the generated SQL and also feeds the class and variable names.
     * creatPage decides whether slots 3 to 6 are filled. Schema is used only as the TABLE_SCHEMA
     * bind value of the column-comment lookup. Slots are 0 entity, 1 Ctl, 2 Action, 3 add page, 4
     * update page, 5 view page and 6 list page. Slots 3 to 6 stay null when creatPage is false,
     * and slots from 1 on stay null if a SQLException stops generation.
     */
    public static String[] getClassCode(Connection con,String pagename,String tablename,boolean creatPage,String Schema){
        // Set only when pagename has a dot after its first character. For example, "modules.biz"
        // gives "import modules.biz", which the Ctl and Action headers complete with ".obj.*;" and
        // ".ctl.*;". A name with no dot, or one starting with a dot, leaves the prefix empty.
        String importLine = "";//当有package时产生导入语句
        if (pagename.indexOf(".")>0){
       	 importLine  = "import "+pagename;
        }
    	// Seven slots, filled in order 0, 1, 2, then 3 to 6 only inside the creatPage branch.
    	String[] codes = new String[7];
        // The entity header stops at "public class " so that the class name derived from the table
        // can be appended once it is known. The package is pagename plus ".obj", and the javadoc
        // records the generation time and the table name.
        codes[0]="package "+pagename+".obj;\n\n"+
                 "import com.zm.util.debug.DebugUtil;\n"+
                 "import com.zm.util.str.StringUtil;\n"+
                 "import com.alibaba.fastjson.JSONObject;\n"+
                 "import java.sql.ResultSet;\n\n" +
                 "/**\n" +
                 "* @author 创建人：coder E-mail:coder@mail.example\n" +
                 "* @version 版本：0.1\n"+
                 "* @since 时间："+DateUtil.getCurDateTime()+"\n"+
                 "* @explain 说明：暂无说明\n"+
                 "* @logs 维护日志\n"+
                 "* @tableName "+tablename+"\n"+
                 "*/\n\n"+
                 "public class ";
        try {
           // i is one index reused by every loop in the method. dbtype stays 0 for generic SQL and
           // becomes 1 when the driver looks like Oracle.
           int i=0;
           int dbtype=0;
           // The existence check runs before tablename is concatenated into the select below. An
           // unknown name therefore raises a SQLException, which the handler at the end prints,
           // and the array returns holding only the entity header.
           if (!isExistingTable(con, tablename)) {
               throw new SQLException("Table not found: " + tablename);
           }
           Statement stmt = con.createStatement();
           // The driver name is lowercased first, so any casing of "oracle" in it selects the
           // Oracle variants.
           if (con.getMetaData().getDriverName().toLowerCase().indexOf("oracle")!=-1){
              dbtype=1;
           }

           // The ordered flag of the fastjson JSONObject keeps keys in insertion order, so the
           // logged field names appear in column order. The values stay empty, and only the keys
           // matter.
           JSONObject fieldNames =new JSONObject(true);

           // The query is run only for its ResultSetMetaData; next() is never called, so no rows
           // are read.
           ResultSet resultSet = stmt.executeQuery("select * from " + tablename);
           ResultSetMetaData metaData = resultSet.getMetaData();
            // Every per-column array has one slot per column and is written at index i-1 by the
            // 1-based JDBC loop. columns[n][0] holds the lowercased column name and columns[n][1]
            // a type tag with a trailing space ("int ", "double ", "String ", "java.sql.Date " or
            // "Clob "). Later code compares these exact strings, so the trailing space has to
            // stay.
            String[][] columns = new String[metaData.getColumnCount()][2];  //生成columns字段信息数组
            String[] rsReads=new String[metaData.getColumnCount()];  //生成from结果集的赋值语句
            // Filled with the lines of the JSON constructor, keyed by the camel-style names that
            // obj2json also writes.
            String[] jsonReads=new String[metaData.getColumnCount()];  //生成from json的赋值语句
            String[] jsonWrites=new String[metaData.getColumnCount()];  //生成to json的赋值语句
            // obj2DBJson keys are the lowercased database column names instead of the camel-style
            // names.
            String[] jsonDbWrites=new String[metaData.getColumnCount()];  //生成to json(数据库字段名)的赋值语句
            //变量及其getset语法数组
            String[][] accessors = new String[metaData.getColumnCount()][2];  //生成类变量getter,setter
            // The initial value is only a placeholder; each pass of the column loop overwrites it
            // with that column's type.
            int sqlType = java.sql.Types.INTEGER;  //DB字段类型
            // The random code goes into the generated class as the serialVersionUID literal.
            String serialUid=DBUtil.getRandomCode(19);  //生成serialUid

            // One leading '0' or '9' is dropped, for example "9123" becomes "123" and "0042"
            // becomes "042".
            if (serialUid.startsWith("0") || serialUid.startsWith("9"))
            {
                serialUid=serialUid.substring(1);
            }
            // Any leading zeros left are then removed, so "042" becomes "42". A literal with a
            // leading zero would be read as octal in the generated source.
            while (serialUid.startsWith("0"))
            {
                serialUid=serialUid.substring(1);
            }
            // An odd random value prefixes a minus sign, so roughly half of the generated classes
            // get a negative serialVersionUID.
            int roundNum = MathUtil.getRandomData(10);
            if (roundNum%2 == 1)
            {
                serialUid="-"+serialUid;
            }
            // The true-flag form of getHumpName is used for the class name and the accessor
            // suffixes, and the false-flag form for field names, JSON keys and the Ctl parameter
            // name.
            String className=StringUtil.getHumpName(tablename, true);  //形成类名
            // Appends the class name, Serializable and the serialVersionUID field. The trailing
            // "\n\t" leaves the indentation for the first field's javadoc.
            codes[0]=codes[0]+className+"  implements java.io.Serializable\n{\n"+"\tprivate static final long serialVersionUID = "+serialUid+"L;\n\t";

            // JDBC column indexes start at 1, so each array write below uses i-1.
            for(i=1;i<=metaData.getColumnCount();i++)
            {
               // The lowercased name is used by the generated rs.getXxx calls, obj2DBJson, the SQL
               // text and the page templates.
               columns[i-1][0]=metaData.getColumnName(i).toLowerCase();
               sqlType=metaData.getColumnType(i);
               //根据字段名获得字段说明
               ArrayList<Object> params = new ArrayList<Object>();
               // The three values follow the placeholder order of the comment query: TABLE_NAME,
               // TABLE_SCHEMA and COLUMN_NAME. The column name is passed in its original case, not
               // the lowercased copy.
               params.add(tablename);
               params.add(Schema);
               params.add(metaData.getColumnName(i));
               
               // columnName names the field and JSON key, and getSetColumnName forms the get/set
               // method names.
               String columnName = StringUtil.getHumpName(metaData.getColumnName(i), false);
               // Only the key matters here; the map exists so the full field list can be logged
               // after the loop.
               fieldNames.put(columnName, "");
               String getSetColumnName=StringUtil.getHumpName(metaData.getColumnName(i), true);
               // One INFORMATION_SCHEMA lookup runs per column, whatever dbtype is. The returned
               // comment becomes the field's javadoc, followed by the raw column name in brackets.
               codes[0] = codes[0] + "/**\n\t* "+ObjectCtl.getStrRowValueSafe(con,"SELECT  COLUMN_COMMENT FROM INFORMATION_SCHEMA.COLUMNS WHERE TABLE_NAME = ? AND TABLE_SCHEMA = ? AND COLUMN_NAME = ?", params) + " \n\t*对应表格中["+metaData.getColumnName(i)+"]字段\n\t**/\n\t";
               // Both JSON writers call the generated getter. Only the key differs: the
               // camel-style name here, the lowercased column name on the next line.
               jsonWrites[i-1]="\t\t\treturnJson.put(\""+columnName+"\",this.get"+getSetColumnName+"());\n";
               jsonDbWrites[i-1]="\t\t\treturnJson.put(\""+columns[i-1][0]+"\",this.get"+getSetColumnName+"());\n";
               // INTEGER, SMALLINT and NUMERIC without decimal places map to int. NUMERIC columns
               // with a positive scale map to double in the next branch.
               if (sqlType==java.sql.Types.INTEGER || sqlType==java.sql.Types.SMALLINT || (sqlType==java.sql.Types.NUMERIC && metaData.getScale(i)<=0))
               {
                   // Example: NUMERIC(10,0) has scale 0 and lands here, so it becomes an int read
                   // with rs.getInt. The JSON read converts the value to text and back through
                   // getIntVal, with 0 as the getJsonVal default.
                   columns[i-1][1]="int ";
                   codes[0] = codes[0] + "private int "+columnName+";\n\t";
                   rsReads[i-1]="\t\t\t"+columnName+"=rs.getInt(\""+columns[i-1][0]+"\");\n";
                   jsonReads[i-1]="\t\t\t"+columnName+"=StringUtil.getIntVal(StringUtil.getJsonVal(json,\""+columnName+"\",0)+\"\");\n";
                   accessors[i-1][0]="\tpublic int get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(int "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               } else if (sqlType==java.sql.Types.FLOAT || sqlType==java.sql.Types.NUMERIC)
               {
                   // Reached for FLOAT, and for NUMERIC with a positive scale such as
                   // NUMERIC(10,2). DOUBLE, REAL, DECIMAL and BIGINT are separate Types codes, so
                   // they fall through to the String branch.
                   columns[i-1][1]="double ";
                   codes[0] = codes[0] + "private double "+columnName+";\n\t";
                   rsReads[i-1]="\t\t\t"+columnName+"=rs.getDouble(\""+columns[i-1][0]+"\");\n";
                   // If the JSON text is not numeric, Double.parseDouble throws. The generated
                   // constructor's catch then skips every assignment after this one.
                   jsonReads[i-1]="\t\t\t"+columnName+"=Double.parseDouble(StringUtil.getJsonVal(json,\""+columnName+"\",0)+\"\");\n";
                   accessors[i-1][0]="\tpublic double get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(double "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               }
               else if (sqlType==java.sql.Types.VARCHAR) 
               {
                   // VARCHAR is read through StringUtil.getResultStr. CHAR, NVARCHAR and the other
                   // text types reach the final branch and use rs.getString instead.
                   columns[i-1][1]="String ";
                   codes[0] = codes[0] + "private String "+columnName+";\n\t";
                   rsReads[i-1]="\t\t\t"+columnName+"=StringUtil.getResultStr(rs,\""+columns[i-1][0]+"\");\n";
                   jsonReads[i-1]="\t\t\t"+columnName+"=StringUtil.getJsonStringVal(json,\""+columnName+"\",\"\");\n";
                   accessors[i-1][0]="\tpublic String get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(String "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               }
               else if (sqlType==java.sql.Types.TIMESTAMP) 
               {
                   // TIMESTAMP columns become java.sql.Date fields read with rs.getDate. A DATE
                   // column has its own Types code and reaches the String branch.
                   columns[i-1][1]="java.sql.Date ";
                   codes[0] = codes[0] + "private java.sql.Date "+columnName+";\n\t";
                   rsReads[i-1]="\t\t\t"+columnName+"=rs.getDate(\""+columns[i-1][0]+"\");\n";
                   jsonReads[i-1]="\t\t\t"+columnName+"=(java.sql.Date)json.getSqlDate(\""+columns[i-1][0]+"\");\n";
                   accessors[i-1][0]="\tpublic java.sql.Date get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(java.sql.Date "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               }
               else if (sqlType==java.sql.Types.CLOB) 
               {
                   // The tag is "Clob " while the field is a String. The tag is what the insert
                   // and update builders check to treat the column specially.
                   columns[i-1][1]="Clob ";
                   codes[0] = codes[0] + "private String "+columnName+";\n\t";
                   // On Oracle the generated constructor reads the clob through
                   // DBObject.getClobBody; on other databases it reads it through StringUtil.getResultStr.
                   if (dbtype==1)
                   {
                       // The same JSON read is emitted on both paths; only the ResultSet read
                       // differs.
                       rsReads[i-1]="\t\t\t"+columnName+"= web.db.DBObject.getClobBody(rs,\""+columns[i-1][0]+"\");\n";
                       jsonReads[i-1]="\t\t\t"+columnName+"=StringUtil.getJsonStringVal(json,\""+columnName+"\",\"\");\n";
                   }else
                   {
                       rsReads[i-1]="\t\t\t"+columnName+"=StringUtil.getResultStr(rs,\""+columns[i-1][0]+"\");\n";
                       jsonReads[i-1]="\t\t\t"+columnName+"=StringUtil.getJsonStringVal(json,\""+columnName+"\",\"\");\n";
                   }
                   accessors[i-1][0]="\tpublic String get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(String "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               }
               else
               {
                   // Any type not matched above, for example BIGINT, DATE, CHAR or DECIMAL,
                   // becomes a String field read with rs.getString.
                   columns[i-1][1]="String ";
                   codes[0] = codes[0] + "private String "+columnName+";\n\t";
                   rsReads[i-1]="\t\t\t"+columnName+"=rs.getString(\""+columns[i-1][0]+"\");\n";
                   jsonReads[i-1]="\t\t\t"+columnName+"=StringUtil.getJsonStringVal(json,\""+columnName+"\",\"\");\n";
                   accessors[i-1][0]="\tpublic String get"+getSetColumnName+"()\n\t{\n\t\treturn "+columnName+";\n\t}\n";
                   accessors[i-1][1]="\tpublic void set"+getSetColumnName+"(String "+columnName+")\n\t{\n\t\tthis."+columnName+"="+columnName+";\n\t}\n";
               }
           }

           // Logs the table name and the ordered field-key JSON through the system log.
           Globals.LogSysMsg(tablename+":"+fieldNames);
           // Emits a no-argument constructor and a ResultSet constructor. The ResultSet
           // constructor puts every column assignment in one try, in column order, so the first
           // read that throws leaves the remaining fields at their defaults.
           codes[0] = codes[0] + "\n\tpublic "+className+"()\n\t{\n\t}\n\tpublic "+className+"(ResultSet rs)\n\t{\n\t\ttry\n\t\t{\n";
           for(i=0; i<columns.length; i++)
               codes[0] = codes[0] + rsReads[i];
           codes[0] = codes[0] + "\t\t}\n\t\tcatch(Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);\n\t\t}\n\t}\n\n";
           // The JSON constructor has the same single-try structure, so one bad value stops the
           // assignments after it.
           codes[0] = codes[0] + "\n\tpublic "+className+"(JSONObject json)\n\t{\n\t\ttry\n\t\t{\n";
           for(i=0; i<columns.length; i++)
               codes[0] = codes[0] + jsonReads[i];
           codes[0] = codes[0] + "\t\t}\n\t\tcatch(Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);\n\t\t}\n\t}\n\n";
           
           // obj2json builds a fresh JSONObject with camel-style keys and returns it even after a
           // caught exception.
           codes[0] = codes[0] + "\n\tpublic JSONObject obj2json ()\n\t{\t\t\n\t\tJSONObject returnJson = new JSONObject();\n\t\ttry{\n";
           for(i=0; i<columns.length; i++)
               codes[0] = codes[0] + jsonWrites[i];
           codes[0] = codes[0] + "\t\t}\n\t\tcatch(Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);\n\t\t}\n\t\treturn returnJson;\n\t}\n\n";
           // obj2DBJson is identical except that its keys are the lowercased database column
           // names.
           codes[0] = codes[0] + "\n\tpublic JSONObject obj2DBJson ()\n\t{\t\t\n\t\tJSONObject returnJson = new JSONObject();\n\t\ttry{\n";
           for(i=0; i<columns.length; i++)
               codes[0] = codes[0] + jsonDbWrites[i];
           codes[0] = codes[0] + "\t\t}\n\t\tcatch(Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);\n\t\t}\n\t\treturn returnJson;\n\t}\n\n";
 
           // For each column, the getter is emitted followed by its setter.
           for(i=0; i<columns.length; i++)
               codes[0] = codes[0] + accessors[i][0] + accessors[i][1];
           // Closes the entity class; codes[0] is now complete.
           codes[0] = codes[0] + "}";
           
           // classinfo2 is the parameter name of the entity in the generated add and update
           // methods; the bind calls below read values through it.
           String classinfo2 = StringUtil.getHumpName(tablename, false);
           // keyIds collects the generated bind statements and is emitted after the prepare call.
           // setIndex is the 1-based placeholder position. clobIndex holds the index of the last
           // Clob column seen by the Oracle insert loop, with 0 meaning none.
           String keyIds = "";
           int setIndex=0;  //设置属性时的索引
           int clobIndex=0; //clob字段索引
           
           //Insert语句
           if (dbtype==1)
           {	   
               // The Oracle header also imports web.util.DateUtil and Vector. Its SQL opens with
               // "begin insert into" because the insert becomes a PL/SQL block that ends with a
               // returning clause.
               codes[1] = "package "+pagename+".ctl;\n\n"+
                		  importLine+".obj.*;\n"+
                          "import web.db.*;\n"+
                          "import web.sys.Globals;\n"+
                          "import com.zm.util.str.StringUtil;\n"+
                          "import com.zm.util.debug.DebugUtil;\n"+
                          "import java.sql.*;\n"+
                          "import web.util.DateUtil;\n"+
                          "import java.util.ArrayList;\n"+
                          "import java.util.Vector;\n\n" +
                          "/**\n"+
                          "* 创建人：coder\n" +
                          "* 时间："+DateUtil.getCurDateTime()+"\n"+
                          "*/\n@SuppressWarnings({\"unchecked\",\"rawtypes\"})\n" +
                          "public class "+className+"Ctl extends ObjectCtl\n{\n" +
                          "\t/**\n\t* 增加记录，（提示：请根据数据库修改sql语句）\n\t**/\n" +
                          "\tpublic static int add(Connection con,"+className+" "+classinfo2+")\n" +
                          "\t{\n" +
                          "\t\tDBObject obj=new DBObject();\n" +
                          "\t\tobj.setAutoCommit(con,false);\n" +
                          "\t\ttry\n" +
                          "\t\t{\n" +
                          "\t\t\tString sql=\"begin insert into "+tablename+" (";
           } else
           {
        	   // The generic header opens a plain "insert into" statement that is run with a
        	   // prepared statement.
        	   codes[1] = "package "+pagename+".ctl;\n\n"+
        	   		      importLine+".obj.*;\n"+
                          "import web.db.*;\n"+
                          "import web.sys.Globals;\n"+
                          "import com.zm.util.str.StringUtil;\n"+
                          "import com.zm.util.debug.DebugUtil;\n"+
                          "import java.sql.*;\n"+
                          "import java.util.ArrayList;\n\n" +
                          "/**\n"+
                          "* 创建人：coder\n" +
                          "* 时间："+DateUtil.getCurDateTime()+"\n"+
                          "*/\n@SuppressWarnings({\"unchecked\",\"rawtypes\"})\n" +
                          "public class "+className+"Ctl extends ObjectCtl\n{\n" +
                          "\t/**\n\t* 增加记录，（提示：请根据数据库修改sql语句）\n\t**/\n" +
                          "\tpublic static int add(Connection con,"+className+" "+classinfo2+")\n" +
                          "\t{\n" +
                          "\t\tDBObject obj=new DBObject();\n" +
                          "\t\tobj.setAutoCommit(con,false);\n" +
                          "\t\ttry\n" +
                          "\t\t{\n" +
                          "\t\t\tString sql=\"insert into "+tablename+" (";
           }
           
           // Lists every column except one named id in any case. For example, id, name and age
           // give "name,age,".
           for(i=0; i<columns.length; i++){
        	   //排除主键ID的设置
               if (!columns[i][0].toUpperCase().equals("ID"))
               {
            	   codes[1] = codes[1] + columns[i][0] +",";
               }
           }
           // Drops the trailing comma and opens the values list, so "name,age," becomes "name,age)
           // values (".
           codes[1] = codes[1].substring(0,codes[1].length()-1) +") values (";
		   //insert语句中values部分
		   for(i=0; i<columns.length; i++){
			   //排除主键ID的设置
			   if (!columns[i][0].toUpperCase().equals("ID")){
				   // setIndex grows only for non-id columns, which keeps placeholder numbers
				   // contiguous. For example, id, name and age bind name at 1 and age at 2.
				   setIndex +=1;
				   String getSetColumnName=StringUtil.getHumpName(columns[i][0], true);
				   // Generic path: each non-id column adds one "?". int is bound with setInt, Date
				   // with setDate, and double as text through getStrVal(value+""). String, Clob
				   // and other tags use setString.
				   if (dbtype==0){
						   if (columns[i][1].equals("int ")) {
						       codes[1] = codes[1] + "?,";
						       keyIds = keyIds + "obj.setInt("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
						   }else if (columns[i][1].equals("String ")) {
						       codes[1] = codes[1] + "?,";
						       keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
						   }else if (columns[i][1].equals("double ")) {
						       codes[1] = codes[1] + "?,";
					           keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()+\"\"));\n\t\t\t";
					       } else if (columns[i][1].equals("java.sql.Date ")) {
					           codes[1]=codes[1]+"?,";
					           keyIds = keyIds + "obj.setDate("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
					       }else if (columns[i][1].equals("Clob ")) {
			                   codes[1]=codes[1]+"?,";
			                   keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";		        	   
					       } else{
							   codes[1] = codes[1] + "?,";
							   keyIds = keyIds +"obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"())\n\t\t\t";
						   }
				   } else{
					       // Oracle path: int and String bind the same way as the generic path.
					       // Double is bound as text without the +"" conversion.
					       if (columns[i][1].equals("int ")) {
					           codes[1] = codes[1] + "?,";
					           keyIds = keyIds + "obj.setInt("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
					       } else if (columns[i][1].equals("String ")) {
					           codes[1] = codes[1] + "?,";
					           keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
					       } else if (columns[i][1].equals("double ")) {
						       codes[1] = codes[1] + "?,";
					           keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
					       } else if (columns[i][1].equals("java.sql.Date ")) {
					           // The escaped quotes close the generated Java string literal around
					           // DateUtil.oraDateFormat, so the generated line concatenates that
					           // constant into the SQL. The value is then bound as text from
					           // DateUtil.date2str.
					           codes[1] = codes[1] + "\"+DateUtil.oraDateFormat+\",";
					           keyIds = keyIds + "obj.setString("+setIndex+",DateUtil.date2str("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
					       } else if (columns[i][1].equals("Clob ")) {
					           //Clob字段先插入空值，执行后再写入内容
					           codes[1] = codes[1] + "\"+DBObject.EMPTY_CLOB+\",";
					           // The empty-clob expression uses no placeholder, so setIndex is
					           // stepped back. For example, id, name, body (Clob) and age give
					           // name 1, no bind for body, and age 2; clobIndex then holds body's
					           // index, 2.
					           clobIndex=i;
					           setIndex -=1;
					       } else {
					           codes[1] = codes[1] + "?,";
					           keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"())\n\t\t\t";
					       }
				   }
			   }
		   }
           // setIndex now points one past the last bound placeholder. In the Oracle insert, that
           // is the position of the returning clause's out parameter; with name and age bound it
           // is 3.
           setIndex+=1;

           //处理 sql拼写的尾部
           if (dbtype==1){
               // The returning clause targets the first column. After executeUpdate, the generated
               // code reads the out parameter and passes it to that column's setter, so the entity
               // carries the new key. An out parameter is registered only for the int, String and
               // double tags.
               String getSetColumnName=StringUtil.getHumpName(columns[0][0], true);
               codes[1] = codes[1].substring(0,codes[1].length()-1) + ")  returning "+columns[0][0]+" into ? ;end; \";\n";
               codes[1] = codes[1] + "\t\t\tobj.prepareCallStatement(con,sql);\n\t\t\t"+keyIds+"\n\t\t\t";
               if (columns[0][1].equals("int ")) {
               		codes[1] = codes[1] + "obj.registerOutParameter("+setIndex+", Types.INTEGER);\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+classinfo2+".set"+getSetColumnName+"(obj.getCst().getInt("+setIndex+"));\n\t\t\t";
               }else if (columns[0][1].equals("String ")) {
               		codes[1] = codes[1] + "obj.registerOutParameter("+setIndex+", Types.VARCHAR);\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+classinfo2+".set"+getSetColumnName+"(obj.getCst().getString("+setIndex+"));\n\t\t\t";
               }else if (columns[0][1].equals("double ")) {
            	   codes[1] = codes[1] + "obj.registerOutParameter("+setIndex+", Types.DOUBLE);\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+classinfo2+".set"+getSetColumnName+"(obj.getCst().getDouble("+setIndex+"));\n\t\t\t";
               }
               // With a Clob column recorded, the generated code selects that row FOR UPDATE by
               // its key and passes the entity's text to setClobBody. An int key is concatenated
               // bare, and other keys are wrapped in single quotes. Because 0 marks "none", a Clob
               // in the first column is not handled here.
               if (clobIndex!=0 ){
                    String _getSetColumnName=StringUtil.getHumpName(columns[clobIndex][0], true);
                    if (columns[0][1].equals("int ")){
                        codes[1]=codes[1]+"obj.setClobBody(con,\"SELECT "+columns[clobIndex][0]+" from "+tablename+" WHERE "+columns[0][0].toUpperCase()+"=\" + "+classinfo2+".get"+getSetColumnName+"() + \" FOR UPDATE\", \""+columns[clobIndex][0].toUpperCase()+"\","+classinfo2+".get"+_getSetColumnName+"()); ";
                    }else{
                        codes[1]=codes[1]+"obj.setClobBody(con,\"SELECT "+columns[clobIndex][0]+" from "+tablename+" WHERE "+columns[0][0].toUpperCase()+"='\" + "+classinfo2+".get"+getSetColumnName+"() + \"' FOR UPDATE\", \""+columns[clobIndex][0].toUpperCase()+"\","+classinfo2+".get"+_getSetColumnName+"()); ";
                    }
              }
           } else{
               // Generic insert: the trailing comma is swapped for ")", then the prepare call, the
               // collected binds and executeUpdate follow in that order.
               codes[1] = codes[1].substring(0,codes[1].length()-1) + ") \";\n\t\t\tobj.prepareStatement(con,sql);\n\t\t\t"+keyIds+"\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t";
           }
           // Common add tail: commit, Globals.Update for the table, return the row count. The
           // catch returns -1 and the finally calls obj.freecon(). The string then opens update()
           // with autocommit off and the start of its "update <table> set" SQL.
           codes[1] = codes[1] + "\n\t\t\tobj.commitCon(con);\n\t\t\tGlobals.Update(\""+tablename+"\");//静态化状态更新\n\t\t\treturn returnvalue;\n\t\t" +
                      "} catch (Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);  //To change body of catch statement use File | Settings | File Templates.\n\t\t\treturn -1;\n\t\t} finally " +
                      "\n\t\t{\n\t\t\tobj.freecon();\n\t\t}\n\t}\n\n\t/**\n\t* 更新一个记录，（提示：请根据数据库修改sql语句）\n\t**/\n\tpublic " +
                      "static int update(Connection con,"+className+" "+classinfo2+")\n\t{\n" +
                      "\t\tDBObject obj=new DBObject();\n" +
                      "\t\tobj.setAutoCommit(con,false);\n" +
                      "\t\ttry\n" +
                      "\t\t{\n" +
                      "\t\t\tString sql=\"update "+tablename+"  set ";
           // Resets the bind list and placeholder counter so the update method numbers its own
           // placeholders from 1.
           keyIds = "";
           setIndex=0;
		   //update语句中set部分
		   for(i=0; i<columns.length; i++){
			   //排除主键ID的设置
			   if (!columns[i][0].toUpperCase().equals("ID") && !(dbtype==1 && columns[i][1].equals("Clob "))){
				   // Update skips the id column. On Oracle it also skips Clob columns, which are
				   // written afterwards by setClobBody. On the generic path a Clob column is bound
				   // with setString like any other text.
				   setIndex +=1;
				   String getSetColumnName=StringUtil.getHumpName(columns[i][0], true);
				   // On the generic path, double is bound as text through getStrVal like String,
				   // and Date uses setDate.
				   if (dbtype==0){
				            if (columns[i][1].equals("int ")) {
				                codes[1] = codes[1] + columns[i][0] + "=?,";
				                keyIds = keyIds + "obj.setInt("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
				            } else if (columns[i][1].equals("String ") || columns[i][1].equals("double ")) {
				                codes[1] = codes[1] + columns[i][0] + "=?,";
				                keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
				            } else if (columns[i][1].equals("java.sql.Date ")) {
				                codes[1] = codes[1] + columns[i][0] + "=?,";
				                keyIds = keyIds + "obj.setDate("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
				            }else{
					                codes[1] = codes[1] + columns[i][0] + "=?,";
						            keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
				            }
				   } else{
				            if (columns[i][1].equals("int ")) {
					                codes[1] = codes[1] + columns[i][0] + "=?,";
					                keyIds = keyIds + "obj.setInt("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
				            } else if (columns[i][1].equals("String ") || columns[i][1].equals("double ")) {
				                codes[1] = codes[1] + columns[i][0] + "=?,";
				                keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
				            } else if (columns[i][1].equals("java.sql.Date ")) {
				                // Oracle dates follow the same pattern as the insert: the format
				                // expression is concatenated into the SQL and the value is bound
				                // as text from date2str.
				                codes[1] = codes[1] + columns[i][0] + "=\"+DateUtil.oraDateFormat+\",";
				                keyIds = keyIds + "obj.setString("+setIndex+",DateUtil.date2str("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
				            } else {
				                codes[1] = codes[1] + columns[i][0] + "=?,";
				                keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"())\n\t\t\t";
				            }
				   }
			   }
		   }
           // One past the last set clause, which is the where placeholder on the generic path. For
           // example, with name and age set, the key binds at 3.
           setIndex+=1;

           // From here these two names refer to the first column, the key. The detail and action
           // generators reuse them until the getObject loop reassigns them.
           String columnName=StringUtil.getHumpName(columns[0][0], false);
           String getSetColumnName=StringUtil.getHumpName(columns[0][0], true);
           // Generic path: the key is bound through "?", with setInt or setString depending on its
           // tag. Oracle path: the key value is concatenated into the SQL text, directly for an
           // int key and through DBUtil.getOracleSaveString for other keys.
           if (columns[0][1].equals("int ")) {
				   if (dbtype==0){
		                codes[1] = codes[1].substring(0,codes[1].length()-1) + " where " + columns[0][0] + "=?\";";
		                keyIds = keyIds + "obj.setInt("+setIndex+","+classinfo2+".get"+getSetColumnName+"());\n\t\t\t";
				   }else{
		                codes[1] = codes[1].substring(0,codes[1].length()-1) + " where " + columns[0][0] + "=\"+"+classinfo2+".get"+getSetColumnName+"();";
				   }
		   } else {
		       if (dbtype==0){
		           codes[1] = codes[1].substring(0,codes[1].length()-1) + " where " + columns[0][0] + "=?\";";
		           keyIds = keyIds + "obj.setString("+setIndex+",StringUtil.getStrVal("+classinfo2+".get"+getSetColumnName+"()));\n\t\t\t";
		       }else{
		           codes[1] = codes[1].substring(0,codes[1].length()-1) + " where " + columns[0][0] + "=\"+DBUtil.getOracleSaveString("+classinfo2+".get"+getSetColumnName+"()," +
		                      classinfo2+".get"+getSetColumnName+"());";
		       }
		   }
   
           // clobstr stays empty unless a Clob was recorded during the insert pass. Its
           // setClobBody call uses the same key quoting as the insert.
           String clobstr="";
           // Evaluated before the clobIndex check, so without a Clob it simply looks up column 0's
           // accessor name, which then goes unused.
           String _getSetColumnName=StringUtil.getHumpName(columns[clobIndex][0], true);
           if (clobIndex!=0 ){
                if (columns[0][1].equals("int ")){
                    clobstr=clobstr+"obj.setClobBody(con,\"SELECT "+columns[clobIndex][0]+" from "+tablename+" WHERE "+columns[0][0].toUpperCase()+"=\" + "+classinfo2+".get"+getSetColumnName+"() + \" FOR UPDATE\", \""+columns[clobIndex][0].toUpperCase()+"\","+classinfo2+".get"+_getSetColumnName+"());\n\t\t\t";
                }else{
                    clobstr=clobstr+"obj.setClobBody(con,\"SELECT "+columns[clobIndex][0]+" from "+tablename+" WHERE "+columns[0][0].toUpperCase()+"='\" + "+classinfo2+".get"+getSetColumnName+"() + \"' FOR UPDATE\", \""+columns[clobIndex][0].toUpperCase()+"\","+classinfo2+".get"+_getSetColumnName+"());\n\t\t\t";
                }
           }
           // Int-key update tails return without calling Globals.Update but add deleteById and
           // deleteByIds, which pass "id" as the column name to ObjectCtl. Non-int-key tails call
           // Globals.Update after commit and emit no id-based delete methods.
           if (columns[0][1].equals("int ")) {
			   if (dbtype==1) {
				   // On Oracle the update SQL is run through prepareCallStatement, the same way as
				   // the insert block.
				   codes[1] = codes[1] + "\n\t\t\tobj.prepareCallStatement(con,sql);\n\t\t\t" + keyIds + "\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+clobstr+"obj.commitCon(con);\n\t\t\t" +
				                          "return returnvalue;\n\t\t} catch (Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);  //To change body of catch statement use File | Settings | File Templates.\n\t\t\treturn -1;\n\t\t}\n\t\t " +
				                          "finally \n\t\t{\n\t\t\tobj.freecon();\n\t\t}\n\t}\n\n\t/**\n\t* 删除一条记录，（提示：请根据数据库字段名）\n\t**/\n\tpublic static int deleteById(Connection con,int id)" +
				                          "\n\t{\n\t\treturn ObjectCtl.deleteById(con,\""+tablename+"\",\"id\",id);\n\t}\n\n\t/**\n\t* 批量删除记录，（提示：请根据数据库字段名）\n\t**/\n\tpublic " +
				                          "static int deleteByIds(Connection con,String[] ids)\n\t{\n\t\treturn ObjectCtl.deleteByIds(con,\""+tablename+"\",\"id\",ids);\n\t}\n\n\t";
			   } else {
				  codes[1] = codes[1] + "\n\t\t\tobj.prepareStatement(con,sql);\n\t\t\t" + keyIds + "\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+clobstr+"obj.commitCon(con);\n\t\t\t" +
				                          "return returnvalue;\n\t\t} catch (Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);  //To change body of catch statement use File | Settings | File Templates.\n\t\t\treturn -1;\n\t\t}\n\t\t " +
				                          "finally \n\t\t{\n\t\t\tobj.freecon();\n\t\t}\n\t}\n\n\t/**\n\t* 删除一条记录，（提示：请根据数据库字段名）\n\t**/\n\tpublic static int deleteById(Connection con,int id)" +
				                          "\n\t{\n\t\treturn ObjectCtl.deleteById(con,\""+tablename+"\",\"id\",id);\n\t}\n\n\t/**\n\t* 批量删除记录，（提示：请根据数据库字段名）\n\t**/\n\tpublic " +
				                          "static int deleteByIds(Connection con,String[] ids)\n\t{\n\t\treturn ObjectCtl.deleteByIds(con,\""+tablename+"\",\"id\",ids);\n\t}\n\n\t";
			   }
		   } else {
			   if (dbtype==1) {
				   codes[1] = codes[1] + "\n\t\t\tobj.prepareCallStatement(con,sql);\n\t\t\t" + keyIds + "\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+clobstr+"obj.commitCon(con);\n\t\t\t" +
				                          "Globals.Update(\""+tablename+"\");//静态化状态更新\n\t\t\treturn returnvalue;\n\t\t} catch (Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);  //To change body of catch statement use File | Settings | File Templates.\n\t\t\treturn -1;\n\t\t}\n\t\t " +
				                          "finally \n\t\t{\n\t\t\tobj.freecon();\n\t\t}\n\t}\n\n\t";
			   }else{
			    	codes[1] = codes[1] + "\n\t\t\tobj.prepareStatement(con,sql);\n\t\t\t" + keyIds + "\n\t\t\tint returnvalue=obj.executeUpdate();\n\t\t\t"+clobstr+"obj.commitCon(con);\n\t\t\t" +
			                          "Globals.Update(\""+tablename+"\");//静态化状态更新\n\t\t\treturn returnvalue;\n\t\t} catch (Exception e)\n\t\t{\n\t\t\tDebugUtil.getInstance().DebugMsg(e);  //To change body of catch statement use File | Settings | File Templates.\n\t\t\treturn -1;\n\t\t}\n\t\t " +
			                          "finally \n\t\t{\n\t\t\tobj.freecon();\n\t\t}\n\t}\n\n\t";
			   }
		   }
      
        // Name-based deletes take the column name from the caller and pass it to ObjectCtl
        // together with the table name.
        codes[1] = codes[1] + "/**\n\t* 根据字符串列名删除记录，（提示：请根据数据库字段名）\n\t**/\n\tpublic static int deleteByName(Connection con,String colname,String name)" +
           "\n\t{\n\t\treturn ObjectCtl.deleteByName(con,\""+tablename+"\",colname,name);\n\t}\n\n"+
           "\t/**\n\t* 根据字符串列名批量删除记录 （提示：请根据数据库字段名）\n\t**/\n\tpublic static int deleteByNames(Connection con,String colname,String[] names)"+            
           "\n\t{\n\t\treturn ObjectCtl.deleteByNames(con,\""+tablename+"\",colname,names);\n\t}\n\n\t" ;

        // detailBy plus the key's accessor name takes a String or int key according to the key's
        // tag. It binds the key through a parameter list and passes a blank entity to
        // ObjectCtl.detailSafe.
        if (columns[0][1].equals("String ")) {
        codes[1] = codes[1] + "/**\n\t* 通过"+columns[0][0]+"得到详细资料\n\t**/\n\tpublic static "+className+" detailBy"+getSetColumnName+"(Connection con,String "+columnName+")\n\t{\n\t\tString sql=\"SELECT * FROM "+tablename+" where "+columns[0][0]+"= ? \";\n" +
        		"\t\tArrayList<Object> params = new ArrayList<Object>();\n\t\t params.add("+columnName+");\n" +
        				"\t\treturn ("+className+")ObjectCtl.detailSafe(con,sql,new "+className+"(),params);\n\t}\n\n";
        } else{
		codes[1] = codes[1] + "/**\n\t* 通过"+columns[0][0]+"得到详细资料\n\t**/\n\tpublic static "+className+" detailBy"+getSetColumnName+"(Connection con,int "+columnName+")\n\t{\n\t\tString sql=\"SELECT * FROM "+tablename+" where "+columns[0][0]+"= ? \";\n" +
				"\t\tArrayList<Object> params = new ArrayList<Object>(); \n\t\t params.add("+columnName+");   \n" +
				"\t\treturn ("+className+")ObjectCtl.detailSafe(con,sql,new "+className+"(),params);\n\t}\n\n";	
		}
		// The remaining Ctl methods forward their SQL and parameter lists to the matching
		// ObjectCtl helpers, with a blank entity where rows must be mapped.
		codes[1] = codes[1] + "\t/**\n\t* 自定义SQL语句增、删、改操作，（提示：请根据SQL语句）\n\t**/\n\tpublic static int executeBySql(Connection con,String sql,ArrayList<Object> params)" +
		"\n\t{\n\t\treturn ObjectCtl.executeUpdateBySql(con,sql,params);\n\t}\n\n" ;
		
		codes[1] = codes[1] + "\t/**\n\t* 通过自定义sql得到详细资料\n\t**/\n\tpublic static "+className+" detailBySql(Connection con,String sql,ArrayList<Object> params)" +
		"\n\t{\n\t\treturn ("+className+")ObjectCtl.detailSafe(con,sql,new "+className+"(),params);\n\t}\n\n";	

		codes[1] = codes[1] + "\t/**\n\t* 执行多条SQL语句\n\t**/\n\tpublic static boolean executeMulSql(Connection con,ArrayList<String> sqls,ArrayList<ArrayList<Object>> AllParms)" +
		"\n\t{\n\t\treturn ObjectCtl.executeMulSqlSafe(con,sqls,AllParms);\n\t}\n";
		
	codes[1] = codes[1] + "\n\t/**\n\t* 列表\n\t**/\n\tpublic static ArrayList<"+className+"> list(Connection con,String sql,ArrayList<Object> params)" +
		"\n\t{\n\t\treturn  ObjectCtl.listSafe(con,sql,params,new "+className+"());\n\t}\n";

	codes[1] = codes[1] + "\n\t/**\n\t* 列表分页\n\t**/\n\tpublic static ArrayList<"+className+"> listPage(Connection con,String sql,int curpage,int pagesize,ArrayList<Object> params)" +
		"\n\t{\n\t\treturn  ObjectCtl.listPageSafe(con,sql,curpage,pagesize,new "+className+"(),params);\n\t}\n";

	codes[1] = codes[1] + "\n\t/**\n\t* 列表, 结果为多行多列\n\t**/\n\tpublic static ArrayList getMulRowValueListSafe(Connection con,String sql,ArrayList<Object> params)" +
	"\n\t{\n\t\treturn  ObjectCtl.getMulRowValueListSafe(con,sql,params);\n\t}\n";

        // Closes the control class; codes[1] is complete.
        codes[1] = codes[1] + "}";


            //创建Action
            codes[2] = "";
            // The Action class implements IAjaxAction. Its execute method checks the login with
            // form.checkLoginData and dispatches on doAction only when "isok" is true; otherwise
            // the login result is returned as is.
            codes[2] = codes[2] + "package "+pagename+".action;\n\n"+
                       importLine+".obj.*;\n"+
                       importLine+".ctl.*;\n"+
                       "import web.db.*;\n"+
                       "import web.sys.*;\n"+
                       "import com.alibaba.fastjson.JSONObject;\n"+
                       "import java.sql.*;\n"+
                       "import com.zm.util.debug.DebugUtil;\n"+
                       "import java.util.ArrayList;\n"+
                       "import com.zm.util.date.DateUtil;\n"+
                       "import modules.base.sys.obj.Sys_user;\n\n"+
                       "/**\n"+
                       "* 创建人：coder\n" +
                       "* 时间："+DateUtil.getCurDateTime()+"\n"+
                       "*/\n\n"+
                       "public class "+className+"Action implements IAjaxAction\n"+
                       "{\n" +
                       "\t@Override\n\t" +
                       "public JSONObject execute(WebForm form)  throws Exception\n" +
                       "\t{\n"+
                       "\t\t/**\n" +
                       "\t\t * 安全检查，如不需要只要将下面的IF语句屏蔽即可\n" +
                       "\t\t */\n"+
                       "\t\tJSONObject returnObj  = form.checkLoginData();\n"+
                       "\t\tif(returnObj.getBooleanValue(\"isok\")) {";
           // The current user from the form is handed to every handler, although the generated
           // handler bodies do not read it.
           codes[2] = codes[2] +"\n\t\t\tSys_user user = form.getCuser();";
           codes[2] = codes[2] +"\n\t\t\tString doAction = form.getStr(\"doAction\");";
           // An empty doAction defaults to the list handler. An unrecognised value matches no
           // branch, and returnObj comes back unchanged.
           codes[2] = codes[2] +"\n\t\t\tif(doAction.equals(\"\"))//无动作时列表页面可根据具体情况修改默认页面"+
                                "\n\t\t\t{\n\t\t\treturnObj =listpage(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if(doAction.equals(\"toAdd\"))   //转到新增页面"+
                       "\n\t\t\t{\n\t\t\t\treturnObj = toAdd(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if(doAction.equals(\"add\"))   //执行新增操作"+
                       "\n\t\t\t{\n\t\t\t\treturnObj =add(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if (doAction.equals(\"toUpdate\"))    //转到修改页面"+
                       "\n\t\t\t{\n\t\t\t\treturnObj =toUpdate(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if (doAction.equals(\"update\"))  //执行修改操作"+
                       "\n\t\t\t{\n\t\t\t\treturnObj =update(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if (doAction.equals(\"delete\"))  //执行删除操作"+
                       "\n\t\t\t{\n\t\t\t\treturnObj = delete(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if (doAction.equals(\"detail\"))   //转到浏览页面"+
                       "\n\t\t\t{\n\t\t\t\treturnObj = detail(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t\telse if (doAction.equals(\"listpage\"))  //转到列表页面(翻页)"+
                       "\n\t\t\t{\n\t\t\t\treturnObj = listpage(form,user,returnObj);\n\t\t\t}";
           codes[2] = codes[2] +"\n\t\t}";
           codes[2] = codes[2] +"\n\t\treturn returnObj;\n\t}";
    //执行新增的业务
           codes[2] = codes[2] +"\n\n\t/**\n\t * 执行新增数据\n\t */\n"+
                                "\tprivate JSONObject add(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                "\t{\n\n"+
                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                "\t\tint result = -1;\n"+
                                "\t\ttry\n\t\t{\n"+
                                "\t\t\tresult = "+className+"Ctl.add(con, getObject(form));\n"+
                                "\t\t\tif (result != -1)\n\t\t\t{\n"+
                                "\t\t\t\treturnObj.put(\"msg\", \"增加成功!\");\n\t\t\t}\n"+
                                "\t\t\telse\n\t\t\t{\n\t\t\t\treturnObj.put(\"errmsg\", \"增加失败!\");\n\t\t\t}\n"+
                                "\t\t}catch (Exception e)\n"+
                               	"\t\t{\n"+
                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                "\t\tfinally\n\t\t{\n"+
                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                "\t\treturn returnObj;\n\t}";
           
           //准备转到修改页面的业务
           if (columns[0][1].equals("String ")){           
        	   // String-key toUpdate reads the key with form.getStr and stores the entity object
        	   // itself under "obj". The int-key version below uses form.getInt and stores
        	   // obj2json().
        	   codes[2] = codes[2] +"\n\n\t/**\n\t * 修改页面\n\t */\n"+
		                                "\tprivate JSONObject toUpdate(WebForm form, Sys_user user, JSONObject returnObj)\n"+
		                                "\t{\n\n"+
		                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
		                                "\t\ttry\n\t\t{\n"+
		                                "\t\t\t"+className+" obj = "+className+"Ctl.detailBy"+getSetColumnName+"(con, form.getStr(\""+columnName+"\"));\n"+
		                                "\t\t\treturnObj.put(\"obj\", obj);\n"+
		                                "\t\t}catch (Exception e)\n"+
		                                "\t\t{\n"+
		                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
		                                "\t\tfinally\n\t\t{\n"+
		                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
		                                "\t\treturn returnObj;\n\t}";
           }else{
           codes[2] = codes[2] +"\n\n\t/**\n\t * 修改页面\n\t */\n"+
                                "\tprivate JSONObject toUpdate(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                "\t{\n\n"+
                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                "\t\ttry\n\t\t{\n"+
                                "\t\t\t"+className+" obj = "+className+"Ctl.detailBy"+getSetColumnName+"(con, form.getInt(\""+columnName+"\"));\n"+
                                "\t\t\treturnObj.put(\"obj\", obj.obj2json());\n"+
                                "\t\t}catch (Exception e)\n"+
                                "\t\t{\n"+
                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                "\t\tfinally\n\t\t{\n"+
                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                "\t\treturn returnObj;\n\t}";
           }
        
        // 准备转到新增页面的业务
               if (columns[0][1].equals("String ")){           
            	   // toAdd also loads a record by key. Here the String-key version stores
            	   // obj2json() and the int-key version stores the raw object, the reverse of
            	   // toUpdate.
            	   codes[2] = codes[2] +"\n\n\t/**\n\t * 修改页面\n\t */\n"+
    		                                "\tprivate JSONObject toAdd(WebForm form, Sys_user user, JSONObject returnObj)\n"+
    		                                "\t{\n\n"+
    		                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
    		                                "\t\ttry\n\t\t{\n"+
    		                                "\t\t\t"+className+" obj = "+className+"Ctl.detailBy"+getSetColumnName+"(con, form.getStr(\""+columnName+"\"));\n"+
    		                                "\t\t\treturnObj.put(\"obj\", obj.obj2json());\n"+
    		                                "\t\t}catch (Exception e)\n"+
    		                                "\t\t{\n"+
    		                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
    		                                "\t\tfinally\n\t\t{\n"+
    		                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
    		                                "\t\treturn returnObj;\n\t}";
               } else {
               codes[2] = codes[2] +"\n\n\t/**\n\t * 修改页面\n\t */\n"+
                                    "\tprivate JSONObject toAdd(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                    "\t{\n\n"+
                                    "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                    "\t\ttry\n\t\t{\n"+
                                    "\t\t\t"+className+" obj = "+className+"Ctl.detailBy"+getSetColumnName+"(con, form.getInt(\""+columnName+"\"));\n"+
                                    "\t\t\treturnObj.put(\"obj\", obj);\n"+
                                    "\t\t}catch (Exception e)\n"+
                                    "\t\t{\n"+
                                    "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                    "\t\tfinally\n\t\t{\n"+
                                    "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                    "\t\treturn returnObj;\n\t}";
               }

    //执行修改的业务
           codes[2] = codes[2] +"\n\n\t/**\n\t * 执行修改数据\n\t */\n"+
                                "\tprivate JSONObject update(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                "\t{\n\n"+
                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                "\t\tint result = -1;\n"+
                                "\t\ttry\n\t\t{\n"+
                                "\t\t\tresult = "+className+"Ctl.update(con, getObject(form));\n"+
                                "\t\t\tif (result != -1)\n\t\t\t{\n"+
                                "\t\t\t\treturnObj.put(\"msg\", \"修改成功!\");\n\t\t\t}\n"+
                                "\t\t\telse\n\t\t\t{\n\t\t\t\treturnObj.put(\"errmsg\", \"修改失败!\");\n\t\t\t}\n"+
                                "\t\t}catch (Exception e)\n"+
                                "\t\t{\n"+
                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                "\t\tfinally\n\t\t{\n"+
                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                "\t\treturn returnObj;\n\t}";

    //执行删除的业务           
           codes[2] = codes[2] +"\n\n\t/**\n\t * 执行删除数据\n\t */\n"+
                                "\tprivate JSONObject delete(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                "\t{\n\n"+
                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                "\t\t int result = -1;\n"+
                                "\t\ttry\n\t\t{\n\t\t\t";
            // Int keys delete through the comma-separated "checkids" form field and deleteByIds.
            // Other keys emit deleteByName with the literal placeholder "colname" as both column
            // name and form field.
            if (columns[0][1].equals("int ")) {
               codes[2] = codes[2] +" //通过多个ID\n\t\t\tString[] ids = form.getStr(\"checkids\").split(\",\");\n"+
                                    "\t\t\tresult = "+className+"Ctl.deleteByIds(con, ids);";
           } else {
                codes[2] = codes[2] +"//通过单个列名,请根据具体要求修改colname\n"+
                                     "\t\t\tresult = "+className+"Ctl.deleteByName(con, \"colname\", form.getStr(\"colname\"));";
           }
           codes[2] = codes[2] +"\n\t\t\tif (result != -1)\n\t\t\t{\n\t\t\t\treturnObj.put(\"msg\", \"删除成功!\");\n\t\t\t}\n"+
                                "\t\t\telse\n\t\t\t{\n\t\t\t\treturnObj.put(\"errmsg\", \"删除失败!\");\n\t\t\t}\n"+
                                "\t\t}catch (Exception e)\n"+
                                "\t\t{\n"+
                                "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                "\t\tfinally\n\t\t{\n"+
                                "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                "\t\treturn returnObj;\n\t}";

    //执行查详细信息的业务
           if (columns[0][1].equals("String ")){
        	   // For String keys the generated detail reads the row whose key matches the form
        	   // value.
        	   codes[2] = codes[2] +"\n\n\t/**\n\t * 单条信息浏览页面\n\t */\n"+
                   "\tprivate JSONObject detail(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                   "\t{\n\n"+
                   "\t\tConnection con = DBConnector.getConnection(new Exception());\n"+
                   "\t\t"+className+" obj = new "+className+"();\n"+
                   "\t\tString sql=\"select * from "+tablename+" where "+columns[0][0]+"= ? \";\n"+
                   "\t\ttry\n\t\t{\n"+
                   "\t\t\tArrayList<Object> parmas = new ArrayList<Object>();\n"+
                   "\t\t\tparmas.add(form.getStr(\""+columnName+"\"));\n"+
                   "\t\t\tobj = "+className+"Ctl.detailBySql(con, sql,parmas);\n"+
                   "\t\t}catch (Exception e)\n"+
                   "\t\t{\n"+
                   "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                   "\t\tfinally\n\t\t{\n"+
                   "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                   "\t\treturnObj.put(\"obj\", obj.obj2json());\n\t\treturn returnObj;\n\t}";
           }else{
           // Int keys go through the generated detailBy method with form.getInt. In both detail
           // variants obj starts as a blank instance, so if the lookup throws, obj2json still runs
           // on that blank object.
           codes[2] = codes[2] +"\n\n\t/**\n\t * 单条信息浏览页面\n\t */\n"+
                                "\tprivate JSONObject detail(WebForm form, Sys_user user, JSONObject returnObj)\n"+
                                "\t{\n\n"+
                                "\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                                "\t\t"+className+" obj = new "+className+"();\n"+
                                "\t\ttry\n\t\t{\n"+
                                "\t\t\tobj = "+className+"Ctl.detailBy"+getSetColumnName+"(con, form.getInt(\""+columnName+"\"));"+
                                " }catch (Exception e)\n"+
                                 "\t\t{\n"+
                                 "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n\t\t}\n"+
                                 "\t\tfinally\n\t\t{\n"+
                                 "\t\t\tDBConnector.freecon(con); //释放数据库连接\n\t\t}\n\t\t\n"+
                                 "\t\treturnObj.put(\"obj\", obj.obj2json());\n\t\treturn returnObj;\n\t}";
           }

             //执行列表页面的业务
			codes[2] = codes[2] +"\n\n\t/**\n\t * 列表页面\n\t */\n"+
							"\tprivate JSONObject listpage(WebForm form, Sys_user user, JSONObject returnObj)\n"+
							"\t{\n\n"+
							"\t\tConnection con = DBConnector.getConnection(new Exception()); //取得一个数据库连接\n"+
                            "\t\tArrayList<Object> params = new ArrayList<Object>();"+
                            "\n\t\tString sql = \"select * from "+tablename+"\";\n"+
							"\t\tint curpage=form.getInt(\"curPage\");\n"+
						  	"\t\tint pagesize=form.getInt(\"pageSize\",20);\n"+
							"\t\ttry\n\t\t{\n"+	
		                    "\t\t\tPageList pagelist=new PageList();\n"+
							"\t\t\tpagelist.doListJsonArrForObj(con,pagesize,curpage,sql,params);\n"+
		                    "\t\t\treturnObj.put(\"curPage\", pagelist.getCurrentPage());\n"+
		                    "\t\t\treturnObj.put(\"pageSize\", pagelist.getPageSize());\n"+
		                    "\t\t\treturnObj.put(\"rowCount\", pagelist.getRowCount());\n"+
		                    "\t\t\treturnObj.put(\"pageCount\", pagelist.getPages());\n"+
		                    "\t\t\treturnObj.put(\"list\", pagelist.getJAResult());\n"+
		                    "\t\t}catch (Exception e)\n"+
		                    "\t\t{\n"+
		                    "\t\t\tDebugUtil.getInstance().DebugMsg(e); //打印异常信息\n"+
		                    "\t\t}\n"+
		                    "\t\tfinally\n"+
		                    "\t\t{\n"+
		                    "\t\t\tDBConnector.freecon(con); //释放数据库连接\n"+
		                    "\t\t}\n\t\t\n"+
                            "\t\treturn returnObj;\n\t}";

           //取得一个对象
           codes[2] = codes[2] +"\n\n\t/**\n\t * 创建一个对象\n\t */\n"+
                                "\tprivate "+className+" getObject(WebForm form)\n"+
                                "\t{\n\n"+
                                "\t\t";
           // getObject builds a fresh entity from form fields whose names are the camel-style
           // column names.
           codes[2] = codes[2] +className+" obj =new "+className+"();\n\t\t";
		   // The loop reassigns columnName and getSetColumnName per column, so after it they no
		   // longer refer to the key.
		   for(i=0; i<columns.length; i++){
                columnName=StringUtil.getHumpName(columns[i][0], false);
                getSetColumnName=StringUtil.getHumpName(columns[i][0], true);
                // int uses form.getInt, double parses text through getDoubleVal, and other tags
                // use form.getStr.
                if (columns[i][1].equals("int ")){
                    codes[2] = codes[2] + "obj.set" +getSetColumnName+ "(form.getInt(\"" +columnName+ "\"));\n\t\t";
                }else if (columns[i][1].equals("String ")){
                    codes[2] = codes[2] + "obj.set" +getSetColumnName+ "(form.getStr(\"" +columnName+ "\"));\n\t\t";
                }else if (columns[i][1].equals("double ")){
                    codes[2] = codes[2] + "obj.set" +getSetColumnName+ "(com.zm.util.str.StringUtil.getDoubleVal(form.getStr(\"" +columnName+ "\")));\n\t\t";
                } else if (columns[i][1].equals("java.sql.Date ")){
                    // The Action imports java.sql.* and not java.util.Date, so the unqualified
                    // Date in the generated catch resolves to java.sql.Date.
                    codes[2] = codes[2] + "try\n\t\t{\n\t\t\t";
                    // If parsing the form text with getYyyyMMdd fails, or the field is missing,
                    // the catch sets the current date instead.
                    codes[2] = codes[2] + "obj.set" +getSetColumnName+ "(new java.sql.Date(DateUtil.getYyyyMMdd().parse(form.getStr(\"" +columnName+ "\")).getTime()));\n\t\t";
                    codes[2] = codes[2] + "}\n\t\tcatch (Exception e)\n\t\t{\n\t\t\tobj.set"+getSetColumnName+"(new Date(new java.util.Date().getTime()));\n\t\t}\n\t\t";
                } else{
                    codes[2] = codes[2] + "obj.set" +getSetColumnName+ "(form.getStr(\"" +columnName+ "\"));\n\t\t";
                }
           }

           // Closes getObject and then the Action class; codes[2] is complete.
           codes[2] = codes[2] +"\n\t\treturn obj;\n\t}";
           codes[2] = codes[2] +"\n}";
           // Each template is read from APP_BASE_DIR/pagetemplete. The text getflagnote returns
           // for a marker is repeated once per column with #sysvalue_colname# substituted, and the
           // joined result is passed back to getreplaceflagnote with the same marker.
           if (creatPage)
           {//生成模板具体代码业务
                codes[3]=FileUtil.getFileCnt(Globals.APP_BASE_DIR+"pagetemplete"+File.separator+"addtemplete.htm");
                String foreachstr=FileUtil.getflagnote(codes[3],"foreach");
                String allforeachstr="";
                String oneforeachstr="";
                for(i=0; i<columns.length; i++)
                {
                    oneforeachstr=foreachstr;
                    // replaceAll treats the placeholder as a regex and the column name as a
                    // replacement string, in which '$' and '\' have special meaning.
                    oneforeachstr=oneforeachstr.replaceAll("#sysvalue_colname#",columns[i][0]);
                    allforeachstr=allforeachstr+oneforeachstr;
                }
                codes[3]=FileUtil.getreplaceflagnote(codes[3],"foreach",allforeachstr);

                // The update page gets the key through #sysvalue_firstcolname#, and its repeated
                // block starts at index 1 so the key is left out.
                codes[4]=FileUtil.getFileCnt(Globals.APP_BASE_DIR+"pagetemplete"+File.separator+"updatetemplete.htm");
                foreachstr=FileUtil.getflagnote(codes[4],"foreach");
                allforeachstr="";
                oneforeachstr="";
                codes[4]=codes[4].replaceAll("#sysvalue_firstcolname#",columns[0][0]);
                for(i=1; i<columns.length; i++)
                {
                    oneforeachstr=foreachstr;
                    oneforeachstr=oneforeachstr.replaceAll("#sysvalue_colname#",columns[i][0]);
                    allforeachstr=allforeachstr+oneforeachstr;
                }
                codes[4]=FileUtil.getreplaceflagnote(codes[4],"foreach",allforeachstr);

                // The view page repeats its block for every column, including the key.
                codes[5]=FileUtil.getFileCnt(Globals.APP_BASE_DIR+"pagetemplete"+File.separator+"viewtemplete.htm");
                foreachstr=FileUtil.getflagnote(codes[5],"foreach");
                allforeachstr="";
                oneforeachstr="";
                for(i=0; i<columns.length; i++)
                {
                    oneforeachstr=foreachstr;
                    oneforeachstr=oneforeachstr.replaceAll("#sysvalue_colname#",columns[i][0]);
                    allforeachstr=allforeachstr+oneforeachstr;
                }
                codes[5]=FileUtil.getreplaceflagnote(codes[5],"foreach",allforeachstr);

                // List page example with id, name, age and sex: titleforeach covers name, age and
                // sex; foreach covers age and sex; firstcolname becomes id and twocolname becomes
                // name. A one-column table makes columns[1] throw ArrayIndexOutOfBoundsException,
                // which the SQLException handler does not catch.
                codes[6]=FileUtil.getFileCnt(Globals.APP_BASE_DIR+"pagetemplete"+File.separator+"listtemplete.htm");
                foreachstr=FileUtil.getflagnote(codes[6],"titleforeach");
                allforeachstr="";
                oneforeachstr="";
                for(i=1; i<columns.length; i++)
                {
                    oneforeachstr=foreachstr;
                    oneforeachstr=oneforeachstr.replaceAll("#sysvalue_colname#",columns[i][0]);
                    allforeachstr=allforeachstr+oneforeachstr;
                }
                codes[6]=FileUtil.getreplaceflagnote(codes[6],"titleforeach",allforeachstr);
                foreachstr=FileUtil.getflagnote(codes[6],"foreach");
                allforeachstr="";
                oneforeachstr="";
                for(i=2; i<columns.length; i++)
                {
                    oneforeachstr=foreachstr;
                    oneforeachstr=oneforeachstr.replaceAll("#sysvalue_colname#",columns[i][0]);
                    allforeachstr=allforeachstr+oneforeachstr;
                }
                codes[6]=FileUtil.getreplaceflagnote(codes[6],"foreach",allforeachstr);
                codes[6]=codes[6].replaceAll("#sysvalue_firstcolname#",columns[0][0]);
                codes[6]=codes[6].replaceAll("#sysvalue_twocolname#",columns[1][0]);
           }

           // Reached only when generation finishes without an exception.
           resultSet.close();
           stmt.close();
        } catch (SQLException e) {
            // Only SQLException is caught. It is printed, and the partly filled array is still
            // returned.
            e.printStackTrace();
        }
        return codes;
	}   

    /**
     * A null or empty name returns false without touching the metadata. The original, upper-case
     * and lower-case spellings are each tried because getTables matches the name as stored by the
     * database. The name argument is a LIKE pattern, so '_' and '%' can match other tables; the
     * equalsIgnoreCase check keeps only an exact name. Catalog and schema are null, so a table of
     * that name in any schema counts.
     */
    private static boolean isExistingTable(Connection con, String tablename) throws SQLException {
        if (tablename == null || tablename.length() == 0) {
            return false;
        }
        DatabaseMetaData dbMeta = con.getMetaData();
        String[] candidates = {tablename, tablename.toUpperCase(), tablename.toLowerCase()};
        for (String candidate : candidates) {
            ResultSet tables = dbMeta.getTables(null, null, candidate, null);
            try {
                while (tables.next()) {
                    if (tablename.equalsIgnoreCase(tables.getString("TABLE_NAME"))) {
                        return true;
                    }
                }
            } finally {
                // The finally closes each metadata result set, including when the loop returns
                // true early.
                tables.close();
            }
        }
        return false;
    }

    
}
