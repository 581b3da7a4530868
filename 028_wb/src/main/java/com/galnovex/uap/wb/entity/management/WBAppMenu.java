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

/** The workbench view of an app menu node (table wb_app_menu): the same row as com.galnovex.uap.menu.entity.WBAppMenu, mapped as its subclass. */
@Entity(name = "WBManagementAppMenu")
@javax.persistence.DiscriminatorValue("wb")
public class WBAppMenu extends com.galnovex.uap.menu.entity.WBAppMenu {
	private static final long serialVersionUID = 1L;
}
