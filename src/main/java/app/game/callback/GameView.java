package app.game.callback;

import app.game.session.GameSession;
import app.net.message2.IdNameMessage;
import app.net.message2.IntMessage;
import app.net.message2.IntPairMessage;
import app.net.message2.RecordMessage;
import app.net.message2.ScoreListMessage;
import app.net.message2.ScoreListWithFlagMessage;
import app.net.message2.StringListMessage;
import app.net.message2.WordListMessage;
import app.room.RoundMessage;

/**
 * GameMessageHandler calls these by type: 100 onLocalMessage, 101 showPlayerTurn, 103
 * showPickingLetter, 106 closeGame, 107 showPlayerData, 109 showGameStart, 111 showRoundResult,
 * 112 onPlayersUpdate, 115 showGameDataEntry, 117 showGameCorrection.
 */
public interface GameView extends GameSession {

    public void showRoundResult(ScoreListMessage scoreListMessage);

    public void onPlayersUpdate(ScoreListWithFlagMessage scoreListMessage);

    public void showGameDataEntry(IntPairMessage intPairMessage);

    public void showGameStart(WordListMessage wordListMessage);

    public void onLocalMessage(IdNameMessage playerWeightMessage);

    public void showGameCorrection(StringListMessage message);

    public void showPickingLetter(RecordMessage recordMessage);

    public void showPlayerData(IntMessage message);

    public void showPlayerTurn(RoundMessage roundMessage);

    public void closeGame();

}
