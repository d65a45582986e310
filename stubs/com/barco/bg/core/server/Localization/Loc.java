/*
 * Stand-in for the localization of the Barco BG core server: the texts of the bundle Loc.properties beside this
 * file, "{0}" standing for the argument. A key with no text comes back as itself.
 */
package com.barco.bg.core.server.Localization;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class Loc
{
    private static final ResourceBundle texts = ResourceBundle.getBundle(Loc.class.getName());

    public static String translate(String key)
    {
        return texts.containsKey(key) ? texts.getString(key) : key;
    }

    public static String translate(String key, String argument)
    {
        return MessageFormat.format(translate(key), argument);
    }
}
