/*
 * Stand-in for the "no value yet" of the Barco BG core server: the value of an attribute that a query asks for.
 */
package com.barco.bg.core.server.bgtypes;

public class BG_TAnyNull
{
    public static final BG_TAnyNull sInstance = new BG_TAnyNull();
}
