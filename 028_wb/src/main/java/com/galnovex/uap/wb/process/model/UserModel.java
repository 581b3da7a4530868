/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.galnovex.uap.wb.process.model;

import java.io.Serializable;

public class UserModel implements Serializable {
}
