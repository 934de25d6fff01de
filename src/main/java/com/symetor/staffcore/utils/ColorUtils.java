package com.symetor.staffcore.utils;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;

/**
 * Turns the MiniMessage markup used in config, lang and format strings, such as
 * {@code <red>text</red>}, into adventure components.
 */
public class ColorUtils {

    /**
     * This is a static utility class and is never instantiated.
     */
    private ColorUtils() {
    }

    public static Component parse(String text) {
        return MiniMessage.miniMessage().deserialize(text);
    }
}
