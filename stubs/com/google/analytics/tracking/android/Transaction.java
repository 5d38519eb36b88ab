/*
 * Stand-in for Google Analytics for Android v2, which is not published on a registry this build
 * reaches. It sends nothing anywhere; it keeps what it is sent so that it can be read back.
 */
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction {

    private final String transactionId;
    private final List<Item> items = new ArrayList<Item>();

    private Transaction(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    public static class Builder {
        private final String transactionId;

        public Builder(String transactionId, long totalCostInMicros) {
            this.transactionId = transactionId;
        }

        public Builder setAffiliation(String affiliation) {
            return this;
        }

        public Builder setTotalTaxInMicros(long totalTaxInMicros) {
            return this;
        }

        public Builder setShippingCostInMicros(long shippingCostInMicros) {
            return this;
        }

        public Transaction build() {
            return new Transaction(transactionId);
        }
    }

    public static class Item {

        public static class Builder {
            public Builder(String sku, String name, long priceInMicros, long quantity) {
            }

            public Builder setProductCategory(String category) {
                return this;
            }

            public Item build() {
                // Each Item is built empty, and sendTransaction records only the id, where the
                // library's items and transactions carry SKU, name, price, quantity and costs.
                return new Item();
            }
        }
    }
}
