/*
 * Server side of a round-based word game. Each round picks one player as the chooser and collects
 * every player's words per category. Each category's words then go out for peer correction, and
 * the round ends with scoring and ranking. handleGameMessage routes incoming messages by type code
 * to handlers that share per-round state (roundNumber, currentWordItem, answerCount, readyCount,
 * corrections) and broadcast the next step. Answers (108) from all players must arrive before
 * correction starts, and corrections (110) from all players must arrive before the next category
 * is sent. After the last category, scores are stored per round and broadcast, and final results
 * follow after the configured last round; messages 114 and 116 gather other players' words for one
 * requesting player.
 */
package app.room;

import android.content.Context;
import android.util.SparseArray;

import app.game.callback.MessageRegistry;
import app.game.session.GameServer;
import app.game.session.GameSession;
import app.game.session.GameStateHolder;
import app.game.session.PlayerInfo;
import app.game.setting.PlayerOrder;
import app.game.setting.RoomSetting;
import app.net.message.MessageUtils;
import app.net.message.PingMessage;
import app.net.message2.AckMessage;
import app.net.message2.IdNameMessage;
import app.net.message2.IntMapMessage;
import app.net.message2.IntMessage;
import app.net.message2.IntPairAckMessage;
import app.net.message2.IntPairMessage;
import app.net.message2.IntPairTextMessage;
import app.net.message2.RecordMessage;
import app.net.message2.ScoreListMessage;
import app.net.message2.ScoreListWithFlagMessage;
import app.net.message2.SparseTextMessage;
import app.net.message2.StringListMessage;
import app.net.message2.TextMessage;
import app.net.message2.WordListMessage;
import app.net.message2.WordListResultMessage;
import app.player.exception.UnsupportedMessageTypeException;
import app.scoring.ScoreCalculator;
import app.scoring.StringMapHolder;
import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.TextUtil;

