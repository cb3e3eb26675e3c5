import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * List browser over nested .al list files, starting at main.al
 * (the user can return to the previous .al file).
 */
public final class FileBrowserCanvas extends Canvas implements Runnable {
    private int drawY; // position of the list when rendering
    private int scrollOffset; // offset of current item
    private int topIndex; // index of first currently visible item
    private int selected; // selected element in the list
    private int screenHeight; // vertical resolution of the screen
    private int screenWidth; // horizontal resolution of the screen
    private int headerHeight; // height of the header bar in pixels
    private int itemHeight; // height of one line in the list
    private Font plainFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL); // font for standard elements
    private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL); // font for selected elements
    private String currentFile; // name of the .al file currently in view
    /**
     * Each row is replaced by the arrays IniReader returns, so 50 is only the starting width; the
     * 10 rows cap the nesting depth.
     */
    private String[][] itemFiles = new String[10][50]; // names of the files in list
    private String[][] itemLabels = new String[10][50]; // captions in list
    private int[] selectedIndices = new int[10]; // indices of selected entries
    private int level = 0; // current list nesting level (tree depth)
    private int textWidth = 0; // width of currently scrolling list element when ticking
    private int textScroll = 0; // offset for scrolling text when ticking
    private long lastPressTime; // time of last touch press (for double taps)
    private boolean textOverflow = false; // is the currently selected list entry wider than the screen?
    private boolean scrollingDown = true; // direction of scrolling of currently scrolling list item when ticking
    private int slide; // offset for slide animation (scrolling)
    private Thread thread;

    /**
     * Create a new file browser canvas from the root main.al file
     */
    public FileBrowserCanvas() {
        // enable fullscreen mode
        setFullScreenMode(true);

        drawY = 0;
        scrollOffset = 0;
        topIndex = 0;
        selected = 0;

        thread = new Thread(this);

        currentFile = "main.al";
        updateScreenSize();

        itemHeight = plainFont.getHeight() + 2;
        headerHeight = boldFont.getHeight() + 3;
        slide = 0;

        // The ticker thread never exits; it repaints every 100 ms for the life of the canvas.
        thread.start();

        loadCurrentFile();
    }

    /**
     * Animates the horizontal scrolling of the text in the currently selected item
     */
    public final void run() {
        while (true) {
            if (scrollingDown) {
                // The text moves 2 px per tick until its right edge meets the screen edge, then
                // back. Example: textWidth 300 on a 240 px screen scrolls to -60 in 30 ticks (3
                // s).
                if (textScroll > -(textWidth - screenWidth)) {
                    textScroll -= 2;
                } else {
                    scrollingDown = !scrollingDown;
                }
            } else {
                if (textScroll < 0) {
                    textScroll += 2;
                } else {
                    scrollingDown = !scrollingDown;
                }
            }

            try {
                Thread.sleep(100);
            } catch (Exception e) {
                // ignore
            }
            repaint();
        }
    }

    private void updateScreenSize() {
        if (AppState.rotated) {
            // When rotated, width and height swap and the offscreen buffer is rebuilt at the
            // swapped size.
            screenWidth = getHeight();
            screenHeight = getWidth();
            OffscreenBuffer.createBuffer(screenWidth, screenHeight);
        } else {
            screenWidth = getWidth();
            screenHeight = getHeight();
        }
    }

    public final void paint(Graphics g) {
        // enable fullscreen mode
        setFullScreenMode(true);

        if (AppState.rotated) {
            OffscreenBuffer.drawRotated(AppState.background);
            drawList(OffscreenBuffer.graphics);
            OffscreenBuffer.drawBuffer(g);
        } else {
            // draw
            g.drawImage(AppState.background,
                    (screenWidth) / 2,
                    screenHeight / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            // draw list
            drawList(g);
        }
    }

    private void drawList(Graphics g) {
        g.setFont(plainFont);
        // Shifts the list below the header bar; undone before the header is drawn.
        g.translate(0, headerHeight);
        drawY = 0;
        for (int index = topIndex; index < itemLabels[level].length; ++index) {
            // scrollOffset is the selected row's y relative to topIndex, so it must stay a
            // multiple of itemHeight or no row is highlighted.
            if (drawY == scrollOffset) {
                // slide shifts only the highlight bar during the animation and is removed again
                // after it is drawn.
                drawY += slide;
                int sr = ColorUtil.channel(Ui.backColor, 'r'), er = ColorUtil.channel(Ui.accentColor, 'r');
                int sg = ColorUtil.channel(Ui.backColor, 'g'), eg = ColorUtil.channel(Ui.accentColor, 'g');
                int sb = ColorUtil.channel(Ui.backColor, 'b'), eb = ColorUtil.channel(Ui.accentColor, 'b');
                int x = boldFont.stringWidth(itemLabels[level][selected]) + 1;
                // With equal colours the gradient would be flat, so a plain fill is used.
                if (Ui.backColor == Ui.accentColor) {
                    g.setColor(Ui.backColor);
                    g.fillRect(0, drawY + 1, screenWidth, itemHeight);
                } else {
                    for (int y = 0; y < itemHeight; ++y) {
                        for (int i = x; i < x + itemHeight / 2; ++i) {
                            // The factor (y + 1 - itemHeight) runs from 1 - itemHeight to 0, so
                            // row 0 gets backColor and the last row gets accentColor. Example:
                            // itemHeight 14, sr 0, er 130 gives 0 at y = 0 and 130 at y = 13.
                            int r = (sr + (er - sr) * (y + 1 - itemHeight) / (itemHeight - 1) + (er - sr));
                            int gg = (sg + (eg - sg) * (y + 1 - itemHeight) / (itemHeight - 1) + (eg - sg));
                            int b = (sb + (eb - sb) * (y + 1 - itemHeight) / (itemHeight - 1) + (eb - sb));
                            // Each row is first drawn in the grey average of its colour, then a
                            // centred span in the colour itself that widens by 2 px per row.
                            g.setColor((r + gg + b) / 3, (r + gg + b) / 3, (r + gg + b) / 3);
                            g.drawLine(0, drawY + 1 + y, screenWidth, drawY + 1 + y);
                            g.setColor(r, gg, b);
                            g.drawLine(screenWidth / 2 - i / 2 - y, drawY + 1 + y, screenWidth / 2 + i / 2 + y, drawY + 1 + y);
                        }
                    }
                }
                g.setColor(Ui.dimColor);
                g.setFont(boldFont);
                textWidth = boldFont.stringWidth(itemLabels[level][index]);
                // Labels that fit are centred; wider ones are drawn from textScroll so the ticker
                // can scroll them.
                if (textWidth < screenWidth) {
                    textOverflow = false;
                    g.drawString(itemLabels[level][index], screenWidth / 2, drawY + 1, Graphics.HCENTER | Graphics.TOP);
                } else {
                    textOverflow = true;
                    g.drawString(itemLabels[level][index], textScroll, drawY + 1, Graphics.LEFT | Graphics.TOP);
                }
                drawY -= slide;
                drawY += itemHeight;
            } else {
                g.setColor(Ui.shadowColor);
                g.setFont(plainFont);
                g.drawString(itemLabels[level][index], screenWidth / 2, drawY + 1, Graphics.HCENTER | Graphics.TOP);
                drawY += itemHeight;
            }
        }
        g.translate(0, -headerHeight);
        if (currentFile.equals("main.al")) {
            Ui.drawHeader(g, Main.name, "\u0412\u044b\u0431\u043e\u0440", "\u041d\u0430\u0437\u0430\u0434");
        } else {
            // Below the root, the header shows the label of the entry that was opened at the
            // parent level.
            Ui.drawHeader(g, itemLabels[level - 1][selectedIndices[level - 1]], "\u0412\u044b\u0431\u043e\u0440", "\u041d\u0430\u0437\u0430\u0434");
        }
        if (hasPointerEvents()) {
            Ui.drawArrows(g);
        }
        // slide moves toward 0 by itemHeight / 5 per frame. Example: itemHeight 15 gives steps of
        // 3, so the bar settles in 5 frames.
        if (slide < 0) {
            slide = Math.min(slide + itemHeight / 5, 0);
            repaint();
        }
        if (slide > 0) {
            slide = Math.max(slide - itemHeight / 5, 0);
            repaint();
        }
    }

    private void loadCurrentFile() {
        // Only .al files are loaded; for any other name the arrays for this level are left as they
        // were.
        if (currentFile.toLowerCase().endsWith(".al")) {
            itemLabels[level] = IniReader.readLabels(currentFile);
            itemFiles[level] = IniReader.readFiles(currentFile);
        }
    }

    private void goBack() {
        // At the root, Back leaves the browser for the main menu.
        if (!currentFile.equals("main.al") && level != 0) {
            --level;
            if (level > 0) {
                currentFile = itemFiles[level - 1][selectedIndices[level - 1]];
            } else {
                currentFile = "main.al";
            }
            // The parent level's lists are still held in the arrays, so nothing is reloaded and
            // the selection is restored from selectedIndices. An entry below the first screenful
            // is scrolled up to the last row.
            selected = selectedIndices[level];
            topIndex = Math.max(0, selected - (screenHeight - headerHeight * 2) / itemHeight + 1);
            scrollOffset = (selected - topIndex) * itemHeight;
        } else {
            Main.midlet.dsp.setCurrent(new MenuCanvas());
        }
    }

    private void openItem(int index) {
        // an empty list has nothing to open
        if (itemFiles[level].length == 0) return;
        if (itemFiles[level][index].toLowerCase().endsWith(".al")) {
            currentFile = itemFiles[level][index];
            // Stored before level is raised so that goBack and the header can find the entry that
            // was opened.
            selectedIndices[level] = index;
            level++;
            loadCurrentFile();
            selected = 0;
            scrollOffset = 0;
            topIndex = 0;
        } else {
            // not a list file: open it in the text viewer
            TextViewer tv = new TextViewer();
            tv.open(itemFiles[level][index], this, itemLabels[level][index]);
            Main.midlet.dsp.setCurrent(tv);
        }
    }

    public final void keyPressed(int key) {
        // Any key restarts the ticker so the new selection scrolls from its left edge.
        textScroll = 0;
        scrollingDown = true;
        int ga = OffscreenBuffer.remapKey(getGameAction(key));
        if (key == PlatformKeys.softKeyLeft) {
            openItem(selected);
        }
        if (key == PlatformKeys.softKeyRight || key == PlatformKeys.clearKey || key == '0') {
            goBack();
        }
        if (key == '*') {
            // '*' toggles rotation; the sizes must be recomputed before the next paint.
            AppState.rotated = !AppState.rotated;
            updateScreenSize();
        }
        switch (ga) {
            case Canvas.UP:
            case Canvas.LEFT:
                moveUp();
                break;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                moveDown();
                break;
            case Canvas.FIRE:
                openItem(selected);
                break;
        }
        repaint();
    }

    protected final void pointerPressed(int x, int y) {
        int size = Ui.barHeight();
        // Hit zones are squares two bars wide in the corners; everything else counts as a tap on
        // the list.
        if (x < size * 2 && y > screenHeight - size) { // down left
            openItem(selected);
        } else if (y < screenHeight - size && y > screenHeight - size - size && x > screenWidth - size * 2) { // down right
            moveDown();
        } else if (y > size && y < size + size && x > screenWidth - size * 2) { // up right
            moveUp();
        } else if (x > screenWidth - size * 2 && y > screenHeight - size) { // down right
            goBack();
        } else {
            int oldSelection = selected;
            // List rows start below the header bar. Example: bar 20, itemHeight 14, tap at y 50
            // gives y 30, row 2, so selected is topIndex + 2 and scrollOffset 28.
            y -= size;
            if (y > 0 && y < (itemLabels[level].length - topIndex) * itemHeight) {
                selected = topIndex + y / itemHeight;
                scrollOffset = y / itemHeight * itemHeight;
                // A second tap on the same row within 700 ms opens the item.
                if (System.currentTimeMillis() - lastPressTime < 700 && oldSelection == selected) {
                    openItem(selected);
                }
            }
            lastPressTime = System.currentTimeMillis();
        }
        repaint();
    }

    public final void keyRepeated(int key) {
        keyPressed(key);
    }

    /**
     * Navigate down in menu items (one track down)
     */
    private void moveDown() {
        if (itemLabels[level].length > 0) {
            // if on last item
            if (selected == itemLabels[level].length - 1) {
                // From the last item, Down wraps to the top.
                scrollOffset = 0;
                selected = 0;
                topIndex = 0;
            } else if (selected > ((screenHeight - headerHeight * 2) / itemHeight) - 3) {
                if (scrollOffset >= (screenHeight - headerHeight * 2) - (itemHeight * 2)) {
                    topIndex++;
                    selected++;
                } else {
                    selected++;
                    scrollOffset += itemHeight;
                }
            } else {
                scrollOffset += itemHeight;
                selected++;
            }
            // The bar starts one row above its target and slides down in drawList.
            slide = -itemHeight;
        }
    }

    /**
     * Navigate up in menu items (one track up)
     */
    private void moveUp() {
        if (itemLabels[level].length > 0) {
            // if on first item
            if (selected == 0) {
                selected = itemLabels[level].length - 1;
                if (itemLabels[level].length > (screenHeight - headerHeight * 2) / itemHeight) {
                    // Wrapping to the last item scrolls so that it lands on the same row where
                    // moveDown stops. Example: 30 items, 20 rows gives topIndex 11 and
                    // scrollOffset (29 - 11) * 14 = 252.
                    topIndex = itemLabels[level].length - (screenHeight - headerHeight * 2) / itemHeight + 1;
                    scrollOffset = (itemLabels[level].length - 1 - topIndex) * itemHeight;
                } else {
                    scrollOffset = (itemLabels[level].length - 1) * itemHeight;
                }
            } else if ((scrollOffset == 0) & (selected > 0)) {
                // When the bar is on the top row, the list scrolls up instead.
                topIndex--;
                selected--;
            } else if (scrollOffset > 0) {
                scrollOffset -= itemHeight;
                selected--;
            }

            slide = itemHeight;
        }
    }
}
