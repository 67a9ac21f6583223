package com.telvito.qyyz.entity;

/**
 * An app-wide EventBus message; its id says what happened (4: an order changed, 110: the unread
 * count of customer service changed).
 */
public class EvenBusMessage {
    public final int id;

    public EvenBusMessage(int id) {
        this.id = id;
    }
}
