/*
 * Declares the callbacks through which GameMessageHandler hands server messages to the screen, one
 * method per handled message type. Each method receives a message object the handler has already
 * decoded, so implementations only display or react to it. Because GameView extends GameSession,
 * any implementation also serves as that session type.
 */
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
import app.room.RoundWordsMessage;

/**
 * GameMessageHandler calls these by type: 100 showPlayerData, 101 showPlayerTurn, 103
 * showPickingLetter, 106 endWritingRound, 107 showStopRequestCount, 109 showCorrection, 111
 * showRoundResult, 112 showFinalResult, 115 answerCheatRequest, 117 showCheatAnswers.
 */
public interface GameView extends GameSession {

    public void showRoundResult(ScoreListMessage scoreListMessage);

    public void showFinalResult(ScoreListWithFlagMessage scoreListMessage);

    public void answerCheatRequest(IntPairMessage intPairMessage);

    public void showCorrection(WordListMessage wordListMessage);

    public void showPlayerData(IdNameMessage message);

    public void showCheatAnswers(StringListMessage message);

    public void showPickingLetter(RecordMessage recordMessage);

    public void showStopRequestCount(IntMessage message);

    public void showPlayerTurn(RoundWordsMessage roundMessage);

    /**
     * Takes no argument because its message type carries no payload; the handler calls it without
     * decoding anything.
     */
    public void endWritingRound();

}
