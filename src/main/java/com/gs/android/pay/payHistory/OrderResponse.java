/*
 * Gson model of the history-order reply; the field names are the JSON keys themselves. The order
 * list stays a raw JsonElement so PayHistoryTask can turn it back into text for the signature
 * check.
 */
package com.gs.android.pay.payHistory;

import com.google.gson.JsonElement;

public class OrderResponse {
    private String data_sign;
    private String next_page_token;
    private JsonElement history_paid_orders;

    public String getData_sign() {
        return data_sign;
    }

    public void setData_sign(String data_sign) {
        this.data_sign = data_sign;
    }

    public String getNext_page_token() {
        return next_page_token;
    }

    public void setNext_page_token(String next_page_token) {
        this.next_page_token = next_page_token;
    }

    public JsonElement getHistory_paid_orders() {
        return history_paid_orders;
    }

    public void setHistory_paid_orders(JsonElement history_paid_orders) {
        this.history_paid_orders = history_paid_orders;
    }
}
