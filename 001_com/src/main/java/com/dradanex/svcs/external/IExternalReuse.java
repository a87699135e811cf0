package com.dradanex.svcs.external;

/**
 * Implemented by external objects that tell LifeSupport how long an instance
 * may be kept and reused; getReuse() returns one of the constants below.
 */
public interface IExternalReuse
{
  /** Kept for the current request only. */
  int Request = 1;

  /** Kept for the current use-case instance. */
  int Case_Instance = 2;

  /** Kept for the user's session. */
  int Session = 3;

  /** Kept per use case for the user's session. */
  int Use_Case = 4;

  /** One instance per use case, shared by all users. */
  int Usecase_Singleton = 5;

  /** One instance for the whole resource, shared by all users. */
  int Resource_Singleton = 6;

  int getReuse();
}
