/*
 * Holds two public integer constants, named for a call request and a splash thread.
 */
package com.SellaRia.LiveDarshan.utility;

public class Constant
{
    public static final int REQUEST_CALL = 139;

    public static final int REQUEST_CODE_FOR_SPLASH_THREAD = 1500;
}
