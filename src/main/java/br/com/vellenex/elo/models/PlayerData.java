/*
 * Holds one player's rating state in memory: Elo starting at 1000, win and loss counts, a signed
 * streak plus a separate non-negative currentStreak, a best streak, badge ids, up to ten recent
 * battles, and a metadata map that holds named timestamps. Match outcomes can be applied two ways.
 * processVictory and processDefeat change Elo, both streaks and totalMatches together.
 * incrementVictories and incrementDefeats only touch counts, currentStreak and bestStreak, and
 * they raise the modified flag. FlatFileDataProvider rebuilds an instance through the increment
 * methods and reads timestamps back into metadata.
 */
package br.com.vellenex.elo.models;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayerData {
    private final String name;
    private int elo;
    private int wins;
    private int losses;
    private int streak;
    private int bestStreak;
    private int lastEloChange;
    private long lastMatchTime;
    
    /**
     * Badge ids; the default LinkedHashSet ignores duplicates and keeps the order badges were
     * earned, which is also the order savePlayerData writes them.
     */
    private Set<String> badges;
    /**
     * Oldest first; addBattleResult caps it at ten entries.
     */
    private List<BattleResult> recentBattles;
    
    private String lastEarnedBadgeId;
    /**
     * Free-form values; getTimestamp and setTimestamp use it for named times such as lastVictory,
     * and savePlayerData writes every key under timestamps.
     */
    private Map<String, Object> metadata;
    
    private String currentRank;
    private int totalMatches;
    private int currentStreak;
    
    /**
     * Set to true by incrementVictories and incrementDefeats; only setModified changes it
     * otherwise.
     */
    private boolean modified;
    
    /**
     * A fresh player has Elo 1000, zero counts, rank UNRANKED and empty collections, and
     * lastMatchTime is set to the moment of creation.
     */
    public PlayerData(String name) {
        this.name = name;
        this.elo = 1000;
        this.wins = 0;
        this.losses = 0;
        this.streak = 0;
        this.bestStreak = 0;
        this.lastEloChange = 0;
        this.lastMatchTime = System.currentTimeMillis();
        this.badges = new LinkedHashSet<>();
        this.recentBattles = new ArrayList<>();
        this.metadata = new HashMap<>();
        this.currentRank = "UNRANKED";
        this.totalMatches = 0;
        this.currentStreak = 0;
    }
    
    /**
     * Keeps the given badge set and battle list as the same objects rather than copies, so later
     * changes through either reference are shared.
     */
    public PlayerData(String name, int elo, int wins, int losses, int streak, int bestStreak, 
                      Set<String> badges, List<BattleResult> recentBattles) {
        this.name = name;
        this.elo = elo;
        this.wins = wins;
        this.losses = losses;
        this.streak = streak;
        this.bestStreak = bestStreak;
        this.lastEloChange = 0;
        this.lastMatchTime = System.currentTimeMillis();
        this.badges = badges;
        this.recentBattles = recentBattles;
        this.metadata = new HashMap<>();
        this.currentRank = "UNRANKED";
        // Derived rather than passed in; for example, 12 wins and 5 losses give 17 matches.
        this.totalMatches = wins + losses;
        // currentStreak never starts negative: a stored streak of -3, meaning three losses, gives
        // 0, while a streak of 4 gives 4.
        this.currentStreak = Math.max(streak, 0);
    }
    
    public void addBattleResult(BattleResult result) {
        
        // Keeps a rolling window of ten: when ten are stored, the oldest at index 0 is dropped
        // before the new one is appended.
        if (recentBattles.size() >= 10) {
            recentBattles.remove(0);
        }
        recentBattles.add(result);
    }
    
    /**
     * Returns a percentage from 0 to 100 based on totalMatches; for example, 3 wins over 4 matches
     * give 75.0. With no matches it returns 0.0 instead of dividing by zero.
     */
    public double getWinRate() {
        int totalBattles = totalMatches;
        if (totalBattles == 0) {
            return 0.0;
        }
        return (double) wins / totalBattles * 100.0;
    }
    
    /**
     * Returns false for an id already held, and only a newly added id becomes the last earned
     * badge.
     */
    public boolean addBadge(String badgeId) {
        boolean added = badges.add(badgeId);
        if (added) {
            this.lastEarnedBadgeId = badgeId;
        }
        return added;
    }
    
    /**
     * Works like the string overload but takes the id from the badge; null returns false and
     * changes nothing.
     */
    public boolean addBadge(Badge badge) {
        if (badge == null) return false;
        boolean added = badges.add(badge.getId());
        if (added) {
            this.lastEarnedBadgeId = badge.getId();
        }
        return added;
    }
    
    public boolean hasBadge(String badgeId) {
        return badges.contains(badgeId);
    }
    
    /**
     * Streak is signed: positive counts consecutive wins, negative counts consecutive losses, so a
     * win after any loss restarts it at 1. currentStreak follows the win run, and a loss sets it
     * to 0.
     */
    public void processVictory(int eloGain) {
        this.wins++;
        this.elo += eloGain;
        this.streak = this.streak > 0 ? this.streak + 1 : 1;
        this.currentStreak = this.streak;
        this.totalMatches++;
        
        // For example, a streak that reaches 4 with this win beats a bestStreak of 3 and replaces
        // it.
        if (this.streak > this.bestStreak) {
            this.bestStreak = this.streak;
        }
        
        // Stored in metadata, so savePlayerData persists it under timestamps.lastVictory.
        setTimestamp("lastVictory", System.currentTimeMillis());
    }
    
    /**
     * Counts a win and stamps lastVictory only; Elo, both streaks and totalMatches stay as they
     * are.
     */
    public void incrementWins() {
        this.wins++;
        setTimestamp("lastVictory", System.currentTimeMillis());
    }
    
    /**
     * Counts a loss only, with no other field changed.
     */
    public void incrementLosses() {
        this.losses++;
    }
    
    public void processDefeat(int eloLoss) {
        this.losses++;
        this.elo -= eloLoss;
        
        // Elo is floored at 0: Elo 10 with a loss of 25 ends at 0, not -15.
        if (this.elo < 0) this.elo = 0;
        
        // A loss extends a losing run and ends a winning one: streak 3 becomes -1, and streak -1
        // becomes -2.
        this.streak = this.streak < 0 ? this.streak - 1 : -1;
        this.currentStreak = 0;
        this.totalMatches++;
    }
    
    /**
     * Accepts Long or Integer values so that numbers stored either way read as a long; a missing
     * key or any other type gives 0.
     */
    public long getTimestamp(String key) {
        Object value = metadata.get(key);
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Integer) {
            return ((Integer) value).longValue();
        }
        return 0;
    }
    
    public void setTimestamp(String key, long value) {
        metadata.put(key, value);
    }
    
    public String getLastEarnedBadgeId() {
        return lastEarnedBadgeId;
    }
    
    /**
     * Alias of getLastEarnedBadgeId that returns the same id.
     */
    public String getLastEarnedBadge() {
        return lastEarnedBadgeId;
    }
    
    /**
     * Returns every field except the name to the fresh-player defaults.
     */
    public void reset() {
        this.elo = 1000;
        this.wins = 0;
        this.losses = 0;
        this.streak = 0;
        this.bestStreak = 0;
        this.lastEloChange = 0;
        this.lastMatchTime = System.currentTimeMillis();
        // The collections are cleared in place, so references handed out earlier by getBadges,
        // getRecentBattles or getMetadata also become empty.
        this.badges.clear();
        this.lastEarnedBadgeId = null;
        this.recentBattles.clear();
        this.metadata.clear();
        this.currentRank = "UNRANKED";
        this.totalMatches = 0;
        this.currentStreak = 0;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPlayerName() {
        return name;
    }
    
    public int getElo() {
        return elo;
    }
    
    public void setElo(int elo) {
        this.elo = elo;
    }
    
    public int getWins() {
        return wins;
    }
    
    public void setWins(int wins) {
        this.wins = wins;
    }
    
    public int getVictories() {
        return this.wins;
    }
    
    public int getLosses() {
        return losses;
    }
    
    public void setLosses(int losses) {
        this.losses = losses;
    }
    
    public int getStreak() {
        return streak;
    }
    
    public void setStreak(int streak) {
        this.streak = streak;
    }
    
    public int getBestStreak() {
        return bestStreak;
    }
    
    public void setBestStreak(int bestStreak) {
        this.bestStreak = bestStreak;
    }
    
    public int getLastEloChange() {
        return lastEloChange;
    }
    
    public void setLastEloChange(int lastEloChange) {
        this.lastEloChange = lastEloChange;
    }
    
    public long getLastMatchTime() {
        return lastMatchTime;
    }
    
    public void setLastMatchTime(long lastMatchTime) {
        this.lastMatchTime = lastMatchTime;
    }
    
    public Set<String> getBadges() {
        return badges;
    }
    
    public void setBadges(Set<String> badges) {
        this.badges = badges;
    }
    
    public List<BattleResult> getRecentBattles() {
        return recentBattles;
    }
    
    public void setRecentBattles(List<BattleResult> recentBattles) {
        this.recentBattles = recentBattles;
    }
    
    public Map<String, Object> getMetadata() {
        return metadata;
    }
    
    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
    
    public int getTotalMatches() {
        return totalMatches;
    }
    
    /**
     * Integer ratio of wins to losses, rounded down: 7 wins and 2 losses give 3. With no losses,
     * the win count itself is returned.
     */
    public int getKDA() {
        if (losses == 0) return wins;
        return wins / losses;
    }
    
    /**
     * Returns true once at least 30 days have passed since lastMatchTime. The 30L literal keeps
     * the multiplication in long, because the result, 2,592,000,000, is larger than an int can
     * hold.
     */
    public boolean isInactive() {
        long currentTime = System.currentTimeMillis();
        // 30 days in milliseconds
        return (currentTime - lastMatchTime) >= 30L * 24 * 60 * 60 * 1000;
    }
    
    public String getCurrentRank() {
        return currentRank;
    }
    
    public void setCurrentRank(String currentRank) {
        this.currentRank = currentRank;
    }
    
    public void setTotalMatches(int totalMatches) {
        this.totalMatches = totalMatches;
    }
    
    public int getCurrentStreak() {
        return currentStreak;
    }
    
    public void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
    }
    
    /**
     * Unlike processDefeat, this leaves Elo, the signed streak and totalMatches untouched;
     * currentStreak drops to 0.
     */
    public void incrementDefeats() {
        losses++;
        currentStreak = 0;
        setModified(true);
    }

    /**
     * Grows currentStreak by one and raises bestStreak when it is passed; the signed streak, Elo
     * and totalMatches are left unchanged.
     */
    public void incrementVictories() {
        wins++;
        currentStreak++;
        if (currentStreak > bestStreak) {
            bestStreak = currentStreak;
        }
        setModified(true);
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isModified() {
        return modified;
    }
    
    /**
     * One entry in the recent battles list; its timestamp is taken when the object is created.
     */
    public static class BattleResult {
        private String opponent;
        private boolean victory;
        private int eloChange;
        private long timestamp;
        
        public BattleResult(String opponent, boolean victory, int eloChange) {
            this.opponent = opponent;
            this.victory = victory;
            this.eloChange = eloChange;
            this.timestamp = System.currentTimeMillis();
        }
        
        public String getOpponent() {
            return opponent;
        }
        
        public boolean isVictory() {
            return victory;
        }
        
        public int getEloChange() {
            return eloChange;
        }
        
        public long getTimestamp() {
            return timestamp;
        }
    }
}
