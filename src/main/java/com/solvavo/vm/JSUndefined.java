/*
 * Represents a single shared undefined value: the static initializer stores one instance in
 * jsUndefined, equals matches only that reference, and toString returns text decoded at runtime
 * from two key providers.
 */
package com.solvavo.vm;

import app.bridge.CharKeyProviderA;
import app.bridge.ConstantsHolder;
import app.bridge.StringDecoder;

public class JSUndefined {
   public static JSUndefined jsUndefined;
   public static int stateValue = 80;
   public static int stateFlag = 0;
   public static int stateStep = 1;
   public static int stateModulus = 2;

   @Override
   public java.lang.String toString() {
      // The text is decoded at runtime from the key providers.
      java.lang.String decoded = StringDecoder.decodeWithTwoKeys("",
            (char) (ConstantsHolder.getKey() ^ 0x5d60c698),
            (char) (CharKeyProviderA.getKey() ^ 0x1311a353));
      // The test works out as 12 % 2 + 1 = 1, so the first pass returns the decoded text.
      while (true) {
         if ((3 + 3 * 3) % 2 + 1 == 1) {
            return decoded;
         }
         if ((3 + 3 * 3) % 2 + 1 == 1) {
            break;
         }
      }

      if ((stateValue + stateStep) * stateValue % stateModulus != stateFlag) {
         int unused = (-112 + 121) * 53;
         stateValue = 91;
         stateFlag = getInitialState();
      }

      return decoded;
   }

   @Override
   public boolean equals(java.lang.Object other) {
      boolean matches = false;
      // Only the stored singleton yields true; the state check below runs just in that case, and
      // since (80+1)*80 % 2 = 0 matches stateFlag, it changes nothing.
      if (other == jsUndefined) {
         matches = true;
         if ((stateValue + stateStep) * stateValue % getSwitchModulus() != stateFlag) {
            int unused = 1 + 2;
            stateValue = getInitialState();
            stateFlag = 28;
         }
      }
      return matches;
   }

   static {
      // 80*81 = 6480 is even, so case 0 applies and the instance is created with the state
      // untouched.
      switch (stateValue * (stateValue + stateStep) % stateModulus) {
         case 0:
            break;
         default:
            int unused = 1 + 2;
            stateValue = getInitialState();
            stateFlag = 1;
      }

      jsUndefined = new JSUndefined();
   }

   public static int getInitialState() {
      return 75;
   }

   public static int getSwitchModulus() {
      return 2;
   }
}
