/*
 * Declares a helper class with no fields or methods.
 */
package com.synelor.ducduc.utils;

public class AppSignatureHelper {
}
