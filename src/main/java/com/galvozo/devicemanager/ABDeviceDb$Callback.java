/*
 * Generic callback interface delivering one typed result through onComplete.
 */
package com.galvozo.devicemanager;

public interface ABDeviceDb$Callback<T> {

   void onComplete(T result);
}
