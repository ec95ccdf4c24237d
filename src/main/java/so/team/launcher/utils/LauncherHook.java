/*
 * Accepts construction only with one fixed hook ID and reports its version as the request JSON
 * built by LauncherUtils.
 */
package so.team.launcher.utils;

import unnamed.LauncherUtils;

public class LauncherHook {
   private static LauncherHook instance;

   public LauncherHook(String hookID) {
      if (hookID != null && hookID.equals("50L4UNCH3R")) {
         // Only the first accepted instance is stored; later accepted ones are built but not kept.
         if (instance == null) {
            instance = this;
         }

      } else {
         throw new IllegalAccessError("Illegal launcher hook detected!!");
      }
   }

   public void handlePacket(Object packet) {
   }

   public String getVersion() {
      return LauncherUtils.buildRequestJson();
   }
}
