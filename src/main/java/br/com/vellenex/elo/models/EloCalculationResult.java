/*
 * Immutable holder that pairs the Elo changes for both sides of one match with the two players'
 * names; all four values are fixed in the constructor and only read back through getters.
 */
package br.com.vellenex.elo.models;

public class EloCalculationResult {
    private final int winnerChange;
    private final int loserChange;
    private final String winnerName;
    private final String loserName;
    
    public EloCalculationResult(int winnerChange, int loserChange, String winnerName, String loserName) {
        this.winnerChange = winnerChange;
        this.loserChange = loserChange;
        this.winnerName = winnerName;
        this.loserName = loserName;
    }
    
    public int getWinnerChange() {
        return winnerChange;
    }
    
    public int getLoserChange() {
        return loserChange;
    }
    
    public String getWinnerName() {
        return winnerName;
    }
    
    public String getLoserName() {
        return loserName;
    }
}
