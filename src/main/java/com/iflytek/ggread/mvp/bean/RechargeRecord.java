package com.iflytek.ggread.mvp.bean;

import java.io.Serializable;

/**
 * One recharge order from the server: its id, carrier, how it is paid (type "sms", "wap" or
 * "verifycode"), price, the SMS port and message, or the payment page url.
 */
public class RechargeRecord implements Serializable {

    private String id;
    /**
     * carrier and price have setters only; nothing here reads them back.
     */
    private String carrier;
    private String type;
    /**
     * Kept as the server's string, not parsed into a number.
     */
    private String price;
    /**
     * port and message belong to type "sms", and url to "wap"; a record need not fill the others.
     */
    private String port;
    private String message;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
