/*
 * Empty marker event; receivers act on its type alone, with no payload.
 */
package com.pelsavio.bravimex.baike.ui.provider.event;

public class UpdateFavorEvent {}
