/*
 * Subclasses the imported PushService without adding or overriding any members.
 */
package com.synelor.ducduc.utils;

import com.igexin.sdk.PushService;

public class DucDucPushService extends PushService {
}
