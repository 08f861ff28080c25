// Stand-in for the market billing helper's purchase record, which is not served here: the SKU
// bought and the developer payload it was bought with.
package b.core.billing.iab;

public class Purchase {

    private final String sku;
    private final String payload;

    Purchase(String sku, String payload) {
        this.sku = sku;
        this.payload = payload;
    }

    public String getSku() {
        return sku;
    }

    public String getPayload() {
        return payload;
    }

    @Override
    public String toString() {
        return "Purchase{sku=" + sku + ", payload=" + payload + "}";
    }
}
