/*
 * Event carrying one goType string, fixed at construction and not checked for null.
 */
package com.pelsavio.bravimex.baike.ui.provider.event;

public class ShowContentEvent {
    private String goType;

    public ShowContentEvent(String goType) {
        this.goType = goType;
    }

    public String getGoType() {
        return goType;
    }
}
