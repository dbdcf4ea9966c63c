// Stand-in for the answer codes of Google's licence client (the licensing library is not
// served). It is a stand-in: the values are this stand-in's own.
package com.google.android.vending.licensing;

public class Policy {

    public static final int NOT_LICENSED = 2;
    public static final int RETRY = 3;
}
