/*
 * Wraps a MessageActionData and delegates every getter and setter to it, so this wrapper and any
 * code holding the same object through getData share one state. Equality and hash code also come
 * from the data.
 */
package io.smooch.core;

import io.smooch.core.model.MessageActionData;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;

public class MessageAction implements Serializable {

    private MessageActionData data;

    /**
     * Starts from a fresh, empty MessageActionData that callers fill through the setters.
     */
    public MessageAction() {
        this(new MessageActionData());
    }

    MessageAction(MessageActionData data) {
        // The assert checks only when assertions are enabled; otherwise a null data shows up later
        // as a NullPointerException in the first getter.
        assert data != null;
        this.data = data;
    }

    MessageActionData getData() {
        return data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        MessageAction other = (MessageAction) obj;
        // Identical data objects short-circuit the check; otherwise MessageActionData.equals
        // decides, so two wrappers around equal data are equal.
        return (this.data == other.data) || (this.data.equals(other.data));
    }

    @Override
    public int hashCode() {
        // Delegates to the data so it agrees with equals.
        return data.hashCode();
    }

    public long getAmount() {
        return data.getAmount();
    }

    public String getCurrency() {
        return data.getCurrency();
    }

    public String getFallback() {
        return data.getFallback();
    }

    public String getIconUrl() {
        return data.getIconUrl();
    }

    public Map<String, Object> getMetadata() {
        // Returns a read-only view, or null when no metadata is set; changes to the stored map
        // still show through the view.
        return data.getMetadata() != null ? Collections.unmodifiableMap(data.getMetadata()) : null;
    }

    public String getPayload() {
        return data.getPayload();
    }

    public String getSize() {
        return data.getSize();
    }

    public String getState() {
        return data.getState();
    }

    public String getText() {
        return data.getText();
    }

    public String getType() {
        return data.getType();
    }

    public String getUri() {
        return data.getUri();
    }

    public void setAmount(long amount) {
        data.setAmount(amount);
    }

    public void setCurrency(String currency) {
        data.setCurrency(currency);
    }

    public void setFallback(String fallback) {
        data.setFallback(fallback);
    }

    public void setIconUrl(String iconUrl) {
        data.setIconUrl(iconUrl);
    }

    public void setMetadata(Map<String, Object> metadata) {
        data.setMetadata(metadata);
    }

    public void setPayload(String payload) {
        data.setPayload(payload);
    }

    public void setSize(String size) {
        data.setSize(size);
    }

    public void setText(String text) {
        data.setText(text);
    }

    public void setType(String type) {
        data.setType(type);
    }

    public void setUri(String uri) {
        data.setUri(uri);
    }
}
