/*
 * Shows a vertically centred menu and moves between its items with keys or taps, animating the
 * highlight as it moves. Labels and targets come from menu.al or from built-in defaults, matched
 * by index. Choosing an item opens the list browser, exits, or opens a document in the text
 * viewer. When AppState.rotated is set, everything is drawn into OffscreenBuffer at swapped
 * dimensions and then copied to the screen.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Canvas for main menu/header
 */
public final class MenuCanvas extends Canvas {
    /**
     * When rotated these hold the swapped canvas dimensions, and all layout and hit tests use
     * them.
     */
    private int screenWidth, screenHeight;
    private String[] menuItems;         //Names of menu items/button labels
    /**
     * Matched to menuItems by index, since activate looks up both arrays with the same selected
     * index.
     */
    private String[] menuTargets;   // targets: %main, %exit or a document path
    /**
     * The menu block starts at screenHeight / 2 - menuHeight / 2. Example: height 320 with 4 items
     * of 20 gives menuHeight 80, so the block starts at 120.
     */
    private int itemOffset, itemHeight, menuHeight; // drawing offset, menu item height, full menu height
    private int selected = 0; // currently selected item in menu
    /**
     * Time of the previous tap in the item area, used to detect a double tap.
     */
    private long lastPressTime;
    /**
     * Pixel shift of the highlighted row. Moving sets it to plus or minus itemHeight, and each
     * paint brings it itemHeight / 5 closer to 0. Example: with itemHeight 20 it goes -20, -16,
     * -12, -8, -4, 0.
     */
    private int slide;

    /**
     * Constructs a new MenuCanvas
     */
    public MenuCanvas() {
        setFullScreenMode(true);

        updateScreenSize();
        //if there is a menu.al file, it reads it instead
        menuItems = IniReader.readLabels("menu.al");
        // A null result means menu.al supplied no labels. The first default, "%name", is a
        // placeholder that drawMenu replaces with Main.name.
        if (menuItems == null) {
            menuItems = new String[]{"%name", "\u041f\u043e\u043c\u043e\u0449\u044c", "\u041e \u043d\u0430\u0441", "\u0412\u044b\u0445\u043e\u0434"};
        }

        menuTargets = IniReader.readFiles("menu.al");
        if (menuTargets == null) {
            // "%main" and "%exit" are handled specially by activate. Any other target is treated
            // as a document path.
            menuTargets = new String[]{"%main", "/txt/help.txt", "/txt/about.txt", "%exit"};
        }

        // Every row gets the height of the title font, and that row height also drives hit testing
        // and highlight matching.
        itemHeight = Ui.titleFont.getHeight();
        menuHeight = itemHeight * menuItems.length;
        slide = 0;
    }

    /**
     * Update the screen size based on current orientation
      */
    private void updateScreenSize() {
        // get screen size
        if (AppState.rotated) {
            // Swapping the dimensions and creating the offscreen buffer at that size is what the
            // rotated paint path draws into.
            screenWidth = getHeight();
            screenHeight = getWidth();
            OffscreenBuffer.createBuffer(screenWidth, screenHeight);
        } else {
            screenWidth = getWidth();
            screenHeight = getHeight();
        }
    }

    /**
     * Draws the menu on the screen
     *
     * @param g graphics
     */
    public final void paint(Graphics g) {
        // In rotated mode the menu is drawn into the offscreen graphics and that buffer is then
        // copied to g.
        if (AppState.rotated) {
            OffscreenBuffer.drawRotated(AppState.background);
            drawMenu(OffscreenBuffer.graphics);
            OffscreenBuffer.drawBuffer(g);
        } else {
            // draw
            g.drawImage(AppState.background,
                    (screenWidth) / 2,
                    (screenHeight) / 2,
                    Graphics.HCENTER | Graphics.VCENTER);

            drawMenu(g);
        }
    }

