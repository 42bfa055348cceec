package com.zm.util.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具类
 */
public class ZipUtil {

	/**
	 * 把 sourceDir 下的全部文件（保留子目录结构）压缩到 targetDir/zipFileName，成功返回 true。
	 */
	public static boolean zip(String sourceDir, String targetDir, String zipFileName) {
		File source = new File(sourceDir);
		if (!source.exists()) {
			return false;
		}
		File target = new File(targetDir, zipFileName);
		target.getParentFile().mkdirs();
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(target))) {
			// The root gets an empty name, so entries are relative to sourceDir. If sourceDir is a
			// single file, the zip holds just that file under its own name.
			addEntry(zos, source, "");
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void addEntry(ZipOutputStream zos, File file, String name) throws IOException {
		if (file.isDirectory()) {
			if (!"".equals(name)) {
				// Explicit directory entries keep empty subdirectories in the zip. Zip names
				// always use "/" whatever the OS.
				zos.putNextEntry(new ZipEntry(name + "/"));
				zos.closeEntry();
			}
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					addEntry(zos, child, "".equals(name) ? child.getName() : name + "/" + child.getName());
				}
			}
		} else {
			zos.putNextEntry(new ZipEntry("".equals(name) ? file.getName() : name));
			Files.copy(file.toPath(), zos);
			zos.closeEntry();
		}
	}
}