import com.brivavex.games.namefamily.data.dto.PlayerScoreInfoDto;
import com.brivavex.games.namefamily.data.dto.PlayerWordCorrectionDto;
import com.brivavex.games.namefamily.data.dto.PlayerWordDto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameServerCreator extends GameServer<ScoreCalculator> {
    /**
     * Turn counter: in connecting order it grows on every pick, and in random order once per full
     * cycle of players.
     */
    private int turnCount;
    /**
     * Stop requests received in the current round; startRound resets it.
     */
    private int readyCount;
    /**
     * Correction messages received for the current category; reset per category and per round.
     */
    private Integer answerCount;
    /**
     * Texts picked through message 102, accumulated across rounds and sent to each round's
     * chooser.
     */
    private List<String> selectedItems;
    private Integer roundNumber;
    /**
     * Per chooser id, the round numbers in which that player was chosen.
     */
    private Map<Integer, List<Integer>> itemPlayers;
    /**
     * Player ids already chosen in random turn order; cleared once everyone has had a turn.
     */
    private List<Integer> usedItems;
    private Map<String, String> settings;
    private Integer currentItem;
    private PlayerInfo currentItemInfo;
    /**
     * Round number, then player id, then category id, mapping to the submitted word.
     */
    private SparseArray<SparseArray<SparseArray<String>>> wordsByRound;
    /**
     * Category id, then player id, mapping to the correction tally for the current round; replaced
     * at each round start.
     */
    private Map<Integer, Map<Integer, PlayerWordCorrectionDto>> corrections;
    /**
     * Round number, then player id, then category id, mapping to the score returned by
     * computeScores.
     */
    private Map<Integer, Map<Integer, Map<Integer, Integer>>> scoresByRound;
    /**
     * Round number, then player id, mapping to that player's rank within the round.
     */
    private Map<Integer, Map<Integer, Integer>> roundRanks;
    /**
     * Keyed by first_second of a 114 request; collects the other players' replies until all have
     * answered.
     */
    private Map<String, List<String>> pendingWords;
    /**
     * Category currently under correction; null before the first category of a round, which makes
     * the next send start at the first category.
     */
    private Integer currentWordItem;

    public GameServerCreator(String gameName, Map<String, String> settings, Context context,
                             GameSession session, int port) {
        super(gameName, settings, context, session, port,
                new ScoreCalculator());

        // Some fields are assigned twice here; the later values take effect, so turnCount starts
        // at 0.
        readyCount = 0;
        this.answerCount = 0;
        // Puts the shared state holder into its initial waiting state, using the registry's
        // message-state tables.
        GameStateHolder.getInstance().init("Server", "waitForPlayers",
                MessageRegistry.stateMessages, MessageRegistry.messageStates);
        selectedItems = new ArrayList<>();
        roundNumber = 0;
        turnCount = 1;
        itemPlayers = new LinkedHashMap<>();
        usedItems = new ArrayList<>();
        this.settings = settings;
        currentItem = null;
        currentItemInfo = null;
        turnCount = 0;
        readyCount = 0;
        wordsByRound = new SparseArray<>();
        currentWordItem = null;
        this.scoresByRound = new HashMap<>();
        roundRanks = new HashMap<>();
        this.answerCount = 0;
        pendingWords = new HashMap<>();
    }

    /**
     * Sorts by the DTO's natural order and assigns dense ranks. A rank only advances when a score
     * is lower than the previous one, so scores 30, 30, 20 in that order get ranks 1, 1, 2. Round
     * calls count round wins and store the ranks under roundNumber, while the final call splits
     * the coins among rank-1 players. Every call also sets each DTO's total across all stored
     * rounds.
     */
    private void rankPlayers(List<PlayerScoreInfoDto> dtoList, boolean isRound, boolean lastReward) {
        Collections.sort(dtoList);
        int rank = 0;
        // Starts above any score, so the first DTO always opens rank 1.
        int score = Integer.MAX_VALUE;
        int winners = 0;
        for (PlayerScoreInfoDto dto : dtoList) {
            if (dto.getScore() < score) {
                rank++;
                score = dto.getScore();
            }
            dto.setRank(rank);
            if (rank == 1) {
                if (isRound) {
                    dto.setWonRounds(dto.getWonRounds() + 1);
                }
                winners++;
            }
        }

        Map<Integer, Integer> ranks = new HashMap<>();
        for (PlayerScoreInfoDto dto : dtoList) {
            ranks.put(dto.getPlayerId(), dto.getRank());
        }
        // Adds one won round for each stored round in which the player ranked 1. In a round call
        // this runs before the current round's ranks are stored.
        for (Map<Integer, Integer> roundRank : roundRanks.values()) {
            for (PlayerScoreInfoDto dto : dtoList) {
                Integer r = roundRank.get(dto.getPlayerId());
                if (r == 1) {
                    dto.setWonRounds(dto.getWonRounds() + 1);
                }
            }
        }
        if (!isRound) {
            // the reward is shared among all first-ranked players
            int softCurrency = (int) Math.ceil(totalCoins / winners);
            // The list is sorted, so rank-1 entries come first and the loop stops at the first
            // lower rank.
            for (PlayerScoreInfoDto dto : dtoList) {
                if (dto.getRank() == 1) {
                    dto.setRewardSoftCurrency(softCurrency);
                } else {
                    break;
                }
            }
        } else {
            roundRanks.put(roundNumber, ranks);
        }
        // Totals include the current round only if its scores were stored before this call, as
        // handleCorrections does.
        Map<Integer, Integer> scores = buildTotalScores();
        for (PlayerScoreInfoDto dto : dtoList) {
            dto.setTotalScore(scores.get(dto.getPlayerId()));
        }
    }

    /**
     * Sends each player only their own map from category id to score for the round.
     */
    private void sendItemScores(Map<Integer, Map<Integer, Integer>> wordScores) {
        for (Map.Entry<Integer, Map<Integer, Integer>> entry : wordScores.entrySet()) {
            Integer playerId = entry.getKey();
            Map<Integer, Integer> scores = entry.getValue();
            sendToPlayer(new IntMapMessage(scores), playerId);
        }
    }

    /**
     * Builds end-of-game standings from the accumulated totals and ranks them with rewards. It
     * broadcasts them with a flag that tells whether the game ended normally or because the last
     * player left.
     */
    private void sendFinalResults(boolean normalEnd) {
        List<PlayerScoreInfoDto> dtoList = new ArrayList<>();
        Map<Integer, Integer> scores = buildTotalScores();
        for (Map.Entry<Integer, PlayerInfo> entry : players.entrySet()) {
            Integer id = entry.getKey();
            PlayerInfo info = entry.getValue();
            dtoList.add(new PlayerScoreInfoDto(id, info.getPlayerName(), info.getProfileImage(),
                    scores.get(id), 0, 0, 0));
        }
        rankPlayers(dtoList, false, normalEnd);
        broadcast(new ScoreListWithFlagMessage(dtoList, normalEnd));
    }

    /**
     * Sums one round's category scores per player, so scores of 10 and 5 give 15. It ranks the
     * players as a round, which records wins and round ranks, and broadcasts the standings. Every
     * current player needs an entry in wordScores.
     */
    private List<PlayerScoreInfoDto> buildRoundTotals(Map<Integer, Map<Integer, Integer>> wordScores) {
        List<PlayerScoreInfoDto> dtoList = new ArrayList<>();
        for (Map.Entry<Integer, PlayerInfo> entry : players.entrySet()) {
            Integer id = entry.getKey();
            PlayerInfo info = entry.getValue();
            int score = 0;
            for (Integer categoryScore : wordScores.get(id).values()) {
                score += categoryScore;
            }
            dtoList.add(new PlayerScoreInfoDto(id, info.getPlayerName(), info.getProfileImage(),
                    score, 0, 0, 0));
        }

        rankPlayers(dtoList, true, true);
        broadcast(new ScoreListMessage(dtoList));
        return dtoList;
    }

    /**
     * Stores one player's map from category to word for the current round. Once entries from as
     * many players as are connected exist, correction starts with the first category.
     */
    private void handleAnswers(int id, String msg) {
        SparseTextMessage textMessage = new SparseTextMessage();
        textMessage.decode(msg);
        SparseArray<SparseArray<String>> roundMap = wordsByRound.get(roundNumber);
        if (roundMap == null) {
            roundMap = new SparseArray<>();
            wordsByRound.put(roundNumber, roundMap);
        }
        roundMap.put(id, textMessage.getEntries());
        // Counts distinct players, since a repeated submission overwrites the same key.
        if (roundMap.size() == players.size()) {
            currentWordItem = null;
            sendNextCategoryWords();
        }
    }

    private void handleLetterPick(String msg) {
        TextMessage textMessage = new TextMessage();
        textMessage.decode(msg);
        // Relies on currentItemInfo, which startRound sets, so a pick must come after a round has
        // started.
        RecordMessage item = new RecordMessage(textMessage.getText(), currentItemInfo.getPlayerName(),
                currentItemInfo.getProfileImage(), roundNumber,
                settings.get(RoomSetting.SelectedItems.name()));
        selectedItems.add(textMessage.getText());
        broadcast(item);
    }

    private void handleCheatRequest(String msg) {
        IntPairAckMessage openMsg = new IntPairAckMessage();
        openMsg.decode(msg);
        // Opens a slot keyed first_second, for example 3_7, replacing any earlier slot with that
        // key. Every player except the one whose id is second is asked for words, and the replies
        // come back as 116.
        String key = openMsg.getFirst() + "_" + openMsg.getSecond();
        pendingWords.put(key, new ArrayList<>());
        broadcastExcept(new IntPairMessage(openMsg.getFirst(), openMsg.getSecond()), Collections.singletonList(openMsg.getSecond()));
    }

    private void handleCorrections(String msg) {
        WordListResultMessage wordList = new WordListResultMessage();
        wordList.decode(msg);
        // Tallies one player's verdicts on the current category.
        Map<Integer, PlayerWordCorrectionDto> playerCorrections = corrections.get(currentWordItem);
        for (PlayerWordDto answer : wordList.getWords()) {
            PlayerWordCorrectionDto item = playerCorrections.get(answer.getPlayerId());
            // Only a non-blank word whose correct flag is true counts as accepted; a blank word, a
            // null flag or a false flag counts as a rejection.
            if (EmptyCheck.isNotBlank(answer.getWord()) && EmptyCheck.isNotNull(answer.getCorrect())
                    && answer.getCorrect()) {
                item.increaseAcceptCount();
            } else {
                item.increaseRejectCount();
            }
        }
        // Counts correction messages rather than distinct senders, so each player is expected to
        // send one per category.
        answerCount++;
        if (allCorrectionsReceived()) {
            if (hasNextCategory()) {
                sendNextCategoryWords();
            } else {
                // After the last category, the tallies become accepted words, which are scored,
                // stored for the round and sent to each player and as standings. Final results
                // follow on the configured last round.
                HashMap<Integer, StringMapHolder> answers = buildCorrections();
                Map<Integer, Map<Integer, Integer>> wordScores =
                        gameCore.computeScores(answers, getSelectedItemIds());
                scoresByRound.put(roundNumber, wordScores);
                sendItemScores(wordScores);
                buildRoundTotals(wordScores);
                if (isLastRound()) {
                    sendFinalResults(true);
                }
            }
        }
    }

    private void handleCheatAnswer(String msg) {
        IntPairTextMessage textMessage = new IntPairTextMessage();
        textMessage.decode(msg);
        String key = textMessage.getFirst() + "_" + textMessage.getSecond();
        // The slot opened by handleCheatRequest must exist here.
        pendingWords.get(key).add(textMessage.getText());
        // every player except the requesting one has answered
        if (pendingWords.get(key).size() == players.size() - 1) {
            // Blank replies are dropped. The list goes only to the requesting player, and removing
            // the slot lets the same key be reused.
            List<String> words = new ArrayList<>();
            for (String word : pendingWords.get(key)) {
                if (EmptyCheck.isNotBlank(word)) {
                    words.add(word);
                }
            }
            sendToPlayer(new StringListMessage(textMessage.getFirst(), words), textMessage.getSecond());
            pendingWords.remove(key);
        }
    }

    private boolean allCorrectionsReceived() {
        // True once as many correction messages as connected players have arrived for the current
        // category.
        return answerCount == players.size();
    }

    /**
     * Starts every current player at 0 and adds all their category scores from every stored round.
     */
    private Map<Integer, Integer> buildTotalScores() {
        HashMap<Integer, Integer> scores = new HashMap<>();
        for (Integer id : players.keySet()) {
            scores.put(id, 0);
        }
        for (Map<Integer, Map<Integer, Integer>> s : scoresByRound.values()) {
            for (Map.Entry<Integer, Map<Integer, Integer>> entry : s.entrySet()) {
                Integer id = entry.getKey();
                // Skips ids that are not in playerUrls, except for -1.
                if (!id.equals(-1) && !playerUrls.containsKey(id)) {
                    continue;
                }
                for (Integer score : entry.getValue().values()) {
                    scores.put(id, scores.get(id) + score);
                }
            }
        }
        return scores;
    }

    /**
     * Picks the round's chooser by the configured turn type, then records the round number under
     * that player in itemPlayers.
     */
    private void chooseNextItem() {
        String turnType = settings.get(RoomSetting.TurnType.name());
        Set<Integer> list = players.keySet();
        // Connecting order picks the first id, in key-set order, that is greater than the current
        // one. With keys iterated as 2, 5, 9 and current 5 it picks 9, and after 9 the reset to -2
        // makes it pick 2.
        if (turnType.equals(PlayerOrder.ConnectingOrder.getCode())) {
            int id;
            if (EmptyCheck.isNotNull(currentItem)) {
                id = currentItem;
            } else {
                id = -2;
            }
            Integer[] arr = new Integer[list.size()];
            list.toArray(arr);
            // after the last player, start over from the first one
            if (id == arr[arr.length - 1]) {
                id = -2;
            }
            for (Integer i : arr) {
                if (i > id) {
                    id = i;
                    break;
                }
            }
            turnCount++;
            currentItem = id;
        } else {
            // Random order chooses every player once before anyone repeats; the used list resets
            // once its size reaches the player count.
            if (usedItems.size() == list.size()) {
                usedItems = new ArrayList<>();
            }
            List<Integer> candidates = new ArrayList<>(list);
            candidates.removeAll(usedItems);
            // The turn counter advances when the last unchosen player is about to be picked, which
            // happens once per cycle.
            if (candidates.size() == 1) {
                turnCount++;
            }
            // Math.random() returns a value below 1, so the index stays within 0 and size minus 1.
            currentItem =
                    candidates.get((int) (Math.random() * candidates.size()));
            usedItems.add(currentItem);
        }
        currentItemInfo = players.get(currentItem);
        List<Integer> itemList;
        if (itemPlayers.containsKey(currentItem)) {
            itemList = itemPlayers.get(currentItem);
        } else {
            itemList = new ArrayList<>();
        }
        itemList.add(roundNumber);
        itemPlayers.put(currentItem, itemList);
    }

    /**
     * A strict majority of stop requests ends writing. With 4 or 5 players halfSize is 2, so the
     * third request ends it; until then the running count is broadcast.
     */
    private void handleStopRequest() {
        readyCount++;
        int halfSize = players.size() / 2;
        if (readyCount > halfSize) {
            endWritingRound();
        } else {
            broadcast(new IntMessage(readyCount));
        }
    }

    private void endWritingRound() {
        // Broadcasts an acknowledgement to all players; message 104 also leads here directly.
        broadcast(new AckMessage());
    }

    /**
     * Finds currentWordItem's 1-based position among the selected ids, and more categories remain
     * unless it is the last. With ids 4, 7, 9 and current 7, k is 2 of 3, so the result is true.
     * An id that is not in the list also gives false, and null gives true.
     */
    private boolean hasNextCategory() {
        List<Integer> itemIds = getSelectedItemIds();
        if (EmptyCheck.isNotNull(currentWordItem)) {
            int k = 0;
            for (Integer itemId : itemIds) {
                k++;
                if (itemId.equals(currentWordItem)) {
                    break;
                }
            }
            return k != itemIds.size();
        }
        return true;
    }

    private boolean isLastRound() {
        // Compares against the RoundCount setting, which is parsed from its string.
        return roundNumber.equals(Integer.valueOf(settings.get(RoomSetting.RoundCount.name())));
    }

    private List<Integer> getSelectedItemIds() {
        // Category ids parsed from the comma-separated SelectedItems setting; their order sets the
        // order in which categories are corrected.
        return TextUtil.splitToIntegers(settings.get(RoomSetting.SelectedItems.name()), ',');
    }

    /**
     * Turns the current round's tallies into a map from player id to a map from category id to
     * word. It keeps only the words the DTO judges correct, and players with none accepted still
     * get an empty map.
     */
    private HashMap<Integer, StringMapHolder> buildCorrections() {
        HashMap<Integer, StringMapHolder> answers = new HashMap<>();
        for (Map.Entry<Integer, Map<Integer, PlayerWordCorrectionDto>> categoryEntry : corrections.entrySet()) {
            Integer categoryId = categoryEntry.getKey();
            for (Map.Entry<Integer, PlayerWordCorrectionDto> playerEntry : categoryEntry.getValue().entrySet()) {
                Integer playerId = playerEntry.getKey();
                PlayerWordCorrectionDto correction = playerEntry.getValue();
                StringMapHolder holder;
                if (answers.containsKey(playerId)) {
                    holder = answers.get(playerId);
                } else {
                    holder = new StringMapHolder();
                    holder.reset(playerId);
                    holder.setValue(new HashMap<>());
                }
                if (correction.isCorrect()) {
                    holder.getValue().put(categoryId, correction.getWord());
                }
                answers.put(playerId, holder);
            }
        }
        return answers;
    }

    /**
     * Advances the round and picks the chooser, then tells every other player who it is. The
     * chooser receives the round number with all picks so far, and the correction table and
     * counters are reset for the new round.
     */
    private void startRound() {
        roundNumber++;
        chooseNextItem();
        broadcastExcept(new IdNameMessage(roundNumber, currentItemInfo.getPlayerName(),
                currentItemInfo.getProfileImage()), Collections.singletonList(currentItem));
        sendToPlayer(new RoundWordsMessage(roundNumber, selectedItems), currentItem);
        corrections = new HashMap<>();
        readyCount = 0;
        answerCount = 0;
    }

    private void sendNextCategoryWords() {
        // Resets the correction count for the new category.
        answerCount = 0;
        List<Integer> itemIds = getSelectedItemIds();
        // Moves to the category after the current one, or to the first one when it is null. With
        // ids 4, 7, 9 and current 7, index becomes 2 and the next category is 9.
        if (!EmptyCheck.isNull(currentWordItem)) {
            int index = 0;
            for (Integer itemId : itemIds) {
                index++;
                if (itemId.equals(currentWordItem)) {
                    break;
                }
            }
            currentWordItem = itemIds.get(index);
        } else {
            currentWordItem = itemIds.get(0);
        }
        ArrayList<PlayerWordDto> words = new ArrayList<>();
        Map<Integer, PlayerWordCorrectionDto> playerCorrections = new HashMap<>();
        WordListMessage wordList = new WordListMessage(currentWordItem, words);
        SparseArray<SparseArray<String>> roundMap = wordsByRound.get(roundNumber);
        // Gathers every answering player's word for this category and opens a fresh correction
        // tally for each of them.
        for (int i = 0; i < roundMap.size(); i++) {
            Integer playerId = roundMap.keyAt(i);
            // A player without a word for this category gets a null word.
            String word = roundMap.valueAt(i).get(currentWordItem);
            String name = players.get(playerId).getPlayerName();
            String image = players.get(playerId).getProfileImage();
            words.add(new PlayerWordDto(playerId, name, image, word, null));
            PlayerWordCorrectionDto correction = new PlayerWordCorrectionDto(playerId, word);
            playerCorrections.put(playerId, correction);
        }
        corrections.put(currentWordItem, playerCorrections);
        broadcast(wordList);
    }

    @Override
    public void onLastPlayerLeft() {
        // If the game has started and passed round 1, final results go out flagged as an abnormal
        // end; otherwise a ping is broadcast. The server closes in every case.
        if (started) {
            if (roundNumber > 1) {
                sendFinalResults(false);
            } else {
                broadcast(new PingMessage());
            }
        } else {
            broadcast(new PingMessage());
        }
        close();
    }

    @Override
    protected void handleGameMessage(int id, String msg) {
        // Dispatches on the extracted type code, and any other code throws. Only 108 uses the
        // sender id.
        String type = MessageUtils.extractType(msg);
        switch (type) {
            case "102":
                handleLetterPick(msg);
                break;
            case "104":
                endWritingRound();
                break;
            case "105":
                handleStopRequest();
                break;
            case "108":
                handleAnswers(id, msg);
                break;
            case "110":
                handleCorrections(msg);
                break;
            case "116":
                handleCheatAnswer(msg);
                break;
            case "114":
                handleCheatRequest(msg);
                break;
            default:
                throw new UnsupportedMessageTypeException(type);
        }
    }

    @Override
    protected void onStart() {
        // The first round starts as soon as the game starts.
        startRound();
    }

    @Override
    protected boolean isPlayerPaid() {
        // True before the game starts; after that, the result comes from comparing roundNumber
        // with 1.
        return !started || EmptyCheck.isLessOrEqual(roundNumber, 1);
    }
}
