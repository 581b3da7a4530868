/*
 * Gives subclasses Serializable and a fixed serialVersionUID, and declares no fields or methods.
 */
package com.galnovex.uap.wb.process.data;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** Base of the shared data objects. */
public class ShareVO implements Serializable {
	private static final long serialVersionUID = 1L;
}
