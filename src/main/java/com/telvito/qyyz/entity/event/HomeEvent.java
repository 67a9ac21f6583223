package com.telvito.qyyz.entity.event;

/**
 * An EventBus event for the home screen: type says what to do, value carries its detail.
 */
public class HomeEvent {
    private final int type;
    public final int value;

    public HomeEvent(int type, int value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }
}
