/*
 * Holds an action item's title, icon and typeface for display; each is null until its setter is
 * called.
 */
package edu.solnorex.talontablet.actionmenu;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickMenu: a title, an optional icon and the typeface the title is shown in.
 */
public class ActionItem
{
    private String title;
    private Drawable icon;
    /**
     * Null means no typeface was set; nothing here picks a default.
     */
    private Typeface typeface;

    public String getTitle() 
    {
        return title;
    }

    public void setTitle(String title) 
    {
        this.title = title;
    }

    public Drawable getIcon() 
    {
        return icon;
    }

    public void setIcon(Drawable icon) 
    {
        this.icon = icon;
    }

    public Typeface getTypeFace() 
    {
        return typeface;
    }

    public void setTypeface(Typeface typeface) 
    {
        this.typeface = typeface;
    }
}
