/*
 * Declares one step of the chain ExceptionTracer walks for uncaught exceptions.
 */
package com.tencent.component.debug;

/**
 * A link of ExceptionTracer's chain; returns true when it dealt with the exception.
 */
public interface ExceptionHandler
{
  /**
   * Returning false passes the exception on to the next handler in the chain.
   */
  boolean handleException(Throwable throwable);
}
