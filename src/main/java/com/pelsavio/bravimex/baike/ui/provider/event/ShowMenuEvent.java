/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.pelsavio.bravimex.baike.ui.provider.event;

public class ShowMenuEvent {}
