import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Shows a text wrapped to the screen width, loaded by StreamLoader from a bundled resource or an
 * http:// URL; Back returns to the screen that opened it.
 */
public final class TextViewer extends ContentLoader {
    private static Object font; // a BitmapFont when the program bundles one, else Ui.plainFont
    private int screenWidth, screenHeight;
    private int lineHeight; // height of one line of text
    private int topLine; // index of the first visible line
    private String text = ""; // the whole text as loaded
    private String[] lines = new String[0]; // the text wrapped to the screen width
    private String title; // header caption
    private Displayable back; // screen to return to

    public TextViewer() {
        setFullScreenMode(true);
        if (font == null) {
            try {
                final BitmapFont bitmapFont = new BitmapFont("/res/font.fnt");
                bitmapFont.setColor(Ui.textColor);
                font = bitmapFont;
            } catch (final Exception e) {
                font = Ui.plainFont;
            }
        }
        lineHeight = TextMetrics.getFontHeight(font);
        updateScreenSize();
    }

    /**
     * Shows this viewer and loads the text at path on a thread of its own.
     */
    public final void open(String path, Displayable back, String title) {
        this.back = back;
        this.title = title;
        Main.midlet.dsp.setCurrent(this);
        new Thread(new StreamLoader(this, path)).start();
    }

    protected final void setText(String text) {
        this.text = text;
        topLine = 0;
        wrap();
        repaint();
    }

    private void updateScreenSize() {
        if (AppState.rotated) {
            screenWidth = getHeight();
            screenHeight = getWidth();
            OffscreenBuffer.createBuffer(screenWidth, screenHeight);
        } else {
            screenWidth = getWidth();
            screenHeight = getHeight();
        }
        wrap();
    }

    /**
     * Breaks the text into lines at line breaks, and at the last space before a line grows wider
     * than the screen; a word wider than the screen is broken where it overflows.
     */
    private void wrap() {
        final GlyphWidthCache widths = GlyphWidthCache.forFont(font);
        final int maxWidth = screenWidth - 4;
        final Vector wrapped = new Vector();
        int start = 0, lastSpace = -1, width = 0;
        for (int i = 0; i < text.length(); i++) {
            final char ch = text.charAt(i);
            if (ch == '\r' || ch == '\n') {
                wrapped.addElement(text.substring(start, i));
                if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
                start = i + 1;
                lastSpace = -1;
                width = 0;
                continue;
            }
            if (ch == ' ') lastSpace = i;
            width += widths.charWidth(ch);
            if (width > maxWidth && i > start) {
                final int end = lastSpace > start ? lastSpace : i;
                wrapped.addElement(text.substring(start, end));
                start = lastSpace > start ? lastSpace + 1 : i;
                lastSpace = -1;
                width = TextMetrics.getTextWidth(font, text.substring(start, i + 1));
            }
        }
        wrapped.addElement(text.substring(start));
        final String[] result = new String[wrapped.size()];
        wrapped.copyInto(result);
        lines = result;
    }

    private int visibleLines() {
        return (screenHeight - Ui.barHeight() * 2) / lineHeight;
    }

    public final void paint(Graphics g) {
        if (AppState.rotated) {
            OffscreenBuffer.drawRotated(AppState.background);
            drawText(OffscreenBuffer.graphics);
            OffscreenBuffer.drawBuffer(g);
        } else {
            g.drawImage(AppState.background, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
            drawText(g);
        }
    }

    private void drawText(Graphics g) {
        final String[] shown = lines;
        int y = Ui.barHeight() + 1;
        g.setColor(Ui.textColor);
        g.setFont(Ui.plainFont);
        for (int i = topLine; i < shown.length && i < topLine + visibleLines(); i++) {
            if (font instanceof BitmapFont) {
                ((BitmapFont) font).drawText(g, 2, y, shown[i]);
            } else {
                g.drawString(shown[i], 2, y, Graphics.TOP | Graphics.LEFT);
            }
            y += lineHeight;
        }
        Ui.drawHeader(g, title, null, "\u041d\u0430\u0437\u0430\u0434");
        if (hasPointerEvents()) {
            Ui.drawArrows(g);
        }
    }

    private void scrollUp() {
        if (topLine > 0) topLine--;
    }

    private void scrollDown() {
        if (topLine < lines.length - visibleLines()) topLine++;
    }

    private void goBack() {
        Main.midlet.dsp.setCurrent(back);
    }

    public final void keyPressed(int key) {
        final int ga = OffscreenBuffer.remapKey(getGameAction(key));
        if (key == PlatformKeys.softKeyRight || key == PlatformKeys.clearKey || key == '0') {
            goBack();
        }
        if (key == '*') {
            AppState.rotated = !AppState.rotated;
            updateScreenSize();
        }
        if (ga == Canvas.UP) scrollUp();
        if (ga == Canvas.DOWN) scrollDown();
        repaint();
    }

    public final void keyRepeated(int key) {
        keyPressed(key);
    }

    protected final void pointerPressed(int x, int y) {
        final int size = Ui.barHeight();
        if (y < screenHeight - size && y > screenHeight - size - size && x > screenWidth - size * 2) { // down right
            scrollDown();
        } else if (y > size && y < size + size && x > screenWidth - size * 2) { // up right
            scrollUp();
        } else if (x > screenWidth - size * 2 && y > screenHeight - size) { // down right
            goBack();
        }
        repaint();
    }
}
