/*
 * Adds no members of its own to UMThirdControl.
 */
package com.galnovex.uap.um.base;

public interface UMControl extends UMThirdControl{
}
