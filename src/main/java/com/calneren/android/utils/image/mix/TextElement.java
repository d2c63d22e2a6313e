/*
 * Holds the text, font, color, spacing, shadow and placement settings that mix turns into a
 * TextPaint and a StaticLayout. The fields are public and read directly.
 */
package com.calneren.android.utils.image.mix;

import android.graphics.Typeface;
import android.text.Layout;

public class TextElement extends MixElement {

	/**
	 * Canvas offset, in pixels, where the layout's top-left corner is drawn.
	 */
	public float translateX;
	public float translateY;
	/**
	 * Wrap width handed to StaticLayout.
	 */
	public int textWidth;
	/**
	 * textHeight, fontWidth and fontHeight are filled in but not read by mix.
	 */
	public int textHeight;
	public int fontWidth;
	public int fontHeight;
	public String text;
	public float textSize;
	public Typeface typeFace;
	public int textColor;
	public float textSpaceMulti;
	public float textSpaceAdd; // 这个好像都为0
	public float shadowRadius;
	public float shadowDx;
	public float shadowDy;
	public int shadowColor;
	/**
	 * Only when true are the four shadow fields applied to the paint.
	 */
	public boolean hasShadow ;
	
	public Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;


	@Override
	public String toString() {
		return "TextElement [text=" + text + ", translateX=" + translateX +
				", translateY=" + translateY + ", textSize=" + textSize +
				", typeFace=" + typeFace +", textColor=" + textColor + 
				", textWidth=" + textWidth +", textSpaceMulti=" + textSpaceMulti +
				", textSpaceAdd=" + textSpaceAdd + ", shadowRadius=" + shadowRadius +
				", shadowDx=" + shadowDx + ", shadowDy=" + shadowDy + 
				", shadowColor=" + shadowColor +  ", hasShadow=" + hasShadow + "]";
		
	}

	

}
