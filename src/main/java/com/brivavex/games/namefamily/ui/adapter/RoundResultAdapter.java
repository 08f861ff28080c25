/*
 * Shows a round's results as a table: a header row, then one row per category code with the
 * category name, the player's answer and its score in Persian digits. The constructor picks its
 * sources by MainActivity.offlineMode, reading scores and category codes from the game client
 * online or from the activity offline, and fixes answerCodes from then on. Rows look up answers
 * and scores by category code, not by position.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import b.d.b.a.util.TextUtil;
import app.text.persian.PersianDigits;
import app.game.message.GameMessageHandler;
import app.game.setting.Category;
import app.game.setting.RoomSetting;

public class RoundResultAdapter extends RecyclerView.Adapter<RoundResultAdapter.ResultHolder> {

    private Context context;
    /**
     * Keyed by category code; a code with no entry shows an empty score.
     */
    private Map<Integer, Integer> scores;
    private final SparseArray<String> answers;
    /**
     * Category codes in display order; row n, for n of 1 or more, shows code answerCodes.get(n -
     * 1).
     */
    private List<Integer> answerCodes = new ArrayList<>();

    public RoundResultAdapter(Context context, SparseArray<String> answers) {
        this.context = context;
        // The context is cast to MainActivity, so this adapter must be created with that activity.
        MainActivity myActivity = (MainActivity) context;
        // Online, scores come from messageHandler.getScores() and the codes from the
        // comma-separated SelectedItems room setting. Offline, both come from the activity. A code
        // that is not an integer makes Integer.valueOf throw.
        if(!MainActivity.offlineMode) {
            GameMessageHandler messageHandler = myActivity.getGameClient();
            scores = messageHandler.getScores();
            String selectedItems = (String) messageHandler.getServerInfo().getSettings().get(RoomSetting.SelectedItems.name());
            if(EmptyCheck.isNotBlank(selectedItems)) {
                for(String code : TextUtil.splitByString(selectedItems, ",")) {
                    answerCodes.add(Integer.valueOf(code));
                }
            }
        }else {
            scores = myActivity.getPlayerScoreMap();
            List<Category> categoryOrders = myActivity.getRoundOrder();
            for(Category category : categoryOrders) {
                answerCodes.add(category.getCode());
            }
        }
        this.answers = answers;
    }

    class ResultHolder extends RecyclerView.ViewHolder {

        private NameFamilyTextView word;
        private NameFamilyTextView answer;
        private NameFamilyTextView score;
        private LinearLayoutCompat row;

        private ResultHolder(View itemView) {
            super(itemView);
            score = itemView.findViewById(R.id.score);
            answer = itemView.findViewById(R.id.word_answer_text);
            word = itemView.findViewById(R.id.word_text);
            row = itemView.findViewById(R.id.item_row);
        }
    }

    @Override
    public int getItemCount() {
        // One row for each category code, and one extra row for the header.
        if(EmptyCheck.isNotEmpty(answerCodes)) {
            return answerCodes.size() + 1;
        }
        // With no codes there is no header either, so the list shows nothing.
        return 0;
    }

    @Override
    public void onBindViewHolder(ResultHolder holder, int position) {
        if(position == 0) {
            holder.score.setText("امتیاز");
            holder.answer.setText("جواب شما");
            holder.word.setText("بازی");
            holder.word.setTypeface(FontUtil.getTypeface(context, "IRANSansMobile_Bold"));
            holder.answer.setTypeface(FontUtil.getTypeface(context, "IRANSansMobile_Bold"));
            // Header and data rows each set their own background colour, since a holder may be
            // recycled from one kind to the other.
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.detail_result_header_background_color));
        }else {
            holder.row.setBackgroundColor(context.getResources().getColor(R.color.detail_result_row_background_color));
            // Positions are offset by one for the header: with codes [3, 5], the count is 3 and
            // position 2 shows code 5.
            Integer key = answerCodes.get(position - 1);
            String scoreString = "";
            if(EmptyCheck.isNotEmpty(scores) && scores.containsKey(key)) {
                scoreString = scores.get(key).toString();
            }
            holder.score.setText(PersianDigits.toPersianDigits(scoreString));
            // SparseArray.get returns null for a code with no answer.
            holder.answer.setText(answers.get(key));
            Category category = Category.findByCode(key);
            if(EmptyCheck.isNotNull(category)) {
                holder.word.setText(category.getName());
            }
        }
    }

    @Override
    public ResultHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.round_result_detail_item, parent, false);
        return new ResultHolder(view);
    }
}
