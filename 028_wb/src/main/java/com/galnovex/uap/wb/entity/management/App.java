package com.galnovex.uap.wb.entity.management;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/** The workbench view of an app (table wb_app_apps): the same row as com.galnovex.uap.app.entity.App, mapped as its subclass. */
@Entity(name = "WBManagementApp")
@javax.persistence.DiscriminatorValue("wb")
public class App extends com.galnovex.uap.app.entity.App {
	private static final long serialVersionUID = 1L;
}
