/*
 * Backs a RecyclerView list of players in a room. onCreateViewHolder inflates add_member_item, and
 * the view holder looks up the name, image and server-icon views once per row view.
 * onBindViewHolder fills those views from the PlayerInfo at the row's position, resolving the
 * image name through MainActivity.getDrawableId. The adapter reads the caller's list in place, so
 * edits to that list appear once RecyclerView is notified.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import app.game.session.PlayerInfo;
import b.d.b.a.util.EmptyCheck;

import java.util.List;

public class AddMemberAdapter extends RecyclerView.Adapter<AddMemberAdapter.AddMemberViewHolder>
{
    /**
     * The caller's list object itself. Both the row count and the binding read it directly.
     */
    private List<PlayerInfo> players;
    private MainActivity activity;

    public AddMemberAdapter(MainActivity activity, List<PlayerInfo> playerInfos)
    {
        players = playerInfos;
        this.activity = activity;
    }

    @Override
    public int getItemCount()
    {
        // When EmptyCheck.isNotEmpty reports false, the adapter reports zero rows, so nothing gets
        // bound.
        if (EmptyCheck.isNotEmpty(players))
            return players.size();

        return 0;
    }

    @Override
    public long getItemId(int i)
    {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public void onBindViewHolder(AddMemberAdapter.AddMemberViewHolder viewHolder, int i)
    {
        // An empty list at bind time is treated as an error and raises a RuntimeException that
        // names the position.
        if (EmptyCheck.isNotEmpty(players))
        {
            PlayerInfo playerInfo = players.get(i);
            viewHolder.playerName.setText(playerInfo.getPlayerName());
            // Row views are reused, so the else branch clears an image left over from an earlier
            // player.
            if (playerInfo.getProfileImage() != null)
            {
                Integer draw = activity.getDrawableId(playerInfo.getProfileImage());
                viewHolder.playerImage.setImageResource(draw);
            }
            else
            {
                viewHolder.playerImage.setImageDrawable(null);
            }

            // A playerId of -1 shows the server icon, and any other id hides it. Both branches set
            // the visibility because holders are recycled.
            if (playerInfo.getPlayerId() == -1)
            {
                viewHolder.serverIcon.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.serverIcon.setVisibility(View.GONE);
            }
        }
        else
        {
            throw new RuntimeException("AddMemberAdapter.onBindViewHolder " + i + ":::playerInfos is empty!");
        }

    }

    @Override
    public AddMemberAdapter.AddMemberViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // attachToRoot is false because RecyclerView attaches the row view itself.
        View playerListView = inflater.inflate(R.layout.add_member_item, viewGroup, false);
        AddMemberAdapter.AddMemberViewHolder viewHolder = new AddMemberAdapter.AddMemberViewHolder(playerListView);

        return viewHolder;
    }

    static class AddMemberViewHolder extends RecyclerView.ViewHolder
    {
        NameFamilyTextView playerName;
        AppCompatImageView playerImage;
        RelativeLayout serverIcon;

        private AddMemberViewHolder(View itemView)
        {
            super(itemView);
            playerName = itemView.findViewById(R.id.players_name);
            playerImage = itemView.findViewById(R.id.players_image);
            serverIcon = itemView.findViewById(R.id.server_player_icon);
        }
    }
}
