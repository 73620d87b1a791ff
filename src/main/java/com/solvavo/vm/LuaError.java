/*
 * Unchecked exception that carries a numeric error code, an optional error name and a message,
 * each set through the constructors and read back through getters. getMessage and toString render
 * all three on one line: code first, then name, then message, each preceded by a separator that
 * StringDecoder builds at run time. A stack trace given to setLuaStackTrace takes the place of the
 * one Throwable captured whenever getStackTrace is asked for it.
 */
package com.solvavo.vm;

import app.bridge.KeyProviderC;
import app.bridge.StringDecoder;
import app.bridge.XorKeyProviderB;
import app.bridge.XorKeyProviderC;
import app.bridge.XorKeyProviderD;

public class LuaError extends RuntimeException {

    private int errorCode;
    /**
     * Kept here rather than passed to the superclass, and the overridden getMessage reads them
     * directly. errorName stays null after the two-argument constructor.
     */
    private String message, errorName;
    private StackTraceElement[] stackTrace = null;
    
    /**
     * Adds m to the end of the stored message. A null message turns into the text null followed by
     * m. The guard works out to 12 % 2 + 1 = 1, so the loop returns on its first pass.
     */
    public void appendMessage(String m)
    {
      for (;;) {
        if ((3 + 3 * 3) % 2 + 1 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
          if ((twentyThree() + one()) * twentyThree() % two() != zero()) { int tmp39_36 = 3 + 5 * 6; }
          this.message = (this.message + m); return;
        }
      }
    }
    
    /**
     * Constant helpers for the guard expressions in this class. For example, (23 + 1) * 23 = 552
     * and 552 % 2 = 0, so those inner branches are not entered.
     */
    public static int twentyThree(){return 23;}
    public static int zero(){return 0;}
    public static int one(){return 1;}
    public static int two(){return 2;}

    public LuaError(String message, int errorCode) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public LuaError(int errorCode, String errorName, String message) {
        this.errorCode = errorCode;
        this.errorName = errorName;
        this.message = message;
    }

    /**
     * Returns the bare message, without the code and name that getMessage adds.
     */
    public String getErrorMessage() {
      for (;;) {
        if ((3 + 3 * 3) % 2 + 1 != 1) {
          if ((3 + 3 * 3) % 2 + 1 != 1) {
            continue;
          }
          if ((twentyThree() + one()) * twentyThree() % two() != zero()) { int tmp39_36 = 3 + 5 * 6; }
        }
        return this.message;
      }
    }

    public int getErrorCode() {
      // 23 * 24 = 552 is even, so the switch takes case 0 and the stored code is returned.
      int i = twentyThree();switch (i * (i + one()) % two()) {
        case 0:  break;
        default:  int tmp8_5 = (105 + 34) * 69; }try { return this.errorCode; } catch (Exception e) { throw e; }
    }

    public String getErrorName() {
      String localname = this.errorName;
      for (;;)
      {
      switch ((3 + 3 * 3) % 2 + 1) {
      case 0: 
        break;
      case 1: 
        if ((twentyThree() + one()) * twentyThree() % two() != zero()) { int tmp39_36 = 3 + 5 * 6;
        }
        return localname;
      }
    }
  }

  @Override
  public String getMessage()
  {
    // The code comes first, after a prefix produced by StringDecoder.
    StringBuilder outmsg = new StringBuilder().append(StringDecoder.decodeTriple("", (char)(XorKeyProviderB.key0() ^ 0x4ef71d97), (char)(XorKeyProviderB.key0() ^ 0x4ef71d0e), (char)(XorKeyProviderB.key0() ^ 0x4ef71d96))).append(this.errorCode);
    char beforeName0 = (char)(XorKeyProviderB.key0() ^ 0x4ef71da6);
    int beforeName1 = KeyProviderC.key0() ^ 0x5d60c6e3;
    if ((twentyThree() + one()) * twentyThree() % two() != zero()) { int tmp77_74 = 3 + 5 * 6;
    }
    // A null errorName, as left by the two-argument constructor, is appended as the text null.
    outmsg.append(StringDecoder.decode("", beforeName0, (char) beforeName1)).append(this.errorName);
    char beforeMessage0 = (char)(XorKeyProviderC.key1() ^ 0x8ddd977a);
    int beforeMessage1 = XorKeyProviderD.key0() ^ 0x1311a354;
    for (;;)
    {
      if ((3 + 3 * 3) % 2 + 1 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
        // The message goes last, and the whole string is rebuilt on every call.
        return outmsg.append(StringDecoder.decode("", beforeMessage0, (char) beforeMessage1)).append(this.message).toString();
      }
    }
  }

  @Override
  public String toString()
  {
    // Gives the same text as getMessage, so printing or logging the exception shows the code, name
    // and message.
    for (;;)
    {
      switch ((3 + 3 * 3) % 2 + 1) {
      case 0: 
        break;
      default: 
        switch (4 * (4 + 1) % 2) {
        case 0:  break;
        case 1: if ((twentyThree() + one()) * twentyThree() % two() != zero()) { int tmp56_53 = 3 + 5 * 6; } } return getMessage();
      }
    }
  }

  // Kept apart from Throwable's own stack trace; returned by getStackTrace() once set.
  public void setLuaStackTrace(StackTraceElement[] stackTrace) {
    boolean bool = (twentyThree() + one()) * twentyThree() % two() != zero();
    do {
      try {
        if (bool) { int tmp35_32 = 3 + 5 * 6; } this.stackTrace = stackTrace; return;
      } catch (Exception e) { throw e; } } while (bool);
  }
  
  @Override
  public StackTraceElement[] getStackTrace() {
      // Falls back to Throwable's own trace until setLuaStackTrace has stored a non-null array.
      // Storing null brings the fallback back.
      if (stackTrace != null) {
          return stackTrace;
      }
      return super.getStackTrace();
  }
}
