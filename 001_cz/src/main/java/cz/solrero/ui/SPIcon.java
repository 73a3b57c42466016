package cz.solrero.ui;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Icon of the application, usually an image from the classpath (/resource/img/...). It can also
 * wrap another Icon or an Image. A missing image (null URL, unreadable file) gives an empty,
 * transparent icon, so a screen still opens; scaled instances of it are empty icons of the asked
 * size.
 */
public class SPIcon implements Icon {

    /** Size of an empty icon when no image could be loaded. */
    public static final int DEFAULT_SIZE = 16;

    private final Icon icon;
    private final int width;
    private final int height;
    private final Map<Integer, SPIcon> scaled = new HashMap<Integer, SPIcon>();

    /** source: URL, resource path or file name (String), File, Image or Icon; null gives an empty icon. */
    public SPIcon(Object source) {
        Icon i = load(source);
        // An image that failed to load reports a size of 0 or less and is treated as no image.
        if (i != null && (i.getIconWidth() <= 0 || i.getIconHeight() <= 0)) {
            i = null;
        }
        this.icon = i;
        this.width = i == null ? DEFAULT_SIZE : i.getIconWidth();
        this.height = i == null ? DEFAULT_SIZE : i.getIconHeight();
    }

    /** An empty icon. */
    public SPIcon() {
        this(null);
    }

    private SPIcon(int width, int height) {
        this.icon = null;
        this.width = width;
        this.height = height;
    }

    private static Icon load(Object source) {
        if (source == null) {
            return null;
        }
        if (source instanceof SPIcon) {
            // Takes the icon wrapped by the other SPIcon, but not its cache of scaled icons.
            return ((SPIcon) source).icon;
        }
        if (source instanceof Icon) {
            return (Icon) source;
        }
        if (source instanceof Image) {
            return new ImageIcon((Image) source);
        }
        if (source instanceof URL) {
            return new ImageIcon((URL) source);
        }
        if (source instanceof File) {
            return ((File) source).isFile() ? new ImageIcon(((File) source).getPath()) : null;
        }
        String name = source.toString();
        // Names are looked up from the classpath root, with a leading slash added if missing. A
        // file path is tried only when no resource matches.
        URL url = SPIcon.class.getResource(name.startsWith("/") ? name : "/" + name);
        if (url != null) {
            return new ImageIcon(url);
        }
        return new File(name).isFile() ? new ImageIcon(name) : null;
    }

    /** The wrapped icon (null for an empty icon). */
    public Icon getIcon() {
        return icon;
    }

    /** True when the icon is backed by an image that can be scaled. */
    public boolean isImageIcon() {
        return icon instanceof ImageIcon;
    }

    /** The image of the icon; a transparent image of the icon's size when there is none. */
    public Image getImage() {
        if (icon instanceof ImageIcon) {
            return ((ImageIcon) icon).getImage();
        }
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        if (icon != null) {
            Graphics g = img.getGraphics();
            // Icons that are not images are painted onto a transparent image of the icon's size,
            // with no component.
            icon.paintIcon(null, g, 0, 0);
            g.dispose();
        }
        return img;
    }

    /** The icon scaled to fit size x size (keeping its proportions). */
    public synchronized SPIcon getScaledInstance(int size) {
        // A size of zero or less returns this icon unscaled.
        if (size <= 0) {
            return this;
        }
        SPIcon s = scaled.get(size);
        if (s == null) {
            if (icon == null) {
                s = new SPIcon(size, size);
            } else if (width == size && height == size || !isImageIcon() && width <= size && height <= size) {
                s = this;
            } else {
                // The longer side becomes size, and the other keeps the ratio with at least 1 px.
                // For example, 32x16 at size 16 gives 16x8.
                int w = width >= height ? size : Math.max(1, width * size / height);
                int h = height >= width ? size : Math.max(1, height * size / width);
                s = new SPIcon(getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
            }
            // Cached per size. The method is synchronized because the cache is a plain HashMap.
            scaled.put(size, s);
        }
        return s;
    }

    /** The scaled icon in grey, for a disabled control. */
    public SPIcon getDisabledInstance(int size) {
        SPIcon s = getScaledInstance(size);
        // An empty icon has nothing to grey out.
        if (s.icon == null) {
            return s;
        }
        return new SPIcon(GrayFilter.createDisabledImage(s.getImage()));
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        if (icon != null) {
            icon.paintIcon(c, g, x, y);
        }
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
