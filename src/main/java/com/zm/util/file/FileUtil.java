package com.zm.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 文件读写工具类，文本一律按 UTF-8 读写。
 * "RootPath" 指 classpath 根目录（WEB-INF/classes），如 /properties/license.properties。
 */
public class FileUtil {

	/** 取文件，不存在时建好上级目录和空文件 */
	public static File getFile(String path) {
		File file = new File(path);
		try {
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			// createNewFile leaves an existing file untouched. A failure is only printed, and the
			// file is returned anyway.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/** 读取文件全部内容，文件不存在或读取失败返回空串 */
	public static String getFileCnt(String path) {
		File file = new File(path);
		if (!file.isFile()) {
			return "";
		}
		try {
			// Reads the whole file into memory.
			return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/** 写入一行内容（末尾加换行），append 为 false 时覆盖原文件 */
	public static boolean setFileCnt(File file, String cnt, boolean append) {
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			// Every call appends the platform line separator, so repeated appends give one line
			// each.
			out.write(cnt + System.lineSeparator());
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean setFileCnt(String path, String cnt, boolean append) {
		return setFileCnt(new File(path), cnt, append);
	}

	/** 读取 classpath 根目录下的文件，如 /properties/license.properties */
	public static String getFileCntByRootPath(String path) {
		return getFileCnt(getRootFile(path).getPath());
	}

	/** 写入 classpath 根目录下的文件 */
	public static boolean setFileCntByRootPath(String path, String cnt, boolean append) {
		return setFileCnt(getRootFile(path), cnt, append);
	}

	/**
	 * classpath 根目录下的文件：已存在时取其所在位置，否则放在 classpath 根目录下。
	 * 直接读写磁盘文件（不经类加载器的资源缓存），写入后可立即读到新内容。
	 */
	private static File getRootFile(String path) {
		if (!path.startsWith("/")) {
			path = "/" + path;
		}
		try {
			URL url = FileUtil.class.getResource(path);
			// An existing resource resolves to its real location, which may be another classpath
			// root. new File(URI) throws IllegalArgumentException when the resource is not a plain
			// file, for example one inside a jar.
			if (url != null) {
				return new File(url.toURI());
			}
			// the classpath root is the folder that holds /properties (WEB-INF/classes)
			return new File(new File(FileUtil.class.getResource("/properties").toURI()).getParentFile(), path);
		} catch (URISyntaxException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** 删除目录下的所有文件和子目录，目录本身保留 */
	public static void delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Symlinked directories are not descended into, so their targets keep their contents.
			// The link itself is still deleted below.
			if (file.isDirectory() && !Files.isSymbolicLink(file.toPath())) {
				delAllFile(file.getPath());
			}
			// A directory is deleted after it has been emptied. Failed deletes are ignored here;
			// creatAndClearDir checks the result.
			file.delete();
		}
	}

	/** 目录不存在则创建，存在则清空；成功时目录存在且为空 */
	public static boolean creatAndClearDir(String path) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			delAllFile(path);
		} else {
			dir.mkdirs();
		}
		// list() returns null when the path is still not a directory, for example when mkdirs
		// failed or the path is a file. That gives false.
		String[] left = dir.list();
		return left != null && left.length == 0;
	}

	/** chmod -R 777（Windows 下不需要，直接返回 true） */
	public static boolean addRChmod777(String path) {
		if (System.getProperty("os.name").toLowerCase().startsWith("win")) {
			return true;
		}
		try {
			Process process = new ProcessBuilder("chmod", "-R", "777", path)
					.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			return process.waitFor() == 0;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 模板中 &lt;!--flag--&gt; 与 &lt;!--/flag--&gt; 之间的内容，没有标记时返回空串 */
	public static String getflagnote(String cnt, String flag) {
		String begin = "<!--" + flag + "-->";
		String end = "<!--/" + flag + "-->";
		int start = cnt.indexOf(begin);
		// The end marker is searched for only after the begin marker, and only the first pair
		// counts.
		int stop = start < 0 ? -1 : cnt.indexOf(end, start + begin.length());
		if (stop < 0) {
			return "";
		}
		return cnt.substring(start + begin.length(), stop);
	}

	/** 把 &lt;!--flag--&gt;...&lt;!--/flag--&gt; 整段（含标记）替换为 replacement，没有标记时原样返回 */
	public static String getreplaceflagnote(String cnt, String flag, String replacement) {
		String begin = "<!--" + flag + "-->";
		String end = "<!--/" + flag + "-->";
		int start = cnt.indexOf(begin);
		int stop = start < 0 ? -1 : cnt.indexOf(end, start + begin.length());
		if (stop < 0) {
			return cnt;
		}
		// Only the first marked section is replaced.
		return cnt.substring(0, start) + replacement + cnt.substring(stop + end.length());
	}
}
