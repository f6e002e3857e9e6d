/*
 * Serializable bean describing a message action: price as amount and currency, display text and
 * fallback, icon, size, state, type, URI, payload and free-form metadata. equals and hashCode both
 * cover all eleven fields, so instances are equal only when every field matches, and equal
 * instances hash alike.
 */
package io.smooch.core.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;

public class MessageActionData implements Serializable {

    /**
     * A primitive, so it reads 0 when unset, while the other fields read null.
     */
    private long amount;
    private String currency;
    private String fallback;
    private String iconUrl;
    private Map<String, Object> metadata;
    private String payload;
    private String size;
    private String state;
    private String text;
    private String type;
    private String uri;

    public long getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getFallback() {
        return fallback;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public String getPayload() {
        return payload;
    }

    public String getSize() {
        return size;
    }

    public String getState() {
        return state;
    }

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing classes instead of using instanceof means an instance of a subclass never
        // equals a plain MessageActionData, which keeps equals symmetric.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        MessageActionData other = (MessageActionData) obj;
        // Objects.equals treats two nulls as equal; metadata is compared with Map.equals, entry by
        // entry.
        return amount == other.amount
                && Objects.equals(currency, other.currency)
                && Objects.equals(fallback, other.fallback)
                && Objects.equals(iconUrl, other.iconUrl)
                && Objects.equals(metadata, other.metadata)
                && Objects.equals(payload, other.payload)
                && Objects.equals(size, other.size)
                && Objects.equals(state, other.state)
                && Objects.equals(text, other.text)
                && Objects.equals(type, other.type)
                && Objects.equals(uri, other.uri);
    }

    @Override
    public int hashCode() {
        // amount is boxed into the array; Arrays.hashCode folds the element hashes in order with
        // null as 0, so equal objects give equal hashes.
        return Arrays.hashCode(new Object[]{amount, currency, fallback, iconUrl, metadata, payload, size, state, text, type, uri});
    }
}
