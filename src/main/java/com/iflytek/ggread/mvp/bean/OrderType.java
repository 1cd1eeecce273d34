package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

/**
 * One way to order a paid chapter, from the MIGU server's order list: its type (sent back when the
 * order is created), its price in coins and a description.
 */
public class OrderType implements Serializable {

    /**
     * Sent back as received when the order is created, so it must not be reformatted.
     */
    private String type;
    /**
     * A float, so fractional coin prices such as 0.5 keep their fraction.
     */
    private float price;
    private String description;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
