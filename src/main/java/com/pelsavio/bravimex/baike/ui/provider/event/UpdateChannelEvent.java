package com.pelsavio.bravimex.baike.ui.provider.event;

/**
 * The channel JSON rebuilt after the channels were reordered.
 */
public class UpdateChannelEvent {
    private String jsonStr;

    public UpdateChannelEvent(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getJsonStr() {
        return jsonStr;
    }
}
