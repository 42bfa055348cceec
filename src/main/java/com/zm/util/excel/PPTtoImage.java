/*
 * Renders PowerPoint slides to image files, one per slide, and lists them as JSON for display.
 * toImage2007 handles the XML format through XSLF and toImage2003 the binary format through HSLF.
 * Both resolve paths against baseDir with PdfToJpg.resolveInBase, set every text run to the 宋体
 * font family, paint each slide onto a white page-sized canvas, and write it as n.jpeg under
 * imgDir. resizeImage separately rescales an existing image to fixed dimensions.
 */
package com.zm.util.excel;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zm.util.debug.DebugUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlide;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFSlideShowImpl;
import org.apache.poi.hslf.usermodel.HSLFTextParagraph;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTextParagraph;
import org.apache.poi.xslf.usermodel.XSLFTextRun;
import org.apache.poi.xslf.usermodel.XSLFTextShape;

import web.sys.WebForm;

public class PPTtoImage {
	/**
	 * Errors are handled per slide: a failing slide is logged and the loop moves on, though its
	 * JSON entry is added before the file is written and may already be in the list. Only opening
	 * the presentation throws to the caller.
	 */
	public static JSONArray toImage2007(String baseDir, String filepath,
			String imgDir, WebForm form) throws Exception {
		FileInputStream is = new FileInputStream(PdfToJpg.resolveInBase(baseDir, filepath));
		XMLSlideShow ppt = new XMLSlideShow(is);
		// The constructor has loaded the presentation from the stream, so the stream is closed
		// before rendering.
		is.close();
		Dimension pgsize = ppt.getPageSize();
		JSONArray BackList = new JSONArray();

		for (int i = 0; i < ppt.getSlides().size(); i++) {
			try {
				for (XSLFShape shape : ((XSLFSlide) ppt.getSlides().get(i)).getShapes()) {
					if (shape instanceof XSLFTextShape) {
						XSLFTextShape tsh = (XSLFTextShape) shape;
						for (XSLFTextParagraph p : tsh) {
							for (XSLFTextRun r : p) {
								// Overrides each run's font family so text is drawn with 宋体 rather
								// than the font stored in the file.
								r.setFontFamily("宋体");
							}
						}
					}
				}

				BufferedImage img = new BufferedImage(pgsize.width,
						pgsize.height, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = img.createGraphics();
				// A TYPE_INT_RGB image starts black, so the page is filled white first to give
				// slides without a background a white page.
				graphics.setPaint(Color.white);
				graphics.fill(new Rectangle2D.Float(0, 0, pgsize.width,
						pgsize.height));

				((XSLFSlide) ppt.getSlides().get(i)).draw(graphics);
				File imgFile = PdfToJpg.resolveInBase(baseDir, imgDir);
				if (!imgFile.exists()) {
					imgFile.mkdirs();

				}
				String absolutePath = imgFile.getAbsolutePath() + "/" + (i + 1)
						+ ".jpeg";
				File jpegFile = new File(absolutePath);
				JSONObject temp = new JSONObject();
				// Entries are named "第n页PPT" with n counting from 1, and filepath stays relative
				// to imgDir, e.g. slide 0 gives imgDir + "/1.jpeg".
				temp.put("name", "第" + (i + 1) + "页PPT");
				temp.put("filepath", imgDir + "/" + (i + 1) + ".jpeg");
				BackList.add(temp);
				FileOutputStream out = new FileOutputStream(jpegFile);
				ImageIO.write(img, "png", out);
				out.close();

			} catch (Exception e) {
				DebugUtil.getInstance().DebugMsg(e);
			}
		}
		return BackList;
	}

	/**
	 * Unlike toImage2007, one try covers all slides: the first error stops the loop and the
	 * entries gathered so far are returned. The slideshow is closed in finally either way.
	 */
	public static JSONArray toImage2003(String baseDir, String filepath,
			String imgDir, WebForm form) {
		JSONArray BackList = new JSONArray();
		HSLFSlideShow ppt2 = null;
		try {
			ppt2 = new HSLFSlideShow(new HSLFSlideShowImpl(PdfToJpg.resolveInBase(baseDir, filepath).getPath()));
			Dimension pgsize = ppt2.getPageSize();
			for (int i = 0; i < ppt2.getSlides().size(); i++) {
				for (HSLFShape shape : ((HSLFSlide) ppt2.getSlides().get(i)).getShapes()) {
					if (shape instanceof HSLFTextShape) {
						HSLFTextShape tsh = (HSLFTextShape) shape;
						for (HSLFTextParagraph p : tsh) {
							for (HSLFTextRun r : p) {
								r.setFontFamily("宋体");
							}
						}
					}
				}

				BufferedImage img = new BufferedImage(pgsize.width,
						pgsize.height, BufferedImage.TYPE_INT_RGB);
				Graphics2D graphics = img.createGraphics();
				graphics.setPaint(Color.white);
				graphics.fill(new Rectangle2D.Float(0, 0, pgsize.width,
						pgsize.height));

				((HSLFSlide) ppt2.getSlides().get(i)).draw(graphics);
				File imgFile = PdfToJpg.resolveInBase(baseDir, imgDir);
				if (!imgFile.exists()) {
					imgFile.mkdirs();

				}
				String absolutePath = imgFile.getAbsolutePath() + "/" + (i + 1)
						+ ".jpeg";
				File jpegFile = new File(absolutePath);
				JSONObject temp = new JSONObject();
				temp.put("name", "第" + (i + 1) + "页PPT");
				temp.put("filepath", imgDir + "/" + (i + 1) + ".jpeg");
				BackList.add(temp);
				FileOutputStream out = new FileOutputStream(jpegFile);
				ImageIO.write(img, "png", out);
				out.close();

			}
			return BackList;
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		} finally {
			if (ppt2 != null) {
				try {
					ppt2.close();
				} catch (IOException e) {
					DebugUtil.getInstance().DebugMsg(e);
				}
			}
		}

		return BackList;
	}

	// 缩放图片到指定宽高
	public static void resizeImage(String srcImgPath, String distImgPath,
			int width, int height) throws IOException {
		// Stretches the image to exactly width by height without keeping the aspect ratio, e.g.
		// 1000x500 to 200x200 shrinks the width fivefold and the height by 2.5. The source is read
		// from disk and the result is written as JPEG to distImgPath.
		File srcFile = new File(srcImgPath);
		Image srcImg = ImageIO.read(srcFile);
		BufferedImage buffImg = null;

		buffImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		buffImg.getGraphics().drawImage(
				srcImg.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0,
				0, null);

		ImageIO.write(buffImg, "JPEG", new File(distImgPath));
	}

}
