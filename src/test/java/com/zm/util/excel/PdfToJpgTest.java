package com.zm.util.excel;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import web.sys.TestApp;

/** PDF pages to images, one file per page or all stacked in one. */
public class PdfToJpgTest {

	@TempDir
	File base;

	/** Two pages of 72 x 36 points: 100 x 50 pixels each at 100 DPI. */
	@BeforeEach
	public void pdf() throws Exception {
		TestApp.start();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage(new PDRectangle(72, 36)));
			doc.addPage(new PDPage(new PDRectangle(72, 36)));
			doc.save(new File(base, "j13.pdf"));
		}
	}

	@Test
	public void eachPageBecomesAnImage() throws Exception {
		JSONArray pages = PdfToJpg.PDF2Images(base.getPath(), "/j13.pdf", "/img", null, null);
		assertEquals(2, pages.size());
		// Pages are numbered from 1 with a .jpg extension, under the output folder given.
		assertEquals("/img/2.jpg", pages.getJSONObject(1).getString("filepath"));
		BufferedImage img = ImageIO.read(new File(base, "img/2.jpg"));
		assertEquals(100, img.getWidth());
		assertEquals(50, img.getHeight());
	}

	@Test
	public void allPagesAreStackedInOneImage() throws Exception {
		// An empty output folder puts PDFAll.jpg straight in base.
		File all = PdfToJpg.PDF2ImgFile(base.getPath(), "/j13.pdf", "", null, null);
		assertEquals(new File(base, "PDFAll.jpg").getCanonicalFile(), all.getCanonicalFile());
		BufferedImage img = ImageIO.read(all);
		assertEquals(100, img.getWidth());
		// The two 50-pixel pages are stacked one above the other: one page wide and 100 pixels
		// high.
		assertEquals(100, img.getHeight());
	}

	@Nested
	class Refusals {

		@Test
		public void pathsOutsideTheBaseGiveNothing() throws Exception {
			// An input or output path climbing out of base with ".." gives an empty list or null,
			// and no files.
			assertEquals(0, PdfToJpg.PDF2Images(base.getPath(), "/../j13.pdf", "/img", null, null).size());
			assertNull(PdfToJpg.PDF2ImgFile(base.getPath(), "/j13.pdf", "/..", null, null));
		}
	}
}
