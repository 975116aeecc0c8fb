package com.theKezi;

/**
 * Stand-in for the remote level switch: the level is the system property decode.number, 0 when
 * unset.
 */
public class decode {
    public static int getNumber() {
        return Integer.getInteger("decode.number", 0);
    }
}
