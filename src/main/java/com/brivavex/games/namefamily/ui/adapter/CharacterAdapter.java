/*
 * Lists character names as buttons, dims and disables those in usedCharacters, and highlights one
 * selected button whose text is copied into the static SelectCharacterPage.selectedCharacter.
 * Selection starts at position 0. A click moves it and rebinds every row through
 * notifyDataSetChanged; binding a used character that holds the selection moves it to the next
 * position.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.component.NameFamilyButton;
import com.brivavex.games.namefamily.ui.fragments.SelectCharacterPage;

import java.util.List;

import b.d.b.a.util.EmptyCheck;

public class CharacterAdapter extends RecyclerView.Adapter<CharacterAdapter.CharacterHolder> {

    private List<String> characters;
    private List<String> usedCharacters;
    /**
     * Position of the highlighted button; it may point at a used character only until that row is
     * bound.
     */
    private int selectedPosition;

    public CharacterAdapter(List<String> characters, List<String> usedCharacters) {
        this.characters = characters;
        this.usedCharacters = usedCharacters;
        selectedPosition = 0;
    }

    static class CharacterHolder extends RecyclerView.ViewHolder {

        private NameFamilyButton button;

        private CharacterHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(R.id.choose_character_button);
        }
    }

    private class CharacterClickListener implements View.OnClickListener {

        private int position;

        private CharacterClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            selectedPosition = position;
            CharacterAdapter.this.notifyDataSetChanged();
        }
    }

    private void styleButton(CharacterHolder holder, Integer defaultStyle, Integer selectedStyle, int position) {
        if(selectedPosition == position) {
            holder.button.setBackgroundResource(selectedStyle);
            // The button text was set from characters just before styling, so the recorded name is
            // the one at this position.
            SelectCharacterPage.selectedCharacter = holder.button.getText().toString();
        }else {
            holder.button.setBackgroundResource(defaultStyle);
        }
    }

    @Override
    public int getItemCount() {
        return characters.size();
    }

    @Override
    public void onBindViewHolder(CharacterHolder holder, @SuppressLint("RecyclerView") int position) {
        String character = characters.get(position);
        holder.button.setText(character);
        Integer defaultStyle = R.drawable.not_selected_button;
        Integer selectedStyle = R.drawable.selected_btn_char_select;
        if(EmptyCheck.isNotEmpty(usedCharacters) && usedCharacters.contains(character)) {
            // A used character cannot stay selected, so the selection moves on to the next one.
            if(selectedPosition == position) {
                // For example, if the character at position 0 is used and the one at 1 is not,
                // binding 0 moves the selection to 1, and binding 1 then highlights it and records
                // its name.
                selectedPosition = selectedPosition + 1;
            }
            holder.button.setBackgroundResource(defaultStyle);
            holder.button.setAlpha(0.3F);
            holder.button.setEnabled(false);
        }else {
            // A recycled button may have shown a used character, so it is undimmed and enabled.
            holder.button.setAlpha(1F);
            holder.button.setEnabled(true);
            styleButton(holder, defaultStyle, selectedStyle, position);
        }
        // The listener keeps the bind-time position; buttons disabled for used characters do not
        // respond to clicks even though they get a listener.
        holder.button.setOnClickListener(new CharacterClickListener(position));
    }

    @Override
    public CharacterAdapter.CharacterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.select_char_item_adapter, parent, false);
        return new CharacterHolder(view);
    }
}
