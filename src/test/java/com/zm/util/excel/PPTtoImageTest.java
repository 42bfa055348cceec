package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFTextBox;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.sys.TestApp;

/** Slides of a 2007 (.pptx) and a 2003 (.ppt) show drawn to images, one per slide. */
public class PPTtoImageTest {

	@TempDir
	File base;

	@Test
	public void slidesOf2007ShowBecomeImages() throws Exception {
		TestApp.start();
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(new File(base, "j13.pptx"))) {
			XSLFTextBox box = show.createSlide().createTextBox();
			box.setAnchor(new Rectangle(10, 10, 200, 40));
			box.setText("j13 第一页");
			show.createSlide();
			show.write(out);
		}
		JSONArray slides = PPTtoImage.toImage2007(base.getPath(), "/j13.pptx", "/pptx", null);
		assertEquals(2, slides.size());
		assertEquals("/pptx/1.jpeg", slides.getJSONObject(0).getString("filepath"));
		BufferedImage img = ImageIO.read(new File(base, "pptx/1.jpeg"));
		assertEquals(720, img.getWidth());
		assertEquals(540, img.getHeight());
	}

	@Test
	public void slidesOf2003ShowBecomeImages() throws Exception {
		TestApp.start();
		try (HSLFSlideShow show = new HSLFSlideShow(); FileOutputStream out = new FileOutputStream(new File(base, "j13.ppt"))) {
			HSLFTextBox box = show.createSlide().createTextBox();
			box.setAnchor(new Rectangle(10, 10, 200, 40));
			box.setText("j13 第一页");
			show.write(out);
		}
		JSONArray slides = PPTtoImage.toImage2003(base.getPath(), "/j13.ppt", "/ppt", null);
		assertEquals(1, slides.size());
		assertEquals(720, ImageIO.read(new File(base, "ppt/1.jpeg")).getWidth());
	}

	@Test
	public void imagesAreNotWrittenOutsideTheBaseFolder() throws Exception {
		TestApp.start();
		File in = new File(base, "in");
		in.mkdirs();
		try (XMLSlideShow show = new XMLSlideShow(); FileOutputStream out = new FileOutputStream(new File(in, "j13.pptx"))) {
			show.createSlide();
			show.write(out);
		}
		try (HSLFSlideShow show = new HSLFSlideShow(); FileOutputStream out = new FileOutputStream(new File(in, "j13.ppt"))) {
			show.createSlide();
			show.write(out);
		}
		assertEquals(0, PPTtoImage.toImage2007(in.getPath(), "/j13.pptx", "/../out", null).size());
		assertEquals(0, PPTtoImage.toImage2003(in.getPath(), "/j13.ppt", "/../out", null).size());
		assertFalse(new File(base, "out").exists());
	}
}
