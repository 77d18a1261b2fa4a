/*
 * Holds a colour palette as three parallel channel arrays, each sized to Length entries and
 * indexed together.
 */
package com.mivaro.mobile.ebuyshow.show.filter;

/**
 * 颜色托盘数据结构
 */
public class Palette{
    public int Length;
    public int[] Red;
    public int[] Green;
    public int[] Blue;
    public Palette(int length){
        Length = length;
        Red = new int[length];
        Green = new int[length];
        Blue = new int[length];
    }
}
