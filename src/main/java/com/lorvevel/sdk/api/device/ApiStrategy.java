package com.lorvevel.sdk.api.device;

/** How the SDK talks to a device; the default strategy is the only one the app uses. */
public class ApiStrategy {
}
