/*
 * Describes one rank. It holds display pieces (color, prefix, suffix and symbol) that the getters
 * join into chat strings, the Elo band it covers, win and loss multipliers, and requirements. The
 * first constructor sets every display and band value, leaves rewards null and makes requiredElo
 * equal to minElo. The second builds a rank that carries rewards, with fixed display defaults, an
 * open-ended band and multipliers of 1.0. Equality and hashing use requiredElo alone.
 */
package br.com.vellenex.elo.models;

import java.util.List;

public class RankInfo {
    private final String id;
    private final String name;
    private final String description;
    private final String color;
    private final int minElo;
    private final int maxElo;
    private final String prefix;
    private final String suffix;
    private final String symbol;
    private final double winMultiplier;
    private final double lossMultiplier;

    private final int requiredWins;
    private final int requiredStreak;
    private final int requiredElo;
    private final List<String> rewards;
    
    public RankInfo(String id, String name, String description, String color, int minElo, 
                   int maxElo, String prefix, String suffix, String symbol, 
                   double winMultiplier, double lossMultiplier, int requiredWins, int requiredStreak) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.color = color;
        this.minElo = minElo;
        this.maxElo = maxElo;
        this.prefix = prefix;
        this.suffix = suffix;
        this.symbol = symbol;
        this.winMultiplier = winMultiplier;
        this.lossMultiplier = lossMultiplier;
        this.requiredWins = requiredWins;
        this.requiredStreak = requiredStreak;
        // As a result, ranks built by this constructor compare and hash by their minimum Elo.
        this.requiredElo = minElo; 
        // getRewards returns null for ranks made here.
        this.rewards = null;
    }
    
    public RankInfo(String id, String name, String description, 
                        int requiredElo, List<String> rewards) {
        this.id = id;
        this.name = name;
        this.description = description;
        // The band has no upper limit: maxElo is Integer.MAX_VALUE, and minElo equals requiredElo.
        this.color = "&f";
        this.minElo = requiredElo;
        this.maxElo = Integer.MAX_VALUE;
        this.prefix = "";
        this.suffix = "";
        this.symbol = "";
        // Multipliers are 1.0, and no wins or streak are required.
        this.winMultiplier = 1.0;
        this.lossMultiplier = 1.0;
        this.requiredWins = 0;
        this.requiredStreak = 0;
        this.requiredElo = requiredElo;
        this.rewards = rewards;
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
    
    public String getSymbol() {
        return symbol;
    }
    
    public String getPrefix() {
        return prefix;
    }
    
    public String getSuffix() {
        return suffix;
    }
    
    public int getMinElo() {
        return minElo;
    }
    
    public int getMaxElo() {
        return maxElo;
    }
    
    public double getWinMultiplier() {
        return winMultiplier;
    }
    
    public double getLossMultiplier() {
        return lossMultiplier;
    }
    
    /**
     * The color string is followed directly by the name, with no space.
     */
    public String getFormattedName() {
        return color + name;
    }
    
    public int getRequiredWins() {
        return requiredWins;
    }
    
    public int getRequiredStreak() {
        return requiredStreak;
    }
    
    public int getRequiredElo() {
        return requiredElo;
    }
    
    public List<String> getRewards() {
        return rewards;
    }
    
    public String getColor() {
        return color;
    }
    
    /**
     * For example, color "&a", prefix "Rank" and symbol "#" give "&aRank # ", which ends in a
     * space so text can follow.
     */
    public String getFullPrefix() {
        return color + prefix + " " + symbol + " ";
    }
    
    /**
     * Starts with a space, then the color, then the suffix.
     */
    public String getFullSuffix() {
        return " " + color + suffix;
    }
    
    public String getFormattedSymbol() {
        return color + symbol;
    }
    
    /**
     * Two ranks with the same requiredElo are equal even if their id, name or anything else
     * differs, so a HashSet or HashMap key holds only one rank per requiredElo.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RankInfo rankInfo = (RankInfo) o;
        return requiredElo == rankInfo.requiredElo;
    }
    
    /**
     * Matches equals by using requiredElo as the hash.
     */
    @Override
    public int hashCode() {
        return requiredElo;
    }
}
