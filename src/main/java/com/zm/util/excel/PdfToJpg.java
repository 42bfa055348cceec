/*
 * Renders the pages of a PDF to JPG images with PDFBox, either one file per page or all pages
 * stacked into one tall JPG. PDF2Images and PDF2ImgFile first map their paths through
 * resolveInBase, which rejects any path that resolves outside the base directory. They then load
 * the document with the given password and render each page at 100 DPI. PDF2ImgFile passes the
 * rendered pages to AllInOnePic, which copies each page's pixels into a single canvas and writes
 * the result. The main method runs the same flow at 60 DPI against fixed paths and prints the
 * elapsed milliseconds.
 */
package com.zm.util.excel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;

import web.sys.WebForm;

public class PdfToJpg {
	public static void main(String[] args) {
		long start = System.currentTimeMillis();
		// When true, the pages are collected and merged by AllInOnePic; when false, each page is
		// written on its own as a zero-based numbered file.
		boolean allInOne = true;
		String filepath = "E:/2猪蓝耳病DMAIC防控模型.pdf";
		PDDocument document = null;
		File pdfFile = new File(filepath);
		try {
			document = PDDocument.load(pdfFile, (String) null);
			int size = document.getNumberOfPages();

			List<BufferedImage> piclist = new ArrayList<BufferedImage>();

			for (int i = 0; i < size; i++) {
				PDFRenderer renderer = new PDFRenderer(document);
				BufferedImage image = renderer.renderImageWithDPI(i, 60,
						ImageType.RGB);
				if (allInOne) {
					piclist.add(image);
				} else {
					FileOutputStream out = new FileOutputStream("D:/PDFBox-"
							+ (i) + ".jpg");
					ImageIO.write(image, "jpg", out);
					out.close();
				}
			}
			if (allInOne) {
				AllInOnePic(piclist, "D:/PDFBoxAll.jpg", null);
			}
			long end = System.currentTimeMillis();
			System.out.println(end - start);
		} catch (InvalidPasswordException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (document != null) {
					document.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// Stacks all images vertically into a single JPG written to outPath
	public static File AllInOnePic(List<BufferedImage> piclist, String outPath,
			WebForm form) {
		File returnFile = null;
		// A null or empty list skips all work, so the method returns null and writes no file.
		if (piclist != null && piclist.size() > 0) {
			try {
				int height = 0, width = 0, _height = 0, __height = 0, picNum = piclist
						.size();
				int[] heightArray = new int[picNum];
				int[] widthArray = new int[picNum];
				 BufferedImage buffer = null;
				List<int[]> imgRGB = new ArrayList<int[]>();
				for (int i = 0; i < picNum; i++) {
					buffer = piclist.get(i);
					// The chained assignment keeps this page's height both in the per-page array
					// and in _height, which is then added to the running total height.
					heightArray[i] = _height = buffer.getHeight();
					widthArray[i] = buffer.getWidth();
					if (widthArray[i] > width) {
						width = widthArray[i];
					}
					height += _height;
					// Every page is read at its own width; the canvas takes the widest page's width.
					int[] _imgRGB = new int[widthArray[i] * _height];
					_imgRGB = buffer.getRGB(0, 0, widthArray[i], _height, _imgRGB, 0,
							widthArray[i]);
					imgRGB.add(_imgRGB);
				}
				// _height is reused from here on as the vertical offset of the current page. For
				// heights 800, 600 and 700, the offsets come out as 0, 800 and 1400, and the
				// canvas is 2100 tall.
				_height = 0;
				// Pages narrower than the widest one fill only their left part of a row; the rest
				// keeps the new image's initial pixel values.
				buffer = new BufferedImage(width, height,
						BufferedImage.TYPE_INT_BGR);
				for (int i = 0; i < picNum; i++) {
					__height = heightArray[i];
					if (i != 0)
						_height += heightArray[i - 1];
					 buffer.setRGB(0, _height, widthArray[i], __height,
							imgRGB.get(i), 0, widthArray[i]);
				}
				returnFile = new File(outPath);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// The JPG is encoded into memory first and then written to the file in one call.
				// Any exception is caught below and logged, and the method then returns null.
				ImageIO.write(buffer, "jpg", out);
				 byte[] b = out.toByteArray();
				FileOutputStream output = new FileOutputStream(returnFile);
				output.write(b);
				out.close();
				output.close();
				return returnFile;
			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
			return returnFile;
		}
		return returnFile;
	}

	public static JSONArray PDF2Images(String baseDir, String filepath,
			String imgDir, String psw, WebForm form) {
		JSONArray BackList = new JSONArray();
		PDDocument document = null;
		try {
			File pdfFile = resolveInBase(baseDir, filepath);
			File imgFile = resolveInBase(baseDir, imgDir);
			document = PDDocument.load(pdfFile, psw);
			int size = document.getNumberOfPages();
			// The image directory is created on demand, along with any missing parent directories.
			if (!imgFile.exists())
				imgFile.mkdirs();
			for (int i = 0; i < size; i++) {
				PDFRenderer renderer = new PDFRenderer(document);
				BufferedImage image = renderer.renderImageWithDPI(i, 100,
						ImageType.RGB);
				// Files are named from 1, so page index 0 becomes 1.jpg.
				String absolutePath = imgFile.getAbsolutePath() + "/"
						+ (i + 1) + ".jpg";
				FileOutputStream out = new FileOutputStream(absolutePath);
				ImageIO.write(image, "jpg", out);
				out.close();
				JSONObject temp = new JSONObject();
				temp.put("name", "第" + (i + 1) + "页PPT");
				// The returned path is built from the imgDir argument as given, not from the
				// resolved absolute directory. If an exception occurs, the array holds only the
				// pages written before it.
				temp.put("filepath", imgDir + "/" + (i + 1) + ".jpg");
				BackList.add(temp);
			}
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			try {
				if (document != null) {
					document.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return BackList;
	}

	public static File PDF2ImgFile(String baseDir, String filepath,
			String imgDir, String psw, WebForm form) {
		List<BufferedImage> piclist = new ArrayList<BufferedImage>();
		String outPath = null;
		try {
			// If this throws, outPath stays null and the page list stays empty, so AllInOnePic
			// returns null.
			outPath = resolveInBase(baseDir, imgDir + "/PDFAll.jpg").getPath();
			PDDocument document = null;
			File pdfFile = resolveInBase(baseDir, filepath);
			document = PDDocument.load(pdfFile, psw);
			int size = document.getNumberOfPages();
			for (int i = 0; i < size; i++) {
				PDFRenderer renderer = new PDFRenderer(document);
				BufferedImage image = renderer.renderImageWithDPI(i, 100,
						ImageType.RGB);
				piclist.add(image);
			}
			document.close();
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
		// This runs even after a failure; a partial or empty page list still reaches AllInOnePic.
		return AllInOnePic(piclist, outPath, form);
	}

	static File resolveInBase(String baseDir, String relPath)
			throws IOException {
		File base = new File(baseDir).getCanonicalFile();
		// relPath is appended to baseDir as a plain string, with no separator added, before both
		// paths are made canonical.
		File target = new File(baseDir + relPath).getCanonicalFile();
		// The prefix always ends with a separator, so a sibling such as /data2 does not pass as
		// lying inside /data. A relPath like /../etc under base /data resolves to /etc and is
		// rejected.
		String prefix = base.getPath().endsWith(File.separator) ? base
				.getPath() : base.getPath() + File.separator;
		if (!target.equals(base) && !target.getPath().startsWith(prefix)) {
			throw new IOException("Path outside base directory: " + relPath);
		}
		return target;
	}
}
