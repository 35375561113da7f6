/*
 * Caches SWT resources in static state so that each background colour, image, font and cursor is
 * created once, and loads the message bundle used for translated text. Each getter looks up its
 * map by a composed key and creates the resource on a miss through Display.getCurrent(), so it
 * must run on a thread that has a current Display. dispose frees everything cached and empties the
 * maps. setMessRes must run before getMess returns translations; until then getMess hands back the
 * key itself. getScriptsByGo splits script text into batches.
 */
package caw.tool.sysinfo.util;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.regex.Pattern;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

public class CawRes {

    private static Color NORMAL_BACKGROUND = null; // 当前窗体的背景色
    private static Map<String, Image> imageMap = new HashMap<String, Image>();
    private static Map<String, Font> fontMap = new HashMap<String, Font>();
    private static Map<Integer, Cursor> cursorMap = new HashMap<Integer, Cursor>();
    private static String fontName = "微软雅黑";

    /**
     * System colours belong to the Display, so they are neither cached here nor freed by dispose.
     */
    public static Color getColor(int sysColorID) {
        Display display = Display.getCurrent();
        return display.getSystemColor(sysColorID);
    }

    public static Color getBgColor() {
        // Created lazily on first use as a light grey of 240,240,240; dispose resets it to null so
        // the next call builds a new one.
        if (NORMAL_BACKGROUND == null) {
            Display display = Display.getCurrent();
            NORMAL_BACKGROUND = new Color(display, new RGB(240, 240, 240));
        }
        return NORMAL_BACKGROUND;
    }

    public static Image getImage(String name) {
        return getImage(name, CawRes.class);
    }

    public static Image getImage(String name, final Class<?> clazz) {
        Image image;
        // The key joins the file name and the class's simple name, for example "open.png-CawRes",
        // so the same file name loaded through two classes gets two entries, each read from the
        // "img/" folder relative to that class's package.
        String key = new StringBuilder(String.valueOf(name)).append('-').append(clazz.getSimpleName()).toString();
        image = imageMap.get(key);
        if (image == null) {
            try {
                InputStream stream = clazz.getResourceAsStream("img/" + name);
                try {
                    Display display = Display.getCurrent();
                    ImageData data = new ImageData(stream);
                    // A mask is built only when there is a transparent pixel; SWT uses -1 for none.
                    if (data.transparentPixel >= 0) {
                        image = new Image(display, data, data.getTransparencyMask());
                    } else {
                        image = new Image(display, data);

                    }
                } finally {
                    stream.close();
                }
                imageMap.put(key, image);
            } catch (Exception e) {
                Log.log(e);
                // Any failure, including a missing resource, yields a 12 by 12 red square that is
                // cached under the same key, so later calls return it instead of trying to load
                // again.
                image = new Image(Display.getCurrent(), 12, 12);
                GC gc = new GC(image);
                gc.setBackground(getColor(SWT.COLOR_RED));
                gc.fillRectangle(0, 0, 12, 12);
                gc.dispose();
                imageMap.put(key, image);
            }
        }
        return image;
    }

    public static Font getFont(int size, int style) {
        // The key joins the fixed font name, the size and the SWT style bits, so size 10 bold and
        // size 10 normal are separate cached fonts.
        String fontKey = new StringBuilder(fontName).append('-').append(size).append('-').append(style).toString();
        Font font = fontMap.get(fontKey);
        if (font == null) {
            FontData fontData = new FontData(fontName, size, style);
            font = new Font(Display.getCurrent(), fontData);
            fontMap.put(fontKey, font);
        }
        return font;
    }

    public static Cursor getCursor(int style) {
        Cursor cursor = cursorMap.get(style);
        if (cursor == null) {
            cursor = new Cursor(Display.getCurrent(), style);
            cursorMap.put(style, cursor);
        }
        return cursor;
    }

    /**
     * Frees everything and empties the background colour and the image, font and cursor maps, so
     * their getters create new instances afterwards.
     */
    public static void dispose() {
        if (NORMAL_BACKGROUND != null) NORMAL_BACKGROUND.dispose();
        NORMAL_BACKGROUND = null;
        for (Image image : imageMap.values())
            image.dispose();
        imageMap.clear();
        for (Font font : fontMap.values())
            font.dispose();
        fontMap.clear();
        for (Cursor cursor : cursorMap.values())
            cursor.dispose();
        cursorMap.clear();
    }

    private static final String PROPERTIES_FILE_NAME = "message";
    private static ResourceBundle bundle;
    /**
     * MULTILINE makes ^ and $ match at each line, so only a line holding just "go" in any case,
     * with optional trailing whitespace, is a separator: "select 1\nGO\nselect 2" splits into
     * "select 1\n" and "\nselect 2".
     */
    static Pattern pGo = Pattern.compile("^(?i)go\\s*$", Pattern.MULTILINE);

    public static String[] getScriptsByGo(String script) {
        return pGo.split(script);
    }


    /**
     * SC maps to Locale.CHINA and TC to Locale.TAIWAN; EN and anything else fall back to
     * Locale.ENGLISH.
     */
    public static void setMessRes(Lang lang) {
        switch (lang) {
            case SC:
                setMessRes(Locale.CHINA);
                break;
            case EN:
                setMessRes(Locale.ENGLISH);
                break;
            case TC:
                setMessRes(Locale.TAIWAN);
                break;
            default:
                setMessRes(Locale.ENGLISH);
                break;
        }
    }

    public static void setMessRes(Locale locale) {
        try {
            // Hong Kong is sent to the Taiwan locale so it gets the traditional Chinese bundle; if
            // loading fails, the English bundle is loaded, and if that also fails the exception is
            // thrown to the caller.
            if ("zh_HK".equals(locale.toString())) {
                locale = Locale.TAIWAN;
            }
            bundle = ResourceBundle.getBundle(PROPERTIES_FILE_NAME, locale);
        } catch (Exception e) {
            Log.log(e);
            bundle = ResourceBundle.getBundle(PROPERTIES_FILE_NAME, Locale.ENGLISH);
        }
    }

    /**
     * A missing key is logged and the key itself is returned; found values are trimmed of
     * surrounding whitespace.
     */
    public static String getMess(String key) {
        if (bundle == null) {
            return key;
        }
        try {
            String value = bundle.getString(key);
            return value.trim();
        } catch (Exception e) {
            Log.log(e);
            return key;
        }
    }
}
