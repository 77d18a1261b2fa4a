/*
 * Single-method contract for objects that free their resources when dispose is called.
 */
package com.mivaro.mobile.ebuyshow.show.view.imagezoom.utils;

/**
 * 释放接口
 */
public interface IDisposable {
    void dispose();
}
