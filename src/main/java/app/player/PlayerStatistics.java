/*
 * Built from five player counts: rounds played and won, games played and won, and score gained.
 */
package app.player;

import java.io.Serializable;

public class PlayerStatistics implements Serializable {
    public PlayerStatistics(int roundPlayed, int roundWon, int gamePlayed,
                            int gamedWon, int scoreGained) {

    }
}
