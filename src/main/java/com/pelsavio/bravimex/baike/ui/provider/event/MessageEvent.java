package com.pelsavio.bravimex.baike.ui.provider.event;

/**
 * Number of unread admin replies in the feedback list.
 */
public class MessageEvent {
    private int count;

    public MessageEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
