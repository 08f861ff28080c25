/*
 * Turns a string id into a new screen fragment. A static table, filled once when the class loads,
 * maps each id to a fragment class, and createFragment looks the id up and builds that class
 * reflectively. Any id missing from the table, or any class that cannot be built, ends in an
 * unchecked exception rather than a null return. The table is only read after loading.
 */
package app.fragments;

import androidx.fragment.app.Fragment;

import com.brivavex.games.namefamily.ui.fragments.ChangePasswordFragment;
import com.brivavex.games.namefamily.ui.fragments.ConnectionHotSpotFragment;
import com.brivavex.games.namefamily.ui.fragments.ConnectionPreGameFragment;
import com.brivavex.games.namefamily.ui.fragments.CorrectionFragment;
import com.brivavex.games.namefamily.ui.fragments.CreateGameServerFragment;
import com.brivavex.games.namefamily.ui.fragments.FinalResultFragment;
import com.brivavex.games.namefamily.ui.fragments.GameLevelFragment;
import com.brivavex.games.namefamily.ui.fragments.GameResultsFragment;
import com.brivavex.games.namefamily.ui.fragments.ExchangeFragment;
import com.brivavex.games.namefamily.ui.fragments.HelpFragment;
import com.brivavex.games.namefamily.ui.fragments.MainPageFragment;
import com.brivavex.games.namefamily.ui.fragments.NameFamilyWriteFragment;
import com.brivavex.games.namefamily.ui.fragments.PreJoinGamePage;
import com.brivavex.games.namefamily.ui.fragments.RegisterPage;
import com.brivavex.games.namefamily.ui.fragments.RulesPage;
import com.brivavex.games.namefamily.ui.fragments.SelectCharacterPage;
import com.brivavex.games.namefamily.ui.fragments.ServerDetailsFragment;
import com.brivavex.games.namefamily.ui.fragments.StoreFragment;
import com.brivavex.games.namefamily.ui.fragments.UserProfileFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitForLetterFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitForStartGameFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitingForPlayersFragment;
import com.brivavex.games.namefamily.ui.fragments.WaitingForServersFragment;
import com.brivavex.games.namefamily.ui.fragments.AddMemberFragment;
import com.brivavex.games.namefamily.ui.fragments.AboutUsFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {

    /**
     * Keys are lookup ids, not always the class names; lookups are exact and case-sensitive.
     */
    private static final Map<String, Class> fragmentClasses= new HashMap<>();

    static {
        fragmentClasses.put("MainPageFragment",MainPageFragment.class);
        // This key and the next both resolve to the same class, so either id yields an equivalent
        // new instance.
        fragmentClasses.put("AddMembersFragment",WaitingForPlayersFragment.class);
        fragmentClasses.put("WaitingForPlayersFragment",WaitingForPlayersFragment.class);
        fragmentClasses.put("WaitingForServersFragment",WaitingForServersFragment.class);
        fragmentClasses.put("SelectCharFragment",SelectCharacterPage.class);
        fragmentClasses.put("WaitForLetterSelectFragment",WaitForLetterFragment.class);
        fragmentClasses.put("WaitForStartGameFragment",WaitForStartGameFragment.class);
        fragmentClasses.put("NameFamilyWritePageFragment",NameFamilyWriteFragment.class);
        // This id builds AddMemberFragment, while the id "AddMembersFragment" above builds
        // WaitingForPlayersFragment; the key text alone does not tell which class is built.
        fragmentClasses.put("WaitingPlayersForServerStartGameFragment", AddMemberFragment.class);
        fragmentClasses.put("RegisterPageFragment",RegisterPage.class);
        fragmentClasses.put("GameLevelFragment",GameLevelFragment.class);
        fragmentClasses.put("UserProfileFragment",UserProfileFragment.class);
        fragmentClasses.put("ServerDetailsFragment", ServerDetailsFragment.class);
        fragmentClasses.put("CorrectionPageFragment", CorrectionFragment.class);
        fragmentClasses.put("GameResultsFragment", GameResultsFragment.class);
        fragmentClasses.put("FinalGameResultsFragment", FinalResultFragment.class);
        fragmentClasses.put("StoreFragment", StoreFragment.class);
        fragmentClasses.put("GigBoxInStoreFragment", ExchangeFragment.class);
        fragmentClasses.put("ChangePasswordFragment", ChangePasswordFragment.class);
        fragmentClasses.put("HelpPageFragment", HelpFragment.class);
        fragmentClasses.put("RulesPageFragment", RulesPage.class);
        fragmentClasses.put("AboutUsPageFragment", AboutUsFragment.class);
        fragmentClasses.put("PreJoinGameFragment", PreJoinGamePage.class);
        fragmentClasses.put("CreateGameServerFragment", CreateGameServerFragment.class);
        fragmentClasses.put("ConnectionPreGameFragment", ConnectionPreGameFragment.class);
        // The key spells Hotspot with a lower-case s although the class name uses HotSpot, so
        // callers must pass the key exactly as written here.
        fragmentClasses.put("ConnectionHotspotFragment", ConnectionHotSpotFragment.class);

    }

    /**
     * Each call builds a separate instance, so two fragments returned for the same id never share
     * state.
     */
    public static Fragment createFragment(String fragmentId) {

        try {
            // For an unknown id, get returns null and the call on it throws a
            // NullPointerException; that case, like a class without an accessible no-argument
            // constructor, lands in the catch below.
            return (Fragment)fragmentClasses.get(fragmentId).newInstance();
        } catch (Exception e) {
            // Every failure gets the same message with the id appended, for example "Invalid
            // Fragment Name...Foo" for the id "Foo"; the caught exception is not passed on as the
            // cause.
            throw new RuntimeException("Invalid Fragment Name..."+fragmentId);
        }

    }


}
