// Stand-in for ChipsLayoutManager's child gravity resolver under the shortened name that
// CreateGameServerFragment implements, which is not served here: the gravity of the item at an
// adapter position within its row.
package com.beloo.widget.chipslayoutmanager.m;

public interface n {

    int a(int position);
}
