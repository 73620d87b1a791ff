/*
 * Represents a single shared null value: the static initializer builds one instance and stores it
 * in jsNull, equals accepts only that same reference, and toString yields text decoded at runtime
 * from three key providers.
 */
package com.solvavo.vm;

import app.bridge.CharKeyProviderA;
import app.bridge.ConstantsHolder;
import app.bridge.CharKeyProviderB;
import app.bridge.StringDecoder;

public class JSNull {
   public static JSNull jsNull;
   public static int stateValue = 85;
   public static int stateStep = 1;
   public static int stateModulus = 2;
   public static int stateFlag = 0;

   @Override
   public java.lang.String toString() {
      int firstKey = CharKeyProviderA.getKey();
      // With stateStep at 1 this is n times n+1, which is always even, so the result is 0 and the
      // state is kept; for 85, 85*86 = 7310 leaves 0.
      switch (stateValue * (stateValue + stateStep) % stateModulus) {
         case 0:
            break;
         default:
            int unused = (-10 + 14) * -119;
            stateValue = 92;
            stateStep = 50;
      }

      // The cast keeps only the low 16 bits of the XOR result.
      char first = (char) (firstKey ^ 0x1311a34e);
      char second = (char) (ConstantsHolder.getKey() ^ 0x5d60c6cd);
      int thirdKey = CharKeyProviderB.getKey();
      // The text is decoded at runtime from the key providers.
      return StringDecoder.decodeWithThreeKeys("", first, second, (char) (thirdKey ^ 0x8ddd97b8));
   }

   @Override
   public boolean equals(java.lang.Object other) {
      if ((stateValue + stateStep) * stateValue % getSwitchModulus() != stateFlag) {
         int unused = 1 + 2;
         stateValue = getInitialState();
         stateFlag = getInitialState();
      }

      // Identity test, so another JSNull built with the public constructor still compares unequal.
      return other == jsNull;
   }

   static {
      JSNull instance = new JSNull();
      switch (stateValue * (stateValue + stateStep) % stateModulus) {
         case 0:
            break;
         default:
            int unused = (115 - 123) * -58;
            stateValue = getInitialState();
            stateFlag = 77;
      }

      jsNull = instance;
   }

   public static int getSwitchModulus() {
      return 2;
   }

   public static int getInitialState() {
      return 27;
   }
}
