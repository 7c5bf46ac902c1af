/*
 * Generic callback that receives a string together with an object of type T.
 */
package com.lanrino.rankwebrtclib;

public interface RoomHandlerCallback<T> {
    public void handlerCallback(String s, T obj);
}
