package com.zm.util.media.img;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import com.zm.util.debug.DebugUtil;

/**
 * 图片处理：缩放、裁剪、格式转换、灰度、文字/图片水印
 * 输出格式取目标文件扩展名（无扩展名时为png），处理失败只记录日志
 */
public class ImageUtils {

	public static final String IMAGE_TYPE_PNG = "png";

	/**
	 * 按比例缩放
	 */
	public static void scale(File srcFile, String result, float scale) {
		try {
			BufferedImage src = read(srcFile);
			// BufferedImage rejects a zero size. For example 3px × 0.1 = 0.3 rounds to 0 and is
			// raised to 1.
			int width = Math.max(1, Math.round(src.getWidth() * scale));
			int height = Math.max(1, Math.round(src.getHeight() * scale));
			write(resize(src, width, height), result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 按指定宽高缩放：bb为false时直接拉伸到宽高；bb为true时等比缩放后居中，空白处补白
	 */
	public static void scale2(File srcFile, String result, int width, int height, boolean bb) {
		try {
			BufferedImage src = read(srcFile);
			if (!bb) {
				// A width or height ≤ 0 throws, and the exception is only logged.
				write(resize(src, width, height), result);
				return;
			}
			// The smaller ratio makes the whole image fit. For example 400×200 into 100×100: ratio
			// 0.25 gives 100×50, drawn at y = 25.
			double ratio = Math.min((double) width / src.getWidth(), (double) height / src.getHeight());
			int w = Math.max(1, (int) Math.round(src.getWidth() * ratio));
			int h = Math.max(1, (int) Math.round(src.getHeight() * ratio));
			// The RGB canvas drops transparency, and the padding is white.
			BufferedImage tag = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = tag.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, width, height);
			g.drawImage(src.getScaledInstance(w, h, Image.SCALE_SMOOTH), (width - w) / 2, (height - h) / 2, null);
			g.dispose();
			write(tag, result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 等比缩放到指定宽高以内（宽或高小于等于0时只按另一边）
	 */
	public static void scale3(File srcFile, String result, int width, int height) {
		try {
			BufferedImage src = read(srcFile);
			double rw = (double) width / src.getWidth();
			double rh = (double) height / src.getHeight();
			// For example width 0 and height 300 on a 600×400 image: ratio 0.75 gives 450×300.
			// Ratios above 1 enlarge the image. With both sides ≤ 0, nothing is written.
			double ratio = width <= 0 ? rh : (height <= 0 ? rw : Math.min(rw, rh));
			if (ratio <= 0) {
				return;
			}
			int w = Math.max(1, (int) Math.round(src.getWidth() * ratio));
			int h = Math.max(1, (int) Math.round(src.getHeight() * ratio));
			write(resize(src, w, h), result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 按宽度等比缩放
	 */
	public static void scale5(File srcFile, String result, int width) {
		try {
			BufferedImage src = read(srcFile);
			// For example 800×600 at width 200 gives a height of 150.
			int height = Math.max(1, (int) Math.round((double) src.getHeight() * width / src.getWidth()));
			write(resize(src, width, height), result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 按坐标及宽高裁剪（超出图片的部分不计）
	 */
	public static void cut(File srcFile, String result, int x, int y, int width, int height) {
		try {
			BufferedImage src = read(srcFile);
			// A negative origin is moved to 0 without shrinking the width. x = -10 with width 100
			// takes columns 0 to 99.
			x = Math.max(0, x);
			y = Math.max(0, y);
			int w = Math.min(width, src.getWidth() - x);
			int h = Math.min(height, src.getHeight() - y);
			if (w <= 0 || h <= 0) {
				return;
			}
			// getSubimage shares the source raster. The copy gives an independent image of a
			// drawable type.
			write(copy(src.getSubimage(x, y, w, h)), result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 按行数和列数切成rows*cols张，文件名为 目标名_r行_c列.扩展名
	 */
	public static void cut2(File srcFile, String result, int rows, int cols) {
		try {
			BufferedImage src = read(srcFile);
			rows = Math.max(1, rows);
			cols = Math.max(1, cols);
			// Rounding up makes the pieces cover the whole image, so the last row and column may
			// be narrower. 100px in 3 columns gives 34, 34, 32. A 5px width in 4 columns gives
			// pieces 2px wide, so only 3 columns.
			int w = (int) Math.ceil((double) src.getWidth() / cols);
			int h = (int) Math.ceil((double) src.getHeight() / rows);
			cutPieces(src, result, w, h);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 按指定宽高切片，文件名为 目标名_r行_c列.扩展名
	 */
	public static void cut3(File srcFile, String result, int width, int height) {
		try {
			cutPieces(read(srcFile), result, width, height);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 转换格式（目标扩展名即格式）
	 */
	public static void convert(File srcFile, String result) {
		try {
			write(read(srcFile), result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	public static void convert(String srcPath, String result) {
		convert(new File(srcPath), result);
	}

	/**
	 * 彩色转灰度
	 */
	public static void gray(File srcFile, String result) {
		try {
			BufferedImage src = read(srcFile);
			ColorConvertOp op = new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
			BufferedImage tag = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			op.filter(copy(src), tag);
			write(tag, result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 文字水印，(x,y)为文字左上角位置，alpha透明度0~1
	 */
	public static void pressText(String pressText, File srcFile, String result, String fontName, int fontStyle,
			Color color, int fontSize, int x, int y, float alpha) {
		try {
			BufferedImage tag = copy(read(srcFile));
			Graphics2D g = tag.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g.setFont(new Font(fontName, fontStyle, fontSize));
			g.setColor(color);
			// SRC_ATOP draws only where the image already has opacity. Fully transparent areas get
			// no watermark.
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
			// drawString places y on the baseline. Adding the ascent makes y the top of the text.
			g.drawString(pressText, x, y + g.getFontMetrics().getAscent());
			g.dispose();
			write(tag, result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	/**
	 * 图片水印，(x,y)为水印图左上角位置，alpha透明度0~1
	 */
	public static void pressImage(String pressImg, String srcImg, String result, int x, int y, float alpha) {
		try {
			BufferedImage tag = copy(read(new File(srcImg)));
			BufferedImage press = read(new File(pressImg));
			Graphics2D g = tag.createGraphics();
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, alpha));
			// Parts of the watermark outside the image are clipped.
			g.drawImage(press, x, y, null);
			g.dispose();
			write(tag, result);
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}

	private static BufferedImage read(File file) throws IOException {
		// ImageIO.read returns null for an unrecognised format. Throwing here lets each caller's
		// catch log it.
		BufferedImage img = ImageIO.read(file);
		if (img == null) {
			throw new IOException("不是可识别的图片：" + file.getPath());
		}
		return img;
	}

	/**
	 * 写图片，格式取扩展名；jpg/bmp不支持透明，先转为RGB
	 */
	private static void write(BufferedImage img, String result) throws IOException {
		File file = new File(result);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		String name = file.getName();
		// Only a dot after the first character counts as an extension, so ".png" falls back to
		// png. "a.JPG" gives "jpg".
		String format = name.lastIndexOf(".") > 0 ? name.substring(name.lastIndexOf(".") + 1).toLowerCase()
				: IMAGE_TYPE_PNG;
		// Images with alpha are flattened onto white for formats other than png and gif. Otherwise
		// ImageIO may refuse to write them.
		if (!"png".equals(format) && !"gif".equals(format) && img.getColorModel().hasAlpha()) {
			BufferedImage rgb = new BufferedImage(img.getWidth(), img.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = rgb.createGraphics();
			g.setColor(Color.white);
			g.fillRect(0, 0, img.getWidth(), img.getHeight());
			g.drawImage(img, 0, 0, null);
			g.dispose();
			img = rgb;
		}
		// write returns false when no writer exists for the format.
		if (!ImageIO.write(img, format, file)) {
			throw new IOException("不支持的图片格式：" + format);
		}
	}

	private static BufferedImage resize(BufferedImage src, int width, int height) {
		BufferedImage tag = new BufferedImage(width, height,
				src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tag.createGraphics();
		g.drawImage(src.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
		g.dispose();
		return tag;
	}

	/**
	 * 复制为可绘制的RGB/ARGB图片（索引色等类型不能直接绘制）
	 */
	private static BufferedImage copy(BufferedImage src) {
		BufferedImage tag = new BufferedImage(src.getWidth(), src.getHeight(),
				src.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = tag.createGraphics();
		g.drawImage(src, 0, 0, null);
		g.dispose();
		return tag;
	}

	private static void cutPieces(BufferedImage src, String result, int width, int height) throws IOException {
		if (width <= 0 || height <= 0) {
			return;
		}
		int dot = result.lastIndexOf(".");
		// A dot counts only after the last path separator. "out.v1/tile" has no extension and gets
		// ".png".
		boolean hasExt = dot > Math.max(result.lastIndexOf("/"), result.lastIndexOf("\\"));
		String base = hasExt ? result.substring(0, dot) : result;
		String ext = hasExt ? result.substring(dot) : "." + IMAGE_TYPE_PNG;
		// For example 250px wide with width 100 gives 3 columns, the last 50px wide.
		int rows = (int) Math.ceil((double) src.getHeight() / height);
		int cols = (int) Math.ceil((double) src.getWidth() / width);
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				int x = j * width;
				int y = i * height;
				int w = Math.min(width, src.getWidth() - x);
				int h = Math.min(height, src.getHeight() - y);
				write(copy(src.getSubimage(x, y, w, h)), base + "_r" + i + "_c" + j + ext);
			}
		}
	}
}
