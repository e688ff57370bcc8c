/*
 * Declares the method through which a component fills MainActivity's injected fields.
 */
package com.synelor.ducduc.ui;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
