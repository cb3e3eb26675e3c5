/*
 * Holds the shared fonts and the skin colours and sizes that IniReader.loadSkin overwrites, and
 * draws the common screen chrome. drawHeader paints a gradient title bar, plus a bottom bar with
 * an HH:MM clock and left and right labels, and moves the labels when AppState.rotated is set.
 * barHeight comes from the small font and sizes both bars and the arrows that drawArrows paints.
 */
import java.util.Calendar;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Ui {
	private static Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static Font titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
	public static Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	public static Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static int barColor = 0xD0419F62;
	public static int headerColor = 0xD077DA9A;
	public static int backColor = 0xDCF8D6;
	public static int accentColor = 0x75B68C;
	public static int textColor = 0xffffff;
	public static int clockColor = 0xffffff;
	public static int shadowColor = 0x296321;
	public static int dimColor = 0x282828;
	public static int lightColor = 0xffffff;
	public static int brightness = 180;
	public static int shadowDepth = 2;
	private static int fontHeight = smallFont.getHeight();
	private static boolean hasClock = false;

	public static void drawHeader(Graphics graphics, String title, String leftText, String rightText) {
		final int clipWidth = graphics.getClipWidth();
		drawGradient(graphics, barColor, headerColor, 0, 0, clipWidth, barHeight() + 1);
		
		if (title != null) {
			graphics.setColor(textColor);
			graphics.setFont(smallFont);
			if (AppState.rotated) graphics.drawString(title, 2, 2, Graphics.TOP | Graphics.LEFT);
			else graphics.drawString(title, clipWidth / 2, 2, Graphics.TOP | Graphics.HCENTER);
		}
		
		// bottom bar with the clock in its middle
		final int clipHeight = graphics.getClipHeight();
		// labelY centres a small-font line vertically within the bottom bar.
		final int barTop = clipHeight - barHeight() + 1;
		final int labelY = (clipHeight + barTop + 1 - fontHeight) / 2;
		
		final Calendar calendar = Calendar.getInstance();
		String hours = calendar.get(Calendar.HOUR_OF_DAY) + "";
		String minutes = calendar.get(Calendar.MINUTE) + "";
		// Single digits get a leading zero, so 9 hours 5 minutes shows as 09:05.
		if (hours.length() == 1) hours = "0" + hours;
		if (minutes.length() == 1) minutes = "0" + minutes;
		final int red = ColorUtil.channel(headerColor, 'r');
		final int green = ColorUtil.channel(headerColor, 'g');
		final int blue = ColorUtil.channel(headerColor, 'b');
		final int fillHeight = barHeight() - 2;
		graphics.setColor(red, green, blue);
		graphics.fillRect(0, clipHeight - fillHeight + 1, clipWidth, fillHeight);
		final int halfTimeWidth = smallFont.stringWidth(hours + ":" + minutes) / 2;
		graphics.setFont(smallFont);
		graphics.setColor(clockColor);
		// The clock is centred by hand from half its measured width.
		graphics.drawString(hours + ":" + minutes, clipWidth / 2 - halfTimeWidth, clipHeight, Graphics.BOTTOM | Graphics.LEFT);
		
		graphics.setColor(textColor);
		graphics.setFont(smallFont);
		if (leftText != null) {
			if (AppState.rotated) graphics.drawString(leftText, clipWidth - 2, labelY, Graphics.TOP | Graphics.RIGHT);
			else graphics.drawString(leftText, 2, labelY, Graphics.TOP | Graphics.LEFT);
		}
		
		if (rightText != null) {
			// When rotated, the right label moves to the top-right corner while the left label
			// sits at the bottom right.
			if (AppState.rotated) graphics.drawString(rightText, clipWidth - 2, 2, Graphics.TOP | Graphics.RIGHT);
			else graphics.drawString(rightText, clipWidth - 2, labelY, Graphics.TOP | Graphics.RIGHT);
		}
	}

	public static void drawArrows(Graphics graphics) {
		final int clipWidth = graphics.getClipWidth();
		final int clipHeight = graphics.getClipHeight();
		final int barHeight = barHeight();
		graphics.setColor(barColor);
		// This triangle's tip points down near the bottom edge, and the next one's tip points up
		// near the top. Both tips lie one bar height in from the right edge.
		graphics.fillTriangle(clipWidth - barHeight, clipHeight - barHeight, 
				clipWidth - barHeight - barHeight, clipHeight - barHeight - barHeight, clipWidth, clipHeight - barHeight - barHeight);
		graphics.fillTriangle(clipWidth - barHeight, barHeight, clipWidth - barHeight - barHeight, barHeight + barHeight, clipWidth, barHeight + barHeight);
	}

	public static int xor(int value, int key) {
		return value ^ key;
	}

	public static void drawGradient(Graphics graphics, int colorFrom, int colorTo, int x, int y, int width, int height) {
		// Only the low 24 bits are used, so the alpha byte of barColor and headerColor is dropped.
		final int fr = (colorFrom >> 16) & 0xFF;
		final int fg = (colorFrom >> 8) & 0xFF;
		final int fb = colorFrom & 0xFF;

		final int tr = (colorTo >> 16) & 0xFF;
		final int tg = (colorTo >> 8) & 0xFF;
		final int tb = colorTo & 0xFF;

		// There is one band per three pixels of height, and never fewer than eight bands.
		int steps = height / 3;

        if (steps < 0)
        {
          steps = -steps;
        }
        if (steps < 8)
        {
          steps = 8;
        }

        for (int i = steps - 1; i >= 0; i--)
        {
          int y1 = i * height / steps + y;
          int y2 = (i + 1) * height / steps + y;

          // Integer division can leave a band with no rows, and such a band is skipped. With
          // height 20 and 8 bands, band 0 covers rows 0 to 1 in colorFrom and band 7 covers rows
          // 17 to 19 in colorTo.
          if (y1 == y2) {
              continue;
          }

          // Band i lies the fraction i/(steps-1) of the way from colorFrom to colorTo.
          int r = i * (tr - fr) / (steps - 1) + fr;
          int g = i * (tg - fg) / (steps - 1) + fg;
          int b = i * (tb - fb) / (steps - 1) + fb;

          graphics.setColor(r, g, b);
          graphics.fillRect(0, y1, width, y2 - y1);
        }
	}
	
	public static void fillOverlay(Graphics graphics, int width, int height, int depth) {
		final int colors[] = new int[width * height];
		for (int i = 0; i < colors.length; i++) {
			// 0x77 alpha over black darkens what is already drawn without hiding it.
			colors[i] = 0x77000000;
		}
		graphics.drawRGB(colors, 0, width, 0, 0, width, height, true);
	}
	
	public static int barHeight() {
		return smallFont.getHeight() + 2;
	}
}
