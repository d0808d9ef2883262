/*
 * Immutable Bukkit event that holds a player's name and the streak before and after a change;
 * listeners subscribe through the one shared static handler list.
 */
package br.com.vellenex.elo.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Disparado quando a sequência de vitórias de um jogador muda.
 */
public class StreakUpdateEvent extends Event {
    /**
     * Bukkit finds listeners through the static getHandlerList, so that method and getHandlers
     * must both return this same list.
     */
    private static final HandlerList handlers = new HandlerList();
    
    private final String playerName;
    private final int oldStreak;
    private final int newStreak;
    
    public StreakUpdateEvent(String playerName, int oldStreak, int newStreak) {
        this.playerName = playerName;
        this.oldStreak = oldStreak;
        this.newStreak = newStreak;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public int getOldStreak() {
        return oldStreak;
    }
    
    public int getNewStreak() {
        return newStreak;
    }
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
