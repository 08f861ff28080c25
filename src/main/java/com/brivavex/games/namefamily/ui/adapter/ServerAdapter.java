/*
 * Lists joinable game rooms, reading every row value from the ServerInfo settings map: name, coin
 * cost, round count, item count, private lock, a hard-currency cost for notCheat rooms, and an
 * image chosen by difficulty. Tapping a row opens ServerDetailsFragment with a back-stack entry.
 * The start button holds hard currency (for notCheat rooms) and then soft currency, shows a
 * waiting overlay and cancels joinTask. Private rooms then ask for a password in a dialog. In
 * offline mode the adapter goes straight to the waiting-players fragment; otherwise it connects
 * through the activity's game client. Both paths put the server in SharedCache under "serverInfo".
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.common.android.App;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;
import com.brivavex.games.namefamily.ui.component.ServerPasswordDialog;

import app.game.GameConfig;
import app.game.setting.CheatState;
import app.game.setting.Difficulty;
import app.game.setting.RoomSetting;
import app.game.setting.Visibility;
import app.player.PlayerProfile;
import app.player.exception.NotEnoughHardCurrenciesToHoldException;
import app.player.exception.NotEnoughSoftCurrenciesToHoldException;
import app.game.session.PlayerInfo;
import app.game.session.ServerInfo;
import app.player.store.CurrencyType;
import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.SharedCache;
import app.text.persian.PersianDigits;

import java.util.ArrayList;
import java.util.List;

public class ServerAdapter extends RecyclerView.Adapter<ServerAdapter.ServerViewHolder>
{
    private List<ServerInfo> servers;
    private Context context;
    private MainActivity activity;
    private ServerPasswordDialog passwordDialog;
    /**
     * Copied from the static flag when the adapter is built, so a later change to
     * MainActivity.offlineMode does not reach this adapter.
     */
    private boolean offlineMode;
    /**
     * Cancelled by the start button before the join goes ahead.
     */
    private AsyncTask<String, Void, String> joinTask;

    public ServerAdapter(Context context, List<ServerInfo> servers, MainActivity activity, AsyncTask<String, Void, String> joinTask)
    {
        this.servers = servers;
        this.context = context;
        this.activity = activity;
        this.offlineMode = MainActivity.offlineMode;
        this.joinTask = joinTask;
    }

    @Override
    public int getItemCount()
    {
        return servers.size();
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public void onBindViewHolder(ServerViewHolder viewHolder, int i)
    {
        ServerInfo server = servers.get(i);
        String serverName = server.getGameName();

        viewHolder.serverName.setText(serverName);

        // Settings values are cast to String. CurrencyType.GameCoinsCount and
        // RoomSetting.GameCoinsCount have the same name(), so this reads the same key that the
        // join step parses as the coin cost.
        String coins = (String) server.getSettings().get(CurrencyType.GameCoinsCount.name());
        viewHolder.coinsText.setText(PersianDigits.toPersianDigits(coins));
        String isPrivate = (String) server.getSettings().get(RoomSetting.IsPrivate.name());
        String level = (String) server.getSettings().get(RoomSetting.Level.name());
        String cheat = (String) server.getSettings().get(RoomSetting.CheatType.name());

        // The lock shows only when IsPrivate is non-blank and equals the Private code. Both
        // branches set the visibility because holders are recycled.
        if (EmptyCheck.isNotBlank(isPrivate) &&
                isPrivate.equals(Visibility.Private.getCode()))
        {
            viewHolder.lockImage.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.lockImage.setVisibility(View.GONE);
        }

        // CheatType must be present. notCheat rooms show the fixed GameConfig.DEFAULT amount,
        // which is the same amount held as hard currency on join.
        if (cheat.equals(CheatState.notCheat.getCode()))
        {
            viewHolder.hardCurrencyLayout.setVisibility(View.VISIBLE);
            String hard = GameConfig.DEFAULT.toString();
            viewHolder.hardCurrencyText.setText(PersianDigits.toPersianDigits(hard));
        }
        else
        {
            viewHolder.hardCurrencyLayout.setVisibility(View.GONE);
        }

        String items = (String) server.getSettings().get(RoomSetting.SelectedItems.name());
        // The item count is the number of comma-separated entries: "1,4,7" gives 3, and an empty
        // string still splits into one element, giving 1.
        String[] allItems = items.split(",");
        Integer itemsCount = allItems.length;
        viewHolder.itemsText.setText(PersianDigits.toPersianDigits(itemsCount.toString()));

        String roundCount = (String) server.getSettings().get(RoomSetting.RoundCount.name());
        viewHolder.roundsText.setText(PersianDigits.toPersianDigits(roundCount));

        viewHolder.startButton.setOnClickListener(new JoinServerClickListener(server, serverName));

        viewHolder.itemLayout.setOnClickListener(new ServerDetailsClickListener(server));

        // The level is compared with Difficulty constant names; no image is set for any other
        // level.
        if (level.equals(Difficulty.EASY.name()))
        {
            viewHolder.serverImage.setImageResource(R.drawable.taxi);
        }
        else if (level.equals(Difficulty.MEDIUM.name()))
        {
            viewHolder.serverImage.setImageResource(R.drawable.bus);
        }
        else if (level.equals(Difficulty.HARD.name()))
        {
            viewHolder.serverImage.setImageResource(R.drawable.truck);
        }
        else if (level.equals(Difficulty.CUSTOM.name()))
        {
            viewHolder.serverImage.setImageResource(R.drawable.cabinet);
        }
    }

    @Override
    public ServerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View playerListView = inflater.inflate(R.layout.add_server_item, viewGroup, false);
        ServerViewHolder viewHolder = new ServerViewHolder(playerListView);

        return viewHolder;
    }

    static class ServerViewHolder extends RecyclerView.ViewHolder
    {
        AppCompatImageView serverImage;
        NameFamilyTextView serverName, coinsText, roundsText, itemsText, hardCurrencyText;
        NameFamilyButton startButton;
        RelativeLayout itemLayout, hardCurrencyLayout;
        AppCompatImageView lockImage;

        private ServerViewHolder(View itemView)
        {
            super(itemView);

            serverImage = (AppCompatImageView) itemView.findViewById(R.id.server_image);
            serverName = (NameFamilyTextView) itemView.findViewById(R.id.servers_name);
            coinsText = (NameFamilyTextView) itemView.findViewById(R.id.servers_coin_number);
            roundsText = (NameFamilyTextView) itemView.findViewById(R.id.servers_rounds_number);
            itemsText = (NameFamilyTextView) itemView.findViewById(R.id.servers_items_number);
            lockImage = (AppCompatImageView) itemView.findViewById(R.id.server_lock_image);
            hardCurrencyText = (NameFamilyTextView) itemView.findViewById(R.id.servers_hard_currency);
            hardCurrencyLayout = (RelativeLayout) itemView.findViewById(R.id.hard_currency_layout);

            itemLayout = (RelativeLayout) itemView.findViewById(R.id.add_server_item_layout);
            startButton = (NameFamilyButton) itemView.findViewById(R.id.server_start_btn);
        }
    }

    protected class JoinServerClickListener implements View.OnClickListener
    {
        private ServerInfo server;
        private String serverName;

        private JoinServerClickListener(ServerInfo server, String serverName)
        {
            this.server = server;
            this.serverName = serverName;
        }

        @Override
        public void onClick(View view)
        {
            // Each later step runs only while hasError is false, so the first failed hold stops
            // the join.
            boolean hasError = false;

            if (CheatState.notCheat.getCode().equals(server.getSettings().get(RoomSetting.CheatType.name())))
            {
                try
                {
                    // The hard hold comes before the soft hold, so a soft failure below can give
                    // the hard hold back.
                    PlayerProfile.getInstance().holdHard(GameConfig.DEFAULT.intValue());
                }
                catch (NotEnoughHardCurrenciesToHoldException e)
                {
                    hasError = true;
                    String content = context.getString(R.string.NOT_ENOUGH_HARD_CURRENCIES_TO_HOLD_JOIN_SERVER_EXCEPTION);
                    Spannable spannable = new SpannableString(content);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.showSnackbar(spannable);

                    App.getInstance().logException(e);
                }
            }

            if (!hasError)
            {
                try
                {
                    // The coin cost setting must be a decimal integer string for Integer.valueOf.
                    PlayerProfile.getInstance().holdSoft(Integer.valueOf((String) server.getSettings().get(RoomSetting.GameCoinsCount.name())));
                    // Refreshes the shown counts so they reflect the currency now held.
                    activity.refreshCoinCounts();
                }
                catch (NotEnoughSoftCurrenciesToHoldException e)
                {
                    hasError = true;
                    // Called on every soft failure, including in rooms where this click made no
                    // hard hold.
                    PlayerProfile.getInstance().releaseHardHold();
                    String content = context.getString(R.string.NOT_ENOUGH_SOFT_CURRENCIES_TO_HOLD_JOIN_SERVER_EXCEPTION);
                    Spannable spannable = new SpannableString(content);
                    spannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.hard_color)), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.showSnackbar(spannable);

                    App.getInstance().logException(e);
                }
            }

            if (!hasError)
            {
                // The overlay goes up before any password prompt; the dialog's cancel handler
                // takes it down.
                activity.setWaitingOverlay(R.string.wait_for_join_to_server, 0);

                // The task is cancelled, with interruption, unless it is already cancelled.
                if (!joinTask.isCancelled())
                {
                    joinTask.cancel(true);
                }

                // Here the private check compares with the literal "1".
                if ("1".equals(server.getSettings().get(RoomSetting.IsPrivate.name())))
                {
                    // Dismisses any earlier dialog so only one is showing before the field is
                    // replaced.
                    if (passwordDialog != null)
                    {
                        passwordDialog.dismiss();
                    }

                    passwordDialog = new ServerPasswordDialog(activity, this.serverName, null, null, false, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // The typed password is compared with the room's ServerPassword
                            // setting. On a mismatch the dialog stays open with an error, and the
                            // holds stay in place.
                            if (passwordDialog.getPassword()
                                              .equals(server.getSettings().get(RoomSetting.ServerPassword.name())))
                            {
                                if (offlineMode)
                                {
                                    openWaitingPlayers(server);
                                }
                                else
                                {
                                    joinAndCache(server);
                                }
                                passwordDialog.dismiss();
                            }
                            else
                            {
                                passwordDialog.showPasswordError();
                            }
                        }
                    }, new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            // Cancelled: what the join held is given back and the overlay goes.
                            PlayerProfile.getInstance().releaseHardHold();
                            PlayerProfile.getInstance().releaseSoftHold();
                            activity.refreshCoinCounts();
                            activity.setWaitingOverlay(null, View.GONE);
                            passwordDialog.dismiss();
                        }
                    });

                    passwordDialog.show();
                }
                else
                {
                    if (offlineMode)
                    {
                        openWaitingPlayers(server);
                    }
                    else
                    {
                        joinAndCache(server);
                    }
                }
            }
        }
    }

    /**
     * Connects first, and writes the server to the shared cache only after connectToServer
     * returns.
     */
    private void joinAndCache(ServerInfo server)
    {
        joinServer(server);
        SharedCache.cache.put("serverInfo", server);
    }

    /**
     * Starts the connection through the activity's game client for the given server.
     */
    private void joinServer(ServerInfo server)
    {
        PlayerProfile profile = PlayerProfile.getInstance();
        PlayerInfo playerInfo = new PlayerInfo();

        playerInfo.setPlayerUuid(profile.getUuid());
        playerInfo.setPlayerName(profile.getUserName());
        playerInfo.setProfileImage(profile.getProfileImage());

        activity.getGameClient().connectToServer(server);
    }

    /**
     * Used in offline mode. It caches the server and also passes it to the waiting-players
     * fragment as a serialized argument.
     */
    private void openWaitingPlayers(ServerInfo serverInfo)
    {
        SharedCache.cache.put("serverInfo", serverInfo);

        Bundle bundle = new Bundle();
        bundle.putSerializable("serverInfo", serverInfo);
        List<String> status = new ArrayList<>();
        // getOrCreateFragment fills status, and "new" in it means the fragment was just made. A
        // reused fragment that already has arguments gets this bundle merged into them; otherwise
        // the bundle becomes its arguments.
        Fragment fragment = activity.getOrCreateFragment("WaitingPlayersForServerStartGameFragment", status);

        if (!status.contains("new") && fragment.getArguments() != null)
            fragment.getArguments().putAll(bundle);
        else
            fragment.setArguments(bundle);

        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, "waitingPlayersForServerStartGameFragment");
        // commitAllowingStateLoss lets the replace run even after the activity saved its state. No
        // back-stack entry is added here, unlike the details path.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Opens the room's details on a row tap, passing the server under "item".
     */
    protected class ServerDetailsClickListener implements View.OnClickListener
    {
        private ServerInfo server;

        public ServerDetailsClickListener(ServerInfo server)
        {
            this.server = server;
        }

        @Override
        public void onClick(View v)
        {
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", server);

            List<String> status = new ArrayList<>();
            Fragment fragment = activity.getOrCreateFragment("ServerDetailsFragment", status);

            if (!status.contains("new") && fragment.getArguments() != null)
            {
                fragment.getArguments().putAll(bundle);
            }
            else
            {
                fragment.setArguments(bundle);
            }

            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment, "serverDetailsFragment");
            // The back-stack entry lets Back return to the room list after the details replace it.
            transaction.addToBackStack("waitingForServersFragment");
            transaction.commit();
        }
    }
}
