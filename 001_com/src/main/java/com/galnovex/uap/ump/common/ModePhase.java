/*
 * Five mode values: eclipse, form, pa, user and dft.
 */
package com.galnovex.uap.ump.common;

public enum ModePhase {
    eclipse,
    form,
    pa,
    user,
    dft
}
