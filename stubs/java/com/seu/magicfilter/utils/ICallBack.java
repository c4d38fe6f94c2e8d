// Stand-in for the GPU filter engine's callback, used app-wide: one result handed back when work completes.
package com.seu.magicfilter.utils;

public interface ICallBack {

    void onComplete(Object object);
}
