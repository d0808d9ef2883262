// Stand-in for the Bukkit API of the Minecraft server: written from the plug-in's calls, not the real API.
package org.bukkit;

/**
 * Chat colours as section-sign codes.
 */
public enum ChatColor {
    /**
     * Bukkit has more colours and format codes than these eight.
     */
    BLUE('9'), GREEN('a'), AQUA('b'), RED('c'), GOLD('6'), YELLOW('e'), GRAY('7'), WHITE('f');

    public static final char COLOR_CHAR = '\u00A7';
    private static final String CODES = "0123456789AaBbCcDdEeFfKkLlMmNnOoRr";

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return new String(new char[] {COLOR_CHAR, code});
    }

    /**
     * Turns altColorChar followed by a colour or format code into a section-sign code.
     */
    public static String translateAlternateColorCodes(char altColorChar, String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length - 1; i++) {
            if (chars[i] == altColorChar && CODES.indexOf(chars[i + 1]) >= 0) {
                chars[i] = COLOR_CHAR;
                chars[i + 1] = Character.toLowerCase(chars[i + 1]);
            }
        }
        return new String(chars);
    }

    /**
     * Removes every section-sign code; null stays null.
     */
    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)" + COLOR_CHAR + "[0-9a-fk-or]", "");
    }
}
