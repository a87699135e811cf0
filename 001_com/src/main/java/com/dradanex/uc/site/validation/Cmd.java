/*
 * Lists the commands a command-list action may contain and maps their XML element names onto these
 * constants.
 */
package com.dradanex.uc.site.validation;

import com.dradanex.uc.common.validator.ObjectValidator;

// --------------------------------------------------------------------------
public enum Cmd
   {
   UNKNOWN,
   GOTO,
   GOTO_UC,
   GOTO_LAST_SHORTCUT,
   MESSAGE,
   START_UC,
   STOP_UC,
   RESTART_UC,
   PAUSE_UC,
   CHECK_UC_COUNT,
   CHECK_UC_STATE,
   IMPERSONATE;

   // ---------------------------------------------------------------------------
   /**
    * Takes a string and returns a command.
    * 
    * @param szName Name of Cmd.
    * @return Cmd enum of the corresponding name.
    */
   public static Cmd decode(String szName)
      {
      // Any name that matches no branch below, an empty string included, stays UNKNOWN, and
      // CommandValidation ignores UNKNOWN commands.
      Cmd eCmd = UNKNOWN;
      
      ObjectValidator.notNull("szName", szName);
      // Matching is exact and case-sensitive, so "CheckUcCount" gives CHECK_UC_COUNT but
      // "checkUcCount" gives UNKNOWN.
      if (szName.equals("CheckUcCount"))
         {
         eCmd = CHECK_UC_COUNT;
         }
      else if (szName.equals("CheckUcState"))
         {
         eCmd = CHECK_UC_STATE;
         }
      else if (szName.equals("Goto"))
         {
         eCmd = GOTO;
         }
      else if (szName.equals("GotoLastShortcut"))
         {
         eCmd = GOTO_LAST_SHORTCUT;
         }
      else if (szName.equals("GotoUc"))
         {
         eCmd = GOTO_UC;
         }
      else if (szName.equals("Impersonate"))
         {
         eCmd = IMPERSONATE;
         }
      else if (szName.equals("Message"))
         {
         eCmd = MESSAGE;
         }
      else if (szName.equals("PauseUc"))
         {
         eCmd = PAUSE_UC;
         }
      else if (szName.equals("RestartUc"))
         {
         eCmd = RESTART_UC;
         }
      else if (szName.equals("StartUc"))
         {
         eCmd = START_UC;
         }
      else if (szName.equals("StopUc"))
         {
         eCmd = STOP_UC;
         }
      return eCmd;
      }   
   }
