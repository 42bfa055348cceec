package modules.business.sys.codemaker;

import static modules.base.sys.api.appmanage.AppAuthorizationActionTest.row;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.zm.util.decode.DecodeUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.Statement;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import web.db.DBConnectionManager;
import web.db.DBConnector;
import web.sys.TestApp;

/** A pool opened on demand from its code_db_cnf row, and the code generator. */
public class CodeToolsActionTest {

	private static final String PATH = "/api/business/codetools.data";
	private String token;

	@BeforeAll
	public static void database() throws Exception {
		TestApp.start();
		Connection con = DBConnector.getConnection(new Exception());
		try (Statement st = con.createStatement()) {
			st.execute("CREATE DATABASE IF NOT EXISTS zmgen");
			st.execute("CREATE TABLE IF NOT EXISTS zmgen.gen_item (id INT AUTO_INCREMENT PRIMARY KEY,"
					+ " name VARCHAR(50) COMMENT '名称', amount INT, created VARCHAR(30))");
			st.execute("DELETE FROM code_db_cnf WHERE dbname = 'zmgen' OR dbname LIKE 'j02%'");
		} finally {
			DBConnector.freecon(con);
		}
	}

	@BeforeEach
	public void login() throws Exception {
		token = TestApp.login("admin", "Admin@123456");
	}

	private JSONObject addPool() throws Exception {
		return addPool("zmgen", "zmgen", "zm123");
	}

	private JSONObject addPool(String name, String db, String password) throws Exception {
		return TestApp.call(token, PATH, "doAction", "add", "dname", name, "dtype", "Mysql",
				"durl", "jdbc:mysql://127.0.0.1:3306/" + db + "?useUnicode=true&characterEncoding=utf8",
				"loginname", "zm", "password", password, "lint", "1", "dtime", "5000", "dmax", "5",
				"ddriver", "com.mysql.cj.jdbc.Driver");
	}

	/** Pool after pool opens on demand; a row whose login fails answers no connection and stops no later pool. */
	@Test
	public void everyFurtherPoolOpensAndABadRowFailsCleanly() throws Exception {
		String[][] rows = { { "j02a", "zmweb", "zm123" }, { "j02b", "basedb", "zm123" }, { "j02bad", "zmweb", "wrong" },
				{ "j02c", "zmweb", "zm123" }, { "j02d", "basedb", "zm123" } };
		for (String[] row : rows) {
			assertTrue(addPool(row[0], row[1], row[2]).getBooleanValue("isok"));
			JSONObject tables = TestApp.call(token, PATH, "doAction", "getTable", "dbname", row[0]);
			if (row[0].equals("j02bad")) {
				assertEquals("获取连接失败 ！", tables.getString("msg"), tables.toJSONString());
			} else {
				assertTrue(tables.getJSONArray("codelists").toJSONString().contains("sys_user"), tables.toJSONString());
			}
		}
	}

	@Test
	public void poolOpensOnDemandAndGeneratedCodeCompiles() throws Exception {
		assertTrue(addPool().getBooleanValue("isok"));
		JSONObject tables = TestApp.call(token, PATH, "doAction", "getTable", "dbname", "zmgen");
		assertTrue(tables.getJSONArray("codelists").toJSONString().contains("gen_item"), tables.toJSONString());
		assertTrue(DBConnectionManager.getInstance().getDBProperties().containsKey("zmgen"));
		assertTrue(TestApp.call(token, PATH, "doAction", "pageList").getJSONArray("lists").toJSONString().contains("zmgen"));

		JSONObject back = TestApp.call(token, PATH, "doAction", "creatCode", "tablename", "gen_item", "cnf", "zmgen",
				"pkytr", "gen.demo");
		assertTrue(back.getBooleanValue("isok"), back.toJSONString());
		assertTrue(new File(TestApp.WEBAPP + back.getString("downpath")).length() > 0);
		List<String> sources;
		try (Stream<Path> files = Files.walk(Paths.get(TestApp.WEBAPP, "upload", "codes", "gen", "demo"))) {
			sources = files.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
		}
		assertEquals(3, sources.size(), sources.toString());
		File out = Files.createTempDirectory("gen").toFile();
		JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
		sources.addAll(0, List.of("-proc:none", "-encoding", "UTF-8", "-d", out.getPath(), "-cp", classpath(web.sys.Globals.class,
				JSONObject.class, javax.servlet.http.HttpServletRequest.class)));
		assertEquals(0, javac.run(null, null, null, sources.toArray(new String[0])));
	}

	private static String classpath(Class<?>... classes) throws Exception {
		StringBuilder cp = new StringBuilder();
		for (Class<?> c : classes) {
			cp.append(new File(c.getProtectionDomain().getCodeSource().getLocation().toURI())).append(File.pathSeparator);
		}
		return cp.toString();
	}

	@Test
	public void editViewHidesThePasswordAndABlankOneKeepsIt() throws Exception {
		assertTrue(addPool("j02e", "zmweb", "zm123").getBooleanValue("isok"));
		String id = row("SELECT id FROM code_db_cnf WHERE dbname = 'j02e'").getString("id");
		assertEquals("", TestApp.call(token, PATH, "doAction", "toupdate", "id", id).getJSONObject("obj").getString("password"));
		assertTrue(TestApp.call(token, PATH, "doAction", "update", "id", id, "dname", "j02e", "dtype", "Mysql", "durl", "jdbc:mysql://127.0.0.1:3306/zmweb",
				"loginname", "zm", "password", "", "lint", "1", "dtime", "5000", "dmax", "6", "ddriver", "com.mysql.cj.jdbc.Driver").getBooleanValue("isok"));
		JSONObject saved = row("SELECT password, maxactive FROM code_db_cnf WHERE id = ?", Integer.valueOf(id));
		assertEquals("zm123", DecodeUtil.Decrypt(saved.getString("password")));
		assertEquals(6, saved.getIntValue("maxactive"));
	}

	@Test
	public void refusals() throws Exception {
		assertEquals("未查询到数据！", TestApp.call(token, PATH, "doAction", "toupdate", "id", "-9").getString("msg"));
		assertTrue(TestApp.call(token, PATH, "doAction", "add", "dname", "x", "dtype", "Mysql", "lint", "a")
				.getString("errmsg").startsWith("程序异常"));
		assertEquals("未查询到相关操作代码：nothing", TestApp.call(token, PATH, "doAction", "nothing").getString("errmsg"));
	}
}