    private void drawMenu(Graphics g) {
        itemOffset = 0;
        // iterate menu items and draw them, while determining the selected item
        for (int index = 0; index < menuItems.length; ++index) {
            String caption = menuItems[index].equals("%name") ? Main.name : menuItems[index];
            // itemOffset grows by itemHeight per item, so it equals selected * itemHeight exactly
            // at index == selected.
            if (itemOffset == selected * itemHeight) {
                itemOffset += slide;
                int sr = ColorUtil.channel(Ui.backColor, 'r'), er = ColorUtil.channel(Ui.accentColor, 'r');
                int sg = ColorUtil.channel(Ui.backColor, 'g'), eg = ColorUtil.channel(Ui.accentColor, 'g');
                int sb = ColorUtil.channel(Ui.backColor, 'b'), eb = ColorUtil.channel(Ui.accentColor, 'b');
                int x = Ui.boldFont.stringWidth(caption) + 1;
                // If both colours are equal there is nothing to blend, so a solid bar is drawn.
                if (Ui.backColor == Ui.accentColor) {
                    g.setColor(Ui.backColor);
                    g.fillRect(0, screenHeight / 2 - menuHeight / 2 + itemOffset + 1, screenWidth, itemHeight);
                } else {
                    // For row y each channel is s + (e - s) * (y + 1 - itemHeight) / (itemHeight -
                    // 1) + (e - s). This gives the back colour at y = 0 and the accent colour at y
                    // = itemHeight - 1. Each row gets a full-width grey line at the channel
                    // average, then a centred coloured line whose half-width of i / 2 + y widens
                    // toward the bottom.
                    for (int y = 0; y < itemHeight; ++y) {
                        for (int i = x; i < x + itemHeight / 2; ++i) {
                            int r = (sr + (er - sr) * (y + 1 - itemHeight) / (itemHeight - 1) + (er - sr));
                            int gg = (sg + (eg - sg) * (y + 1 - itemHeight) / (itemHeight - 1) + (eg - sg));
                            int b = (sb + (eb - sb) * (y + 1 - itemHeight) / (itemHeight - 1) + (eb - sb));
                            g.setColor((r + gg + b) / 3, (r + gg + b) / 3, (r + gg + b) / 3);
                            g.drawLine(0, screenHeight / 2 - menuHeight / 2 + itemOffset + 1 + y, screenWidth, screenHeight / 2 - menuHeight / 2 + itemOffset + 1 + y);
                            g.setColor(r, gg, b);
                            g.drawLine(screenWidth / 2 - i / 2 - y, screenHeight / 2 - menuHeight / 2 + itemOffset + 1 + y, screenWidth / 2 + i / 2 + y, screenHeight / 2 - menuHeight / 2 + itemOffset + 1 + y);
                        }
                    }
                }
                g.setColor(Ui.dimColor);
                g.setFont(Ui.boldFont);
                g.drawString(caption, screenWidth / 2, screenHeight / 2 - menuHeight / 2 + itemOffset + 1, Graphics.HCENTER | Graphics.TOP);
                itemOffset -= slide;
                itemOffset += itemHeight;
            } else {
                // Plain rows use the title font and are drawn without the one-pixel offset that
                // the highlighted row gets.
                g.setFont(Ui.titleFont);
                g.setColor(Ui.shadowColor);
                g.drawString(caption, screenWidth / 2, screenHeight / 2 - menuHeight / 2 + itemOffset, Graphics.HCENTER | Graphics.TOP);
                itemOffset += itemHeight;
            }
        }
        if (hasPointerEvents()) {
            Ui.drawArrows(g);
        }
        // set header text
        Ui.drawHeader(g, Main.name, "\u0412\u044b\u0431\u043e\u0440", "\u0412\u044b\u0445\u043e\u0434");
        // Each paint that leaves slide non-zero requests another repaint, so the animation runs
        // until slide reaches 0.
        if (slide < 0) {
            slide = Math.min(slide + itemHeight / 5, 0);
            repaint();
        }
        if (slide > 0) {
            slide = Math.max(slide - itemHeight / 5, 0);
            repaint();
        }
    }

    public final void keyPressed(int key) {
        int gameAction = OffscreenBuffer.remapKey(getGameAction(key));
        if (gameAction == Canvas.UP || gameAction == Canvas.LEFT) {
            selectPrevious();
        }

        // down menu selection
        if (gameAction == Canvas.DOWN || gameAction == Canvas.RIGHT) {
            selectNext();
        }

        // pressing right soft key closes program
        if (key == PlatformKeys.softKeyRight) {
            // The right soft key exits the application.
            Main.midlet.destroyApp(true);
        }

        // pressing left soft key selects menu item
        if (key == PlatformKeys.softKeyLeft || gameAction == Canvas.FIRE) {
            activate(selected);
        }
        // Toggles rotation and recomputes the layout size. The repaint below then draws in the new
        // orientation.
        if (key == '*') {
            AppState.rotated = !AppState.rotated;
            updateScreenSize();
        }
        // repaint
        repaint();
    }

    /**
     * Handles pointer presses on the soft keys, the arrows and the menu items
     */
    protected final void pointerPressed(int x, int y) {
        int size = Ui.barHeight();
        // The corner and arrow zones are each 2 * size wide and one bar tall, and are checked in
        // order. Any tap outside them falls through to item selection.
        if (x < size * 2 && y > screenHeight - size) { // down left
            activate(selected);
        } else if (y < screenHeight - size && y > screenHeight - size - size && x > screenWidth - size * 2) { // down right
            selectNext();
            repaint();
        } else if (y > size && y < size + size && x > screenWidth - size * 2) { // up right
            selectPrevious();
            repaint();
        } else if (x > screenWidth - size * 2 && y > screenHeight - size) { // down right
            Main.midlet.destroyApp(true);
        } else {
            // select menu item
            int oldSelection = selected;
            // Turns y into an offset from the top of the menu block. Example: with the block at
            // 120, a tap at 165 gives 45, which is item 2 for a height of 20.
            y -= (screenHeight / 2 - menuHeight / 2);
            if (y > 0 && y < menuItems.length * itemHeight) {
                selected = y / itemHeight;
                // enter on double tap on an item
                if (System.currentTimeMillis() - lastPressTime < 700 && oldSelection == selected) {
                    activate(selected);
                }
            }

            // Recorded for every tap that reaches this branch, including taps outside the items.
            lastPressTime = System.currentTimeMillis();

            // repaint
            repaint();
        }
    }

    public final void keyRepeated(int key) {
        keyPressed(key);
    }

    /**
     * Wraps around, so with 4 items moving up from 0 selects 3.
     */
    private void selectPrevious() {
        selected--;
        if (selected < 0) {
            selected = menuItems.length - 1;
        }
        slide = itemHeight;
    }

    /**
     * Wraps around, so moving down past the last item selects 0.
     */
    private void selectNext() {
        selected++;
        if (selected > menuItems.length - 1) {
            selected = 0;
        }
        slide = -itemHeight;
    }

    /**
     * "%main" makes a new FileBrowserCanvas the current screen. Other paths are passed to
     * TextViewer.open together with this canvas and the item's label.
     */
    private void activate(int selected) {
        if (menuTargets[selected].equals("%main")) {
            Main.midlet.dsp.setCurrent(new FileBrowserCanvas());
        } else if (menuTargets[selected].equals("%exit")) {
            // exit application
            Main.midlet.destroyApp(true);
        } else {
            TextViewer tv = new TextViewer();
            tv.open(menuTargets[selected], this, menuItems[selected]);

        }

    }
}
