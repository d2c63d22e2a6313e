package com.calneren.android.utils.image.mix;

/*** 混合图片的元素***/
public class MixElement {
}
