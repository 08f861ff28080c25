/*
 * Holds two static lookup tables that GameMessageHandler passes, with the start state
 * "waitForPlayers", to GameStateHolder.init. stateMessages lists, for each client state name, the
 * message type codes given for that state. messageStates maps some message type codes to a state
 * name. Both are mutable HashMaps filled once in the static initializer, so they are populated
 * before first use.
 */
package app.game.callback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRegistry {
    /**
     * Each list comes from Arrays.asList, so it is fixed-size, and calling add or remove on it
     * throws UnsupportedOperationException.
     */
    public static final Map<String, List<String>> stateMessages = new HashMap();
    /**
     * Only seven codes have an entry here, so types such as 107 or 109 map to no state.
     */
    public static final Map<String, String> messageStates = new HashMap();

    static {
        // Code 000 appears in every state's list, and 112 in every list except this one.
        stateMessages.put("waitForPlayers",
                Arrays.asList(
                        "000",
                        "002",
                        "004",
                        "005",
                        "006",
                        "007",
                        "008",
                        "003",
                        "100",
                        "101"));


        stateMessages.put("pickingLetter",
                Arrays.asList(
                        "000",
                        "008",
                        "100",
                        "003",
                        "101",
                        "102",
                        "103",
                        "112"));


        stateMessages.put("GameDataEntry",
                Arrays.asList(
                        "000",
                        "006",
                        "007",
                        "103",
                        "008",
                        "104",
                        "105",
                        "106",
                        "107",
                        "114",
                        "115",
                        "116",
                        "117",
                        "112"));


        stateMessages.put("GameCorrection",
                Arrays.asList(
                        "000",
                        "100",
                        "101",
                        "108",
                        "109",
                        "110",
                        "111",
                        "106",
                        "113",
                        "008",
                        "112"));

        stateMessages.put("RoundResult",
                Arrays.asList(
                        "000",
                        "006",
                        "007",
                        "008",
                        "111",
                        "100",
                        "003",
                        "112"));

        stateMessages.put("GameResult",
                Arrays.asList(
                        "000",
                        "112"));


        // Codes 003, 100 and 101 all map to pickingLetter, and each also appears in the
        // waitForPlayers list.
        messageStates.put("003", "pickingLetter");
        messageStates.put("101", "pickingLetter");
        messageStates.put("100", "pickingLetter");

        // Each target state here also lists the code that maps to it; for example, 106 appears
        // under GameCorrection.
        messageStates.put("103", "GameDataEntry");
        messageStates.put("106", "GameCorrection");
        messageStates.put("111", "RoundResult");
        messageStates.put("112", "GameResult");
    }

}
