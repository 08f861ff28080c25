/*
 * Lists other players' words so the local player can mark each one correct or wrong. The
 * constructor takes the word list from a WordListMessage and removes the first entry whose
 * playerId equals the given id. onBindViewHolder shows each word. Rows with a non-blank word get
 * tick and cross buttons; their listeners set the row's correct flag and then, through
 * updateCorrection, copy it onto every entry with the same playerId in the message's list. Rows
 * with a blank word are disabled. getCorrectionData returns the message so the caller can read the
 * marks.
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
import com.brivavex.games.namefamily.data.dto.PlayerWordDto;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import app.net.message2.WordListMessage;
import b.d.b.a.util.EmptyCheck;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CorrectionAdapter extends RecyclerView.Adapter<CorrectionAdapter.CorrectionViewHolder>
{
    private List<PlayerWordDto> words;
    private Context context;
    private WordListMessage correctionData;
    /**
     * Each bind records its holder under the row position, replacing any holder stored there
     * before.
     */
    private Map<Integer, CorrectionViewHolder> holders = new HashMap<>();
    private MainActivity activity;

    /**
     * Only the first word whose playerId equals playerId is dropped. If playerId is null, equals
     * never matches and nothing is removed.
     */
    public CorrectionAdapter(MainActivity activity, WordListMessage correctionData, Context context, Integer playerId)
    {
        this.correctionData = correctionData;
        this.words = correctionData.getWords();
        if (EmptyCheck.isNotEmpty(words))
        {
            PlayerWordDto ownWord = null;

            for (PlayerWordDto word : words)
            {
                if (word.getPlayerId().equals(playerId))
                {
                    ownWord = word;
                    break;
                }
            }

            // The removal happens after the loop, because removing from the list inside the
            // for-each would throw ConcurrentModificationException.
            if (EmptyCheck.isNotNull(ownWord))
            {
                words.remove(ownWord);
            }
        }
        this.context = context;
        this.activity = activity;
    }

    /**
     * Matches by playerId across the message's own list, so the mark reaches every entry for that
     * player even if the entry is a different object from the row's word.
     */
    private void updateCorrection(PlayerWordDto correction)
    {
        for (PlayerWordDto playerWord : correctionData.getWords())
        {
            if (playerWord.getPlayerId().equals(correction.getPlayerId()))
            {
                playerWord.setCorrect(correction.getCorrect());
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // Reads the list size directly, so the constructor's getWords call must have returned a
        // list.
        return words.size();
    }

    @Override
    public void onBindViewHolder(CorrectionViewHolder viewHolder, final int i)
    {
        PlayerWordDto word = words.get(i);
        if (word.getPlayerImage() != null)
        {
            Integer draw = activity.getDrawableId(word.getPlayerImage());
            viewHolder.playerImage.setImageResource(draw);
        }

        viewHolder.playerName.setText(word.getPlayerName());
        holders.put(i, viewHolder);

        AppCompatImageView yesIcon = viewHolder.correctImage;
        AppCompatImageView noIcon = viewHolder.wrongImage;

        // Three looks follow. A non-blank word gives enabled buttons. Inside that case, a null
        // correct flag means not yet marked, and both icons show the unselected style.
        if (EmptyCheck.isNotBlank(word.getWord()))
        {
            viewHolder.playerLayout.setBackgroundResource(R.drawable.rounded_list_btn);
            viewHolder.wordText.setBackgroundResource(R.drawable.rounded_edit_text);

            viewHolder.wordText.setText(word.getWord());

            yesIcon.setEnabled(true);
            noIcon.setEnabled(true);

            if (EmptyCheck.isNotNull(word.getCorrect()))
            {
                if (word.getCorrect())
                {
                    yesIcon.setBackgroundResource(R.drawable.circular_image_correct_style);
                    noIcon.setBackgroundResource(R.drawable.circular_image_disable_style);
                }
                else
                {
                    yesIcon.setBackgroundResource(R.drawable.circular_image_disable_style);
                    noIcon.setBackgroundResource(R.drawable.circular_image_wrong_style);
                }
            }
            else
            {
                yesIcon.setBackgroundResource(R.drawable.circular_image_un_select_style);
                noIcon.setBackgroundResource(R.drawable.circular_image_un_select_style);
            }

            // Fresh listeners are made on every bind and tied to this row's word, so a recycled
            // view acts on the item it now shows.
            yesIcon.setOnClickListener(new CorrectClickListener(yesIcon, noIcon, word));
            noIcon.setOnClickListener(new WrongClickListener(yesIcon, noIcon, word));
        }
        else
        {
            viewHolder.playerLayout.setBackgroundResource(R.drawable.rounded_list_disable_btn);

            viewHolder.wordText.setBackgroundResource(R.drawable.rounded_disable_edit_text);
            viewHolder.wordText.setText(context.getString(R.string.empty_word));

            yesIcon.setBackgroundResource(R.drawable.circular_image_disable_style);
            // setEnabled(false) stops any listeners left from an earlier bind from firing on this
            // blank row.
            yesIcon.setEnabled(false);

            noIcon.setBackgroundResource(R.drawable.circular_image_disable_style);
            noIcon.setEnabled(false);
        }
    }

    @Override
    public CorrectionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        Context context = viewGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View layoutView = inflater.inflate(R.layout.correction_page_layout_item_adapter, viewGroup, false);
        CorrectionViewHolder viewHolder = new CorrectionViewHolder(layoutView);

        return viewHolder;
    }

    class CorrectionViewHolder extends RecyclerView.ViewHolder
    {
        private AppCompatImageView playerImage, wrongImage, correctImage;
        private NameFamilyTextView playerName, wordText;
        private RelativeLayout playerLayout;

        private CorrectionViewHolder(View itemView)
        {
            super(itemView);
            playerImage = itemView.findViewById(R.id.correction_players_image);
            playerLayout = itemView.findViewById(R.id.correction_player_layout);
            playerName = itemView.findViewById(R.id.correction_players_name);
            wordText = itemView.findViewById(R.id.correction_word_text);

            correctImage = itemView.findViewById(R.id.correct_image);
            wrongImage = itemView.findViewById(R.id.wrong_image);

        }
    }

    /**
     * The tick button handler. It restyles both icons directly, without a rebind, then sets the
     * flag on the row's word and mirrors it into the message.
     */
    private class CorrectClickListener implements View.OnClickListener
    {
        private AppCompatImageView correctIcon, wrongIcon;
        private PlayerWordDto word;

        private CorrectClickListener(AppCompatImageView correctIcon, AppCompatImageView wrongIcon, PlayerWordDto word)
        {
            this.correctIcon = correctIcon;
            this.wrongIcon = wrongIcon;
            this.word = word;
        }

        @Override
        public void onClick(View v)
        {
            correctIcon.setBackgroundResource(R.drawable.circular_image_correct_style);
            wrongIcon.setBackgroundResource(R.drawable.circular_image_disable_style);

            word.setCorrect(true);

            updateCorrection(word);
        }
    }

    /**
     * The cross button handler. It mirrors the tick handler but sets the flag to false.
     */
    private class WrongClickListener implements View.OnClickListener
    {
        private AppCompatImageView correctIcon, wrongIcon;
        private PlayerWordDto word;

        private WrongClickListener(AppCompatImageView correctIcon, AppCompatImageView wrongIcon, PlayerWordDto word)
        {
            this.correctIcon = correctIcon;
            this.wrongIcon = wrongIcon;
            this.word = word;
        }

        @Override
        public void onClick(View v)
        {
            correctIcon.setBackgroundResource(R.drawable.circular_image_disable_style);
            wrongIcon.setBackgroundResource(R.drawable.circular_image_wrong_style);

            word.setCorrect(false);

            updateCorrection(word);
        }
    }

    /**
     * Marks made with the buttons have already been written into this message by updateCorrection.
     */
    public WordListMessage getCorrectionData()
    {
        return correctionData;
    }
}
