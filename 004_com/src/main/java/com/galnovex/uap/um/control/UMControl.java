/*
 * Marker type joining UMThirdControl, declaring no members of its own.
 */
package com.galnovex.uap.um.control;

import com.galnovex.uap.um.base.UMThirdControl;

public interface UMControl extends UMThirdControl{
}
