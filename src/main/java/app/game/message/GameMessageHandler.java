/*
 * Client side of a game session. processServerMessage reads each server message's type code,
 * decodes the message into the matching class and passes it to the GameView listener. Types 100
 * and 101 also record the round number, and type 113 only stores an integer map for getScores.
 * Unless the client is local, construction resets the shared GameStateHolder to "waitForPlayers"
 * with the MessageRegistry tables. A type without a branch throws UnsupportedMessageTypeException.
 */
package app.game.message;

import android.content.Context;

import app.game.callback.GameView;
import app.game.callback.MessageRegistry;
import app.game.session.GameClient;
import app.game.session.GameStateHolder;
import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import app.net.message.MessageUtils;
import app.net.message2.IdNameMessage;
import app.net.message2.IntMapMessage;
import app.net.message2.IntMessage;
import app.net.message2.IntPairMessage;
import app.net.message2.RecordMessage;
import app.net.message2.ScoreListMessage;
import app.net.message2.ScoreListWithFlagMessage;
import app.net.message2.StringListMessage;
import app.net.message2.WordListMessage;
import app.player.exception.UnsupportedMessageTypeException;
import app.room.RoundWordsMessage;

import com.brivavex.games.namefamily.R;

import java.util.Map;

public class GameMessageHandler extends GameClient<GameView> {

    /**
     * Overwritten only by types 100 and 101; getRoundNumber returns it boxed as an Integer.
     */
    private int roundNumber = 0;
    /**
     * Null until the first type 113 arrives, and each 113 replaces the whole map instead of
     * merging into it.
     */
    private Map<Integer, Integer> scores;

    public GameMessageHandler(PlayerInfo playerInfo, int serverPort, Context context, GameView view, boolean localClient) {
        super(playerInfo, serverPort, context, view, localClient);
        // With localClient set, the shared GameStateHolder is not reinitialised and keeps its
        // current state.
        if (!localClient)
            GameStateHolder.getInstance().init("Client", "waitForPlayers", MessageRegistry.stateMessages, MessageRegistry.messageStates);
    }

    @Override
    protected void processServerMessage(String result) {
        // Codes are compared as exact strings such as "107"; a null type would throw
        // NullPointerException at the first equals.
        String type = MessageUtils.extractType(result);
        if (type.equals("100")) {
            IdNameMessage idNameMessage = new IdNameMessage();
            idNameMessage.decode(result);
            // Types 100 and 101 both carry the round number.
            roundNumber = idNameMessage.getRoundNumber();
            listener.showPlayerData(idNameMessage);

        } else if (type.equals("101")) {
            RoundWordsMessage roundMessage = new RoundWordsMessage();
            // This message class is filled through parseMessage, unlike the others, which use
            // decode.
            roundMessage.parseMessage(result);
            this.roundNumber = roundMessage.getRoundNumber();
            listener.showPlayerTurn(roundMessage);

        } else if (type.equals("103")) {

            RecordMessage recordMessage = new RecordMessage();
            recordMessage.decode(result);
            listener.showPickingLetter(recordMessage);

        } else if (type.equals("106")) {
            // Type 106 carries no payload to decode and only ends the writing round.
            listener.endWritingRound();
        } else if (type.equals("107")) {
            IntMessage message = new IntMessage();
            message.decode(result);
            listener.showStopRequestCount(message);
        } else if (type.equals("109")) {
            WordListMessage wordListMessage = new WordListMessage();
            wordListMessage.decode(result);
            listener.showCorrection(wordListMessage);

        } else if (type.equals("111")) {
            ScoreListMessage scoreListMessage = new ScoreListMessage();
            scoreListMessage.decode(result);
            listener.showRoundResult(scoreListMessage);

        } else if (type.equals("112")) {
            ScoreListWithFlagMessage message = new ScoreListWithFlagMessage();
            message.decode(result);
            listener.showFinalResult(message);

        } else if (type.equals("113")) {

            IntMapMessage message = new IntMapMessage();
            message.decode(result);
            // Type 113 reaches no listener method; its decoded values are only kept for getScores.
            scores = message.getValues();

        } else if (type.equals("115")) {
            IntPairMessage message = new IntPairMessage();
            message.decode(result);
            listener.answerCheatRequest(message);
        } else if (type.equals("117")) {
            StringListMessage message = new StringListMessage();
            message.decode(result);
            listener.showCheatAnswers(message);
        } else {
            // Any type with no branch here, including codes MessageRegistry lists such as 000 or
            // 008, ends in this exception.
            throw new UnsupportedMessageTypeException(type);
        }

    }

    /**
     * Left empty, so connecting to a server triggers nothing in this class.
     */
    @Override
    protected void onConnecting(ServerInfo server) {

    }

    /**
     * Returns the last stored round number; it is 0 until a 100 or 101 arrives.
     */
    public Integer getRoundNumber() {
        return roundNumber;
    }

    /**
     * Returns the field itself, so callers share the handler's map; it is null before any type 113
     * arrives.
     */
    public Map<Integer, Integer> getScores() {
        return this.scores;
    }
}
