/*
 * Subclassing TypeToken keeps HashMap<String, Long>'s type arguments available to Gson at runtime.
 */
package com.calvovel.ows.features.lorvirio.viewmodel;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class LorviRioRepository$getLastSterilizationNoticeTime$1$type$1 extends TypeToken<HashMap<String, Long>> {
}
