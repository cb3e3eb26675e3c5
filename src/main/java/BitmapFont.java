import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bitmap font loaded from a resource file
 */
public final class BitmapFont {
    // image which is used to draw bitmap font
    private Image image = null;

    // table with x-offsets
    private short xOffsets[] = null;

    // table with y-offsets
    private short yOffsets[] = null;

    // table with widths of letters
    private byte advances[] = null;

    // input stream used to read font data
    private InputStream stream;

    // height of one row of the font
    private byte charHeight;

    // text color
    private int color;

    // color of transparent pixels of font data image
    private int colorKey;

    /**
     * Reads next 4 bytes as a little-endian int
     */
    private int readInt() throws IOException {
        // Little-endian: bytes 01 02 03 04 give 0x04030201.
        return (stream.read() & 255) | (((stream.read() & 255) << 8) | (((stream.read() & 255) | ((stream.read() & 255) << 8)) << 16));
    }

    /**
     * Reads next byte from font data
     */
    private byte readByte() throws IOException {
        return (byte) stream.read();
    }

    /**
     * Loads Bitmap font from a resource
     */
    public BitmapFont(String path) {
        try {
            try {
                // init font table
                xOffsets = new short[256];
                yOffsets = new short[256];
                advances = new byte[256];

                // open font resource
                stream = getClass().getResourceAsStream(path);
                // The first two bytes, read little-endian, must equal 13313, or loading fails.
                if (((stream.read() & 255) | ((stream.read() & 255) << 8)) != 13313) {
                    stream.close();
                    throw new Exception();
                }

                // This header field is read and discarded.
                readInt();
                charHeight = readByte();
                readByte(); // ignore unknown byte in header
                color = readInt();
                colorKey = readInt();

                // control characters have no glyphs
                for (byte loop = 0; loop < 32; ++loop) {
                    xOffsets[loop] = 0;
                    yOffsets[loop] = 0;
                    advances[loop] = 0;
                }

                short xx = 0;
                short yy = 0;
                // read glyph widths and lay glyphs out in rows of at most 200 pixels
                for (int i = 32; i < 256; i++) {
                    byte w = readByte();

                    // start a new row
                    if (xx + w > 200) {
                        xx = 0;
                        yy += charHeight;
                    }
                    xOffsets[i] = xx;
                    yOffsets[i] = yy;
                    advances[i] = w;
                    xx += w;
                }

                int imageSize = readInt();
                byte[] imageData = new byte[imageSize];
                new DataInputStream(stream).readFully(imageData);
                stream.close();
                image = Image.createImage(imageData, 0, imageData.length);
                // Pixels of colorKey become 0, which is fully transparent.
                colorKey = recolorImage(0, colorKey);
            } catch (Exception e) {
                // Every failure, including running out of memory, surfaces as a plain Exception
                // thrown unchecked from the constructor.
                throw new Exception();
            } catch (OutOfMemoryError e) {
                throw new Exception();
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * Recolors font to the other color
     */
    public final void setColor(int newColor) {
        // colorize the image
        color = recolorImage(newColor | (255 << 24), color);
    }

    /**
     * Recolors image in a graphics buffer, replacing specified color with new color
     *
     * @param oldColor Color to replace with the other color
     * @param newColor Color to be used
     * @return newColor plus 0x01000000, which is the RGB part of an opaque newColor
     */
    private int recolorImage(int newColor, int oldColor) {
        // getRGB returns ARGB, so the alpha byte is set so that opaque pixels can match.
        oldColor |= 255 << 24;
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int idx = 0; idx < rgb.length; ++idx) {
            if (rgb[idx] == oldColor) {
                rgb[idx] = newColor;
            }
        }
        image = Image.createRGBImage(rgb, w, h, true);
        // Removes the alpha byte again. Example: 0xFF112233 gives 0x00112233.
        return newColor - (255 << 24);
    }

    /**
     * Draw text with this font on a specified graphics context
     *
     * @param g    Graphics to draw font to
     * @param x    X coordinate of top-left corner of text
     * @param y    Y coordinate of top-left corner of text
     * @param text Text string to draw
     */
    public final void drawText(Graphics g, int x, int y, String text) {
        // get old clip values
        int[] oldClip = new int[]{g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()};

        // for each character draw sprite from image
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);

            // map Cyrillic to the font's Windows-1251 layout
            if (c == '\u0401') {
                c = '\u00a8';
            } else if (c == '\u0451') {
                c = '\u00b8';
            }
            // Cyrillic above U+0400 is shifted by 848 to its Windows-1251 slot. Example: U+0410
            // (1040) becomes 192. Ё and ё lie outside that run, so they are mapped separately.
            // Characters that end up above 255 are out of the table's range and are skipped.
            c -= c > '\u0400' ? 848 : 0;

            // if character in the table and non-empty
            if (c < 256 && advances[c] != 0) {
                // if character visible
                if (x + advances[c] >= 0) {
                    // The clip limits drawing to this glyph's cell; the whole sheet is drawn,
                    // shifted so that the glyph lands at x, y.
                    g.setClip(x, y, advances[c], charHeight);
                    g.drawImage(image, x - xOffsets[c], y - yOffsets[c], Graphics.LEFT | Graphics.TOP);
                }
                x += advances[c];
            }
        }
        // restore old clip
        g.setClip(oldClip[0], oldClip[1], oldClip[2], oldClip[3]);
    }

    /**
     * Measure width of the specified string if drawn with current bitmap font
     *
     * @param text String to measure in current bitmap font
     * @return Width of single line of text with specified string in pixels
     */
    public final int measureText(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); ++i) {
            char c = text.charAt(i);

            // map Cyrillic to the font's Windows-1251 layout
            if (c == '\u0401') {
                c = '\u00a8';
            } else if (c == '\u0451') {
                c = '\u00b8';
            }
            c -= c > '\u0400' ? 848 : 0;
            sum += c < 256 ? advances[c] : 0;
        }
        // return sum
        return sum;
    }

    /**
     * Returns the width of specified character
     *
     * @param c Character to get its width
     * @return Width of character in pixels
     */
    public final int getCharWidth(byte c) {
        // Signed bytes are turned into 0..255 indices. Example: -1 gives 255.
        return advances[(c < 0) ? c + 256 : c];
    }

    /**
     * Get character height (of row of letters) in pixels
     *
     * @return Row height of text drawn with current bitmap font
     */
    public final int getCharHeight() {
        return charHeight;
    }

    // lets the constructor pass on checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so a checked Throwable escapes
        // undeclared; the method never returns, and the caller's throw only satisfies the
        // compiler.
        throw (T) thrown;
    }
}
