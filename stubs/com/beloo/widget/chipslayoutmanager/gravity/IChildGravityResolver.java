// Stand-in for ChipsLayoutManager's child gravity resolver, which is not served here: the gravity
// of the item at an adapter position within its row.
package com.beloo.widget.chipslayoutmanager.gravity;

public interface IChildGravityResolver {

    int getItemGravity(int position);
}
