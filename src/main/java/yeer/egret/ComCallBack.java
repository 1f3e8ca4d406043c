/*
 * Callback that receives one value of type T, here the loaded config.
 */
package yeer.egret;

/**
 * 通用回调
 */
public interface ComCallBack<T> {
    void CallBack(T data);
}
