/*
 * Immutable record of one badge, set once by the constructor: display text, icon, category and
 * three thresholds for Elo, wins and streak. In the tests' messages the icon comes before the
 * name, and the id is the key a badge is looked up by.
 */
package br.com.vellenex.elo.models;

/**
 * Um badge definido em badges.yml: o jogador o recebe ao atingir o Elo, as vitórias e a
 * sequência exigidos.
 */
public class Badge {
    private final String id;
    private final String name;
    private final String description;
    private final String icon;
    /**
     * These thresholds are plain ints with no range check here; what a zero means is left to the
     * code that awards badges.
     */
    private final int requiredElo;
    private final int requiredWins;
    private final int requiredStreak;
    private final String category;

    public Badge(String id, String name, String description, String icon, int requiredElo,
                 int requiredWins, int requiredStreak, String category) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.icon = icon;
        this.requiredElo = requiredElo;
        this.requiredWins = requiredWins;
        this.requiredStreak = requiredStreak;
        this.category = category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }

    public int getRequiredElo() {
        return requiredElo;
    }

    public int getRequiredWins() {
        return requiredWins;
    }

    public int getRequiredStreak() {
        return requiredStreak;
    }

    public String getCategory() {
        return category;
    }
}
