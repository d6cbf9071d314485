/*
 * Declares a single shared integer constant, Number1, equal to one.
 */
package com.ellavo.dua_e_safar;

public interface AppConstants {
    public static final int Number1 = 1;
}
