/*
 * Fixed catalogue of pen packs, each pairing a string id with an item count and a price. byId
 * finds a pack from its id, and getIds lists the ids from the smallest pack to the largest.
 */
package app.pack;

import java.util.Arrays;
import java.util.List;

public enum PackSize {
    Items_6("6.pens", 6, 12000),
    Items_12("12.pens", 12, 21000),
    Items_24("24.pens", 24, 39000),
    Items_48("48.pens", 48, 72000),
    Items_100("100.pens", 100, 110000);

    private String id;
    private int value;
    private int price;

    PackSize(String id, int value, int price) {
        this.id = id;
        this.value = value;
        this.price = price;
    }

    /**
     * Scans every constant and compares ids exactly. It returns null when nothing matches, which
     * includes a null argument.
     */
    public static PackSize byId(String size) {
        for (PackSize e : PackSize.values()) {
            if (e.getId().equals(size)) {
                return e;
            }
        }
        return null;
    }

    public static List<String> getIds() {
        return Arrays.asList(
                PackSize.Items_6.id,
                PackSize.Items_12.id,
                PackSize.Items_24.id,
                PackSize.Items_48.id,
                PackSize.Items_100.id);
    }

    public String getId() {
        return id;
    }

    public int getPrice() {
        return price;
    }

    public int getValue() {
        return value;
    }
}
