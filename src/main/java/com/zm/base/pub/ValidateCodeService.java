package com.zm.base.pub;

import com.zm.util.debug.DebugUtil;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import web.db.DBUtil;

/**
 * 验证码图片：生成4位随机数字存入session（ValidateCode），以PNG图片输出
 */
public class ValidateCodeService extends HttpServlet {

	private static final long serialVersionUID = 4071693151546379203L;

	/**
	 * Each request replaces the session's ValidateCode, so only the code in the most recently
	 * loaded image is valid.
	 */
	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) {
		try {
			String code = DBUtil.getRandomCode(4);
			request.getSession().setAttribute("ValidateCode", code);
			BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 80, 30);
			g.setColor(Color.BLACK);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 22));
			// A 22-point bold font on baseline 23, starting at x 12, keeps the code inside the
			// 80x30 image.
			g.drawString(code, 12, 23);
			g.dispose();
			// These headers stop caching, so every load fetches a new image matching the new
			// session code.
			response.setHeader("Pragma", "No-cache");
			response.setHeader("Cache-Control", "no-cache");
			response.setDateHeader("Expires", 0);
			response.setContentType("image/png");
			ImageIO.write(image, "png", response.getOutputStream());
		} catch (Exception e) {
			DebugUtil.getInstance().DebugMsg(e);
		}
	}
}
