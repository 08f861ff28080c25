/*
 * App store markets, each tied to an Android string resource id for its display name.
 */
package app.player.store;

import com.brivavex.games.common.ui.R;

public enum StoreMarket {
    myket(R.string.myket_name),
    bazar(R.string.bazar_name);
    private int nameKey;

    StoreMarket(int nameKey) {
        this.nameKey = nameKey;
    }

    public int getNameKey() {
        return nameKey;
    }
}
