package com.pelsavio.bravimex.baike.ui.provider;

import com.squareup.otto.Bus;

/**
 * 通用Bus: one Otto Bus for the whole process. Every post is made on the main thread, which the
 * default Bus enforces.
 */
public final class BusProvider {
    private static final Bus BUS = new Bus();

    private BusProvider() {}

    public static Bus getInstance() {
        return BUS;
    }
}
