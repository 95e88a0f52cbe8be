package com.ixderen.read.noveltells.newreader.bean;

import java.util.List;

/**
 * The bulk-buy offers from the next chapter on: each offer buys num chapters for price coins.
 */
public class BulkPurchaseBean {

    private List<PriceData> priceData;

    public List<PriceData> getPriceData() {
        return priceData;
    }

    public static class PriceData {
        private String num;
        private String label;
        private int price;
        private int original_price;

        public String getNum() {
            return num;
        }

        public String getLabel() {
            return label;
        }

        public int getPrice() {
            return price;
        }

        public int getOriginal_price() {
            return original_price;
        }
    }
}
