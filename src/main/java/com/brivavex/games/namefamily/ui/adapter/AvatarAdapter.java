/*
 * Shows eleven fixed avatar drawables, lets the user pick one, and keeps the pick in the static
 * UserProfileFragment.profileImagePath, which this adapter both reads and writes. The constructor
 * compares the saved path with each drawable's resource entry name to preselect an item. Binding
 * enlarges the selected row and writes its name back to the shared field. A click stores the
 * clicked position and rebinds every row, so the old selection shrinks and the new one grows and
 * is saved.
 */
package com.brivavex.games.namefamily.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.fragments.UserProfileFragment;

import b.d.b.a.util.EmptyCheck;

public class AvatarAdapter extends RecyclerView.Adapter<AvatarAdapter.AvatarHolder> {

    private Context context;
    private Integer[] avatars;
    /**
     * Index into avatars of the chosen item, or null when nothing is chosen, in which case every
     * row takes the default style.
     */
    private Integer selectedIndex;
    /**
     * Furthest position that has played the entry animation; -1 means none yet.
     */
    private int lastAnimatedPosition;



    public AvatarAdapter(Context context) {
        avatars = new Integer[] {R.drawable.avatar_1, R.drawable.avatar_2, R.drawable.avatar_3,
                R.drawable.avatar_4, R.drawable.avatar_5, R.drawable.avatar_6, R.drawable.avatar_7, R.drawable.avatar_8,
                R.drawable.avatar_9, R.drawable.avatar_10, R.drawable.avatar_11};
        lastAnimatedPosition = -1;
        this.context = context;
        // Preselect the avatar that matches the saved profile image.
        for (int idx = 0; idx < avatars.length; idx++) {
            Integer avatarId = avatars[idx];
            String resourceName = context.getResources().getResourceEntryName(avatarId);

            // Matching is by resource entry name, not id, so a blank or unmatched saved path
            // leaves selectedIndex null; the first match wins because the loop returns at once.
            if(EmptyCheck.isNotBlank(UserProfileFragment.profileImagePath) && UserProfileFragment.profileImagePath.equals(resourceName)) {
                selectedIndex = idx;
                return;
            }
        }
    }

    private void animateEntry(View view, int position) {
        // Only rows further down than any already animated slide in, so scrolling back does not
        // replay it: after positions 0 to 5 are bound, rebinding 3 shows no animation.
        if(position > lastAnimatedPosition) {
            view.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left));
            lastAnimatedPosition = position;
        }
    }

    private void styleItem(AvatarHolder holder, Integer defaultStyle, Integer selectedStyle, int position) {
        AppCompatImageView imageView = holder.image;
        if(EmptyCheck.isNotNull(selectedIndex) && selectedIndex == position) {
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // applyDimension scales dp by display density and the cast drops any fraction: at
            // density 2.0, 90 dp gives 180 px here and 60 dp gives 120 px below.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(selectedStyle);
            // Binding the selected row saves its name to the shared profile field, so the saved
            // value follows the selection after each rebind.
            String resourceName = context.getResources().getResourceEntryName(avatars[position]);
            UserProfileFragment.profileImagePath = resourceName;
        }else {
            // Unselected rows are resized and restyled too, since a recycled holder may still
            // carry the enlarged look.
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60, context.getResources().getDisplayMetrics());
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,60, context.getResources().getDisplayMetrics());
            imageView.setLayoutParams(params);
            imageView.setBackgroundResource(defaultStyle);
        }
    }

    static class AvatarHolder extends RecyclerView.ViewHolder {

        AppCompatImageView image;

        private AvatarHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picture_image_item);
        }
    }

    private class AvatarClickListener implements View.OnClickListener {

        private int position;

        private AvatarClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            selectedIndex = position;
            AvatarAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return avatars.length;
    }

    @Override
    public void onBindViewHolder(AvatarHolder holder, int position) {
        AppCompatImageView imageView = holder.image;
        Integer defaultBgStyle = R.drawable.image_view_circle_style;
        Integer selectedBgStyle = R.drawable.image_view_circle_selected_style;
        imageView.setImageResource(avatars[position]);
        styleItem(holder, defaultBgStyle, selectedBgStyle, position);
        imageView.setOnClickListener(new AvatarClickListener(position));
        animateEntry(holder.itemView, position);
    }

    @Override
    public AvatarHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picture_item, parent, false);
        return new AvatarHolder(view);
    }
}
