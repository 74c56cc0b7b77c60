/*
 * Keeps one shared font size. The size is loaded from the preference store when the instance is
 * first made, written back there on each change, and always held within the SMALL to XLARGE range.
 */
package com.lannelix.android.common.font;

import com.lannelix.android.common.datasource.FCDataSource;

public class FontPlugin
{
    private static FontPlugin instance;
    private int size;

    public FontPlugin()
    {
        this.size = clampSize(FCDataSource.getInstance().getPrefStore().getFontSize());
    }

    public static FontPlugin getInstance()
    {
        if (instance == null)
        {
            instance = new FontPlugin();
        }
        return instance;
    }

    public void changeSize(int size)
    {
        this.size = clampSize(size);
        FCDataSource.getInstance().getPrefStore().setFontSize(this.size);
    }

    public int getSize()
    {
        return size;
    }

    /**
     * Bounds the size to 12..19: for example 10 becomes 12, 25 becomes 19, and 14 is kept as it
     * is.
     */
    private int clampSize(int size)
    {
        size = size <= FontSize.SMALL?FontSize.SMALL:size;
        size = size >= FontSize.XLARGE?FontSize.XLARGE:size;
        return size;
    }

    public static class FontSize
    {
        public static final int XLARGE = 16 + 3;
        public static final int LARGE  = 16;
        public static final int MEDIUM = 16 - 2;
        public static final int SMALL  = 16 - 4;
    }
}
