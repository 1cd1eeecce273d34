/*
 * Callbacks a download reports through: start, finish, success with an untyped result, or failure
 * with an exception.
 */
package com.iflytek.ggread.interfaces;

public  interface DownloadInterface {
    //开启下载
    public void onStart();
    //结束下载
    public void onFinish();
    //下载成功执行
    public void onSuccess(Object t);
    //下载失败执行
    public void onError(Exception e);
}
