package com.BeldeRa.SweetSelfie.utility;

/**
 * Tap and long press on a list item; the item is the payload.
 */
public interface ICallBackClick {

    void onClick(Object object);

    void onLongClick(Object object);
}
