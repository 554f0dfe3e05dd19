/*
 * Immutable pair of a message key and an optional payload of any type; the one-argument
 * constructor leaves the payload null, so a subscriber must check getInfo before using it.
 */
package com.kf.core.bean;

/**
 * EventBus 消息。Every subscriber receives every message and switches on getMessage().
 */
public class EventBusMessage<T> {
    private final String message;
    private final T info;

    public EventBusMessage(String message) {
        this(message, null);
    }

    public EventBusMessage(String message, T info) {
        this.message = message;
        this.info = info;
    }

    public String getMessage() {
        return message;
    }

    public T getInfo() {
        return info;
    }
}
