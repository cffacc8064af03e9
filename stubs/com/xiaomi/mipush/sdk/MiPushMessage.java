package com.xiaomi.mipush.sdk;

/**
 * Stand-in (skeleton).
 */
public class MiPushMessage {
}
