package com.talvetix.core;

/**
 * The six XFORM values of the world transform last set by EMR_SETWORLDTRANSFORM or
 * EMR_MODIFYWORLDTRANSFORM.
 */
public class WorldTransform {
    public float scaleX;
    public float skewY;
    public float skewX;
    public float scaleY;
    public float transX;
    public float transY;
}
