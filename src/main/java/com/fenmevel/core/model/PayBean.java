/*
 * Models an order reply from the SDK server. It has no setters or constructor, so its fields stay
 * null unless filled by reflection.
 */
package com.fenmevel.core.model;

/**
 * An order the SDK server created: its number, and what the channel needs to take the payment.
 */
public class PayBean {
    /**
     * The server's order number, distinct from the game's own cpOrderId.
     */
    private String out_trade_no;

    private ChannelData channel_data;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public ChannelData getChannel_data() {
        return channel_data;
    }

    /**
     * Holds what the channel needs for this order; its fields are also only read.
     */
    public static class ChannelData {
        private String productId;

        private String auto_pay_protocol;

        public String getProductId() {
            return productId;
        }

        /**
         * @return the URL of the subscription agreement
         */
        public String getAuto_pay_protocol() {
            return auto_pay_protocol;
        }
    }
}
