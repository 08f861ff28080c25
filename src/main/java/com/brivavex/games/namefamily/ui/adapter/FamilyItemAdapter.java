/*
 * Lists game categories as rows whose text comes from each category's string resource. In
 * "OPTIONAL" mode it lets the user toggle each row in or out of the caller's selectedCodes list.
 * The row background is a TransitionDrawable reversed on every toggle, and the disable image's tag
 * holds the row's selected state. Binding derives that state from selectedCodes and sets a close
 * or add icon. A click flips the state, rotates the image and adds or removes the matching
 * Category. In "FIXED" mode rows are inflated as chips and only show text.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.graphics.drawable.TransitionDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.List;

import b.d.b.a.util.EmptyCheck;
import app.game.setting.Category;

public class FamilyItemAdapter extends RecyclerView.Adapter<FamilyItemAdapter.ItemHolder> {

    private MainActivity activity;
    private List<Category> items;
    /**
     * Owned by the caller and changed in place by clicks, so the caller sees the selection without
     * a callback.
     */
    private List<Category> selectedCodes;
    private String mode;

    public FamilyItemAdapter(MainActivity activity, List<Category> items, String mode, List<Category> selectedCodes) {
        this.activity = activity;
        this.items = items;
        this.selectedCodes = selectedCodes;
        this.mode = mode;
    }

    private void resetBackground(ItemHolder holder) {
        // The cast requires the layout's background to be a TransitionDrawable; reverseTransition
        // runs it backwards over 250 ms from whichever end it is at.
        TransitionDrawable transition = (TransitionDrawable) holder.layout.getBackground();
        transition.reverseTransition(250);
    }

    private void toggleItem(ItemHolder holder, Integer key) {
        TransitionDrawable transition = (TransitionDrawable) holder.layout.getBackground();
        transition.reverseTransition(250);
        ImageView disableImage = holder.disableImage;
        float rotationAngle = disableImage.getRotation();
        // Each click adds 45 degrees, so the angle goes 0, 45, 90 and so on.
        float rotation = rotationAngle + 45;
        disableImage.setRotation(rotation);
        // The image tag records whether the item is currently selected.
        if(EmptyCheck.isNotNull(disableImage.getTag()) && disableImage.getTag().equals(true)) {
            disableImage.setTag(false);
            removeCode(key, selectedCodes);
        }else{
            disableImage.setTag(true);
            addCode(key, selectedCodes);
        }
    }

    private void addCode(Integer key, List<Category> selectedCodes) {
        // A code already present is not added again, so repeated adds leave one entry.
        for(Category code : selectedCodes) {
            if(key.equals(code.getCode())) {
                return;
            }
        }
        selectedCodes.add(Category.findByCode(key));
    }

    private boolean containsCode(Integer key, List<Category> selectedCodes) {
        for(Category code : selectedCodes) {
            if(key.equals(code.getCode())) {
                return true;
            }
        }
        return false;
    }

    private void removeCode(Integer key, List<Category> selectedCodes) {
        for(Category code : selectedCodes) {
            int value = code.getCode();
            if(key.equals(value)) {
                // Returning right after the removal ends the for-each loop before it can go on
                // over the changed list, which would throw ConcurrentModificationException.
                selectedCodes.remove(Category.findByCode(value));
                return;
            }
        }
    }

    static class ItemHolder extends RecyclerView.ViewHolder {

        private NameFamilyTextView text;
        private LinearLayoutCompat layout;
        private AppCompatImageView disableImage;


        private ItemHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.name_family_item_txt);
            layout = itemView.findViewById(R.id.name_family_item_layout);
            disableImage = itemView.findViewById(R.id.disable_image);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private ItemHolder holder;

        private ItemClickListener(ItemHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            // The key is the holder's adapter position, read at click time rather than captured at
            // bind time.
            toggleItem(holder, holder.getAdapterPosition());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(FamilyItemAdapter.ItemHolder holder, int position) {
        int name = items.get(position).getName();
        holder.text.setText(activity.getString(name));
        boolean exists = containsCode(position, selectedCodes);
        if(mode.equals("OPTIONAL")) {
            // The tag tells which look the row's background shows: false the unselected one,
            // true or none (a new row) the selected one.
            boolean shownSelected = !Boolean.FALSE.equals(holder.disableImage.getTag());
            if(exists) {
                holder.disableImage.setTag(true);
                holder.disableImage.setImageResource(R.drawable.close);
            }else {
                holder.disableImage.setTag(false);
                holder.disableImage.setImageResource(R.drawable.add);
            }
            // Only a row showing the other look, such as a recycled one, reverses the background
            // transition, so a new unselected row reverses it and a rebound one keeps it.
            if(shownSelected != exists)
                resetBackground(holder);
            holder.layout.setOnClickListener(new ItemClickListener(holder));
        }
    }

    @Override
    public FamilyItemAdapter.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Only "OPTIONAL" and "FIXED" choose a layout; the mode is set once in the constructor, so
        // every holder uses the same one.
        if(mode.equals("OPTIONAL")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_family_item_adapter, parent, false);
        }else if(mode.equals("FIXED")) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_family_item_chip, parent, false);
        }
        return new ItemHolder(view);
    }

}
