/*
 * Immutable event carrying a count and a praise flag, both fixed at construction.
 */
package com.pelsavio.bravimex.baike.ui.provider.event;

public class PraiseEvent {
    private int count;
    private boolean isPraise;

    public PraiseEvent(int count, boolean isPraise) {
        this.count = count;
        this.isPraise = isPraise;
    }

    public int getCount() {
        return count;
    }

    public boolean isPraise() {
        return isPraise;
    }
}
