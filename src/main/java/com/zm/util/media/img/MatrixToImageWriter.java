package com.zm.util.media.img;

import java.awt.image.BufferedImage;

import com.google.zxing.common.BitMatrix;

/**
 * 二维码矩阵转图片
 */
public class MatrixToImageWriter {

	/**
	 * BitMatrix转为黑白图片
	 */
	public static BufferedImage toBufferedImage(BitMatrix matrix) {
		// Set bits become black pixels and unset bits white.
		return com.google.zxing.client.j2se.MatrixToImageWriter.toBufferedImage(matrix);
	}
}
