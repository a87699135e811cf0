package com.dradanex.svcs.itfc.aaa;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Generates unique ids (used as engine session ids); thread-safe.
 */
public class UniqueIdGenerator
{
  /** the next id to hand out, seeded from the clock */
  private static final AtomicLong s_cNext = new AtomicLong(System.currentTimeMillis());

  /**
   * Returns a value that differs on every call, from any thread.
   * @return a unique id
   */
  public static long getId()
  {
    return s_cNext.getAndIncrement();
  }
}
