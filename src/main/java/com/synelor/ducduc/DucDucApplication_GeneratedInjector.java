/*
 * Declares the member-injection call that SingletonC implements and Hilt_DucDucApplication
 * invokes.
 */
package com.synelor.ducduc;

public interface DucDucApplication_GeneratedInjector {
  void injectDucDucApplication(DucDucApplication ducDucApplication);
}
